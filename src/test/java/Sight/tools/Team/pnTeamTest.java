/*
 * Each test starts Application with options, Java folder, polygon, log and cache all under a fresh
 * temporary folder. It picks the Sequence initiator and drives the pnTeam found in the visible
 * teamFrame. An action that opens a modal dialog is posted with later. The test thread then polls
 * the windows for that dialog, fills it on the Swing thread and closes it. Actions without a
 * dialog run through edt and have finished when it returns. Afterwards usedNames is cleared and
 * every window is disposed, so each test begins with an empty builder.
 */
package Sight.tools.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Sight.Agents.Initiators.justSequence;
import Sight.Log.LogFileOpener;
import Sight.tools.Application;
import Sight.tools.teamFrame;
import Sight.tools.xCreator.Options;

import impl.manipulators.stringFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The team builder as Application opens it: agents added from a source file and from the
 * built-in menu, a team saved and opened again, the "Other" initiator. Modal dialogs (file
 * choosers, messages) are answered from the test thread.
 */
public class pnTeamTest {

  /**
   * These fields are set in open before each test and used by the helpers and tests.
   */
  File tmp;
  teamFrame frame;
  pnTeam team;

  @Before
  public void open() throws Exception {
    tmp = Files.createTempDirectory("teamTest").toFile();
    // usedNames is static, so it is cleared before and after each test so that no names start out
    // taken.
    pnTeam.usedNames.clear();
    Options.file = new File(tmp, "xCreator.options");
    Options.current = new Options();
    // Every folder the builder reads or writes is set inside tmp before Application starts.
    Options.current.setJavaFolder(tmp.getPath());
    Options.defaultPolygon = tmp.getPath();
    LogFileOpener.logFolder = tmp + "/log";
    Sight.util.Options.cacheFolder = tmp + "/cache/";
    edt(new Runnable() {
      public void run() {
        Application.main(new String[0]);
      }
    });
    Frame[] f = Frame.getFrames();
    for (int i = 0; i < f.length; i++)
      if (f[i] instanceof teamFrame && f[i].isVisible())
        frame = (teamFrame) f[i];
    // The pnTeam is expected as component 0 of the frame's content pane.
    team = (pnTeam) frame.getContentPane().getComponent(0);
    edt(new Runnable() {
      public void run() {
        team.rbSequence.setSelected(true);
        // initiatorChanged is called after the button is selected, so the team takes the Sequence
        // initiator.
        team.initiatorChanged();
      }
    });
  }

  @After
  public void close() {
    pnTeam.usedNames.clear();
    // Every window is disposed, including dialogs and windows opened from menus.
    Window[] w = Window.getWindows();
    for (int i = 0; i < w.length; i++)
      w[i].dispose();
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Runs an action that opens a modal dialog. */
  static void later(Runnable r) {
    // invokeLater returns at once, leaving the test thread free to answer the dialog while the
    // Swing thread runs the action.
    SwingUtilities.invokeLater(r);
  }

  /**
   * A depth-first search for the first component of the type inside c, not counting c itself. Null
   * means none was found.
   */
  static Component find(Container c, Class type) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component x = c.getComponent(i);
      if (type.isInstance(x))
        return x;
      if (x instanceof Container && (x = find((Container) x, type)) != null)
        return x;
    }
    return null;
  }

  /** Waits for a shown dialog holding a component of the type. */
  static Component waitFor(Class type) throws Exception {
    // The loop tries up to 300 times at 100 ms, about 30 seconds, before failing. It looks only at
    // dialogs that are showing.
    for (int t = 0; t < 300; t++) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++)
        if (w[i] instanceof JDialog && w[i].isShowing()) {
          Component c = find((JDialog) w[i], type);
          if (c != null)
            return c;
        }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog with " + type.getName());
  }

  /** Selects the files in the file chooser, then approves or cancels it. */
  static void choose(final boolean approve, final File... files) throws Exception {
    // The first showing dialog that holds a file chooser is used.
    final JFileChooser c = (JFileChooser) waitFor(JFileChooser.class);
    edt(new Runnable() {
      public void run() {
        // A multi-selection chooser takes all the files, and any other chooser takes only the
        // first.
        if (c.isMultiSelectionEnabled())
          c.setSelectedFiles(files);
        else
          c.setSelectedFile(files[0]);
        // Approving or cancelling closes the dialog and lets the blocked action go on.
        if (approve)
          c.approveSelection();
        else
          c.cancelSelection();
      }
    });
  }

  /**
   * Polls up to 600 times at 100 ms until the count reaches n. It then waits 300 ms more before
   * the final check, which fails if the count never got there.
   */
  void waitAgents(int n) throws Exception {
    for (int t = 0; t < 600 && count() != n; t++)
      Thread.sleep(100);
    Thread.sleep(300);
    assertEquals(n, team.getAgents().length);
  }

  /** The number of agents, or -1 while Open has cleared the tabs (even the initiator's). */
  int count() {
    try {
      return team.getAgents().length;
    }
    catch (NegativeArraySizeException exc) {
      // The exception is turned into -1, so waitAgents keeps polling through an Open.
      return -1;
    }
  }

  /** A copy of the agent's source in its package folder under tmp. */
  File source(String path) throws Exception {
    File f = new File(tmp, "src/" + path);
    // Files.copy without a replace option fails if the file exists, so each path is copied at most
    // once per test.
    f.getParentFile().mkdirs();
    Files.copy(getClass().getResourceAsStream("/" + path), f.toPath());
    return f;
  }

  /** Adds Predotar through "existing robot" from its source file. */
  pnAgent addPredotar() throws Exception {
    return add("impl/protein_analysers/Predotar");
  }

  /** Adds the agent through "existing robot" from its source file. */
  pnAgent add(String name) throws Exception {
    final File src = source(name + ".java");
    // The count is taken before the add, and the new agent is expected at index n.
    int n = team.getAgents().length;
    later(new Runnable() {
      public void run() {
        // This opens a file chooser, so it is posted with later.
        team.bAddAgent_actionPerformed(null);
      }
    });
    choose(true, src);
    waitAgents(n + 1);
    // Adding compiles the source in place, so the nested Result class file must appear next to it.
    assertTrue(new File(tmp, "src/" + name + "$Result.class").exists());
    return team.getAgents()[n];
  }

  /** name, class, task source, values and connections of every agent. */
  String describe() {
    // The description is one string, so two states of the team compare with a single assertEquals.
    StringBuffer b = new StringBuffer(team.initiator.getClass().getName());
    pnAgent[] a = team.getAgents();
    for (int i = 0; i < a.length; i++)
      b.append('\n').append(a[i].getAgentInstanceName()).append(' ').append(a[i].getAgentClassName())
          .append(" < ").append(a[i].getTaskSource().getAgentInstanceName()).append(' ')
          .append(team.pTree.find(a[i]).getParent()).append(a[i].getValues())
          .append(Arrays.asList(a[i].getConnections()));
    return b.toString();
  }

  @Test
  public void addAgentFromSourceShowsTabNodeAndConnections() throws Exception {
    final pnAgent p = addPredotar();
    assertEquals("impl.protein_analysers.Predotar", p.getAgentClassName());
    assertEquals("Predotar", team.pnAgents.getTitleAt(team.pnAgents.indexOfComponent(p)));
    // Added with nothing selected, the agent's tree node hangs from the root.
    assertSame(team.pTree.Root, team.pTree.find(p).getParent());
    dConnection c = p.getConnection("Sequence");
    // Sequence is connected to the initiator by default, and the connection prints as the
    // generated assignment.
    assertSame(team.getInitiator(), c.master.pn_agent);
    assertEquals(".Sequence =((Sight.Agents.Initiators.justSequence\n           .Record) "
        + "(trace.get(0).response_record)).Sequence.toString();", c.toString());

    // a filter added under the selected Predotar takes its first untyped result field
    edt(new Runnable() {
      public void run() {
        ((javax.swing.JTree) find(team.pTree, javax.swing.JTree.class)).setSelectionPath(new TreePath(team.pTree.find(p).getPath()));
        team.bAddStringFilter.doClick();
      }
    });
    final pnAgent f = team.getAgents()[1];
    assertSame(team.pTree.find(p), team.pTree.find(f).getParent());
    assertEquals("plastid", f.getConnection("Text").master_field);
    // the tab changes the connection: Text from the initiator's Sequence, two levels up
    edt(new Runnable() {
      public void run() {
        JComboBox b = (JComboBox) f.selector.getComponent(1); // the box of Text, the first field
        for (int i = 0; i < b.getItemCount(); i++)
          if (b.getItemAt(i).toString().equals("initiator result Sequence"))
            b.setSelectedIndex(i);
      }
    });
    assertEquals(1, f.getConnection("Text").master.distance);
    assertEquals("Sequence", f.getConnection("Text").master_field);
  }

  @Test
  public void fieldsWithADefaultKeepItUnlessANamesakeFeedsThem() throws Exception {
    edt(new Runnable() {
      public void run() {
        // The id reader becomes the initiator before the agent is added, so the agent's fields are
        // matched against its record.
        team.rbIdReader.setSelected(true);
        team.initiatorChanged();
      }
    });
    pnAgent m = add("impl/protein_analysers/Myristoylation");
    // Sequence is fed from the initiator's Id, while Lset and Cleavage get no connection.
    assertEquals("Id", m.getConnection("Sequence").master_field);
    assertNull(m.getConnection("Lset"));
    assertNull(m.getConnection("Cleavage"));
  }

  @Test
  public void builtInAgentsAreAddedAndDoTheirJob() throws Exception {
    edt(new Runnable() {
      public void run() {
        Component[] m = team.mnAddRobot.getMenuComponents();
        // The loop skips the first three menu components and passes over any that is not a menu
        // item, such as a separator.
        for (int i = 3; i < m.length; i++)
          if (m[i] instanceof javax.swing.JMenuItem)
            ((javax.swing.JMenuItem) m[i]).doClick();
        team.bAddSelector.doClick();
        team.bAddNumericFilter.doClick();
      }
    });
    StringBuffer names = new StringBuffer();
    pnAgent[] a = team.getAgents();
    for (int i = 0; i < a.length; i++)
      names.append(a[i].getAgentClassName().replaceAll(".*\\.", "")).append(' ');
    // The names are in menu order, then the selector and numeric filter buttons, so rangeSelector
    // and numberFilter each appear twice.
    assertEquals("stringFilter numberFilter regExpFinder rangeSelector translator SignalMan "
        + "DAS_agent Simulator rangeSelector numberFilter ", names.toString());
    // a[2] is regExpFinder, and its Text is fed from the initiator's Sequence.
    assertEquals("Sequence", a[2].getConnection("Text").master_field);

    // A stringFilter record holds the text and the match: K. matches KV in MKV. Z matches nothing
    // and gives no record.
    assertEquals("MKV KV", run(a[0], "Text", "MKV", "Pattern", "K."));
    assertEquals("", run(a[0], "Text", "MKV", "Pattern", "Z"));
    // ' 2.5' is read as 2.5, inside 1 to 10. 11 lies outside, and "many" gives no record even with
    // empty limits.
    assertEquals("2.5", run(a[1], "Value", " 2.5", "Min", "1", "Max", "10"));
    assertEquals("", run(a[1], "Value", "11", "Min", "1", "Max", "10"));
    assertEquals("", run(a[1], "Value", "many", "Min", "", "Max", ""));
    // C-x(2)-C matches CAAC at position 2 and CGGC at position 8. With Surrounding 1, each record
    // also holds the match with one letter on either side: ACAACT and TCGGCT.
    assertEquals("ACAACT CAAC 2;TCGGCT CGGC 8", run(a[2], "Text", "ACAACTTCGGCT",
        "Pattern", "C-x(2)-C", "Surrounding", "1"));
    // From and To are 1-based and inclusive, so 2 to 4 gives BCD. From 5 is beyond a length of 3
    // and gives nothing.
    assertEquals("BCD 2 4", run(a[3], "Sequence", "ABCDEFG", "From", "2", "To", "4"));
    assertEquals("", run(a[3], "Sequence", "ABC", "From", "5", "To", ""));
    // The codons read M, A, stop (*) and X for NNN.
    assertEquals("MA*X", run(a[4], "Sequence", "AUG GCC UAA NNN"));
    // SignalMan's record starts with the message, and the log line ends in a tab and the message.
    assertTrue(run(a[5], "Message", "hi").startsWith("hi "));
    assertTrue(new String(Files.readAllBytes(new File(tmp, "log/SignalMan.log").toPath())).endsWith("\thi\n"));
    // Records 2 gives two records, each tagged with its index 0 or 1.
    assertEquals("Simulator(x)#0 0;Simulator(x)#1 1",
        run(a[7], "Input", "x", "Records", "2", "Delay", "0"));
  }

  /** The agent's records for a request with the given fields: values joined by ' ', records by ';'. */
  static String run(pnAgent p, String... fields) throws Exception {
    Class rc = p.getAgent().getClass();
    // The Request class is found as the agent class name plus $Request and built by newInstance,
    // which needs a no-argument constructor.
    Sight.Request r = (Sight.Request) Class.forName(rc.getName() + "$Request").newInstance();
    for (int i = 0; i < fields.length; i += 2)
      r.getClass().getField(fields[i]).set(r, fields[i + 1]);
    Object[] recs = ((Sight.Result) p.getAgent().go(r, "k")).getRecordArray();
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < recs.length; i++) {
      java.lang.reflect.Field[] f = recs[i].getClass().getFields();
      for (int k = 0; k < f.length; k++)
        b.append(k == 0 ? (i == 0 ? "" : ";") : " ").append(f[k].get(recs[i]));
    }
    return b.toString();
  }

  @Test
  public void saveThenOpenGivesTheSameTeam() throws Exception {
    final pnAgent p = addPredotar();
    edt(new Runnable() {
      public void run() {
        // The filter is added while Predotar has focus, and the selector after focus is cleared.
        team.focusAttention(p);
        team.addAgent(new stringFilter()).setValue("Pattern", "mito.*");
        team.focusAttention(null);
        team.bAddSelector.doClick();
        team.jName.setText("Saved_team");
      }
    });
    String before = describe();
    File saved = new File(tmp, "my.tjar");
    later(new Runnable() {
      public void run() {
        team.mnTmSaveAs_actionPerformed(null);
      }
    });
    // The name is given without an extension, and the saved file is expected as my.tjar.
    choose(true, new File(tmp, "my"));
    // The save has finished when the frame title begins with the file's path. The test polls up to
    // 100 times at 100 ms.
    for (int t = 0; t < 100 && !frame.getTitle().startsWith(saved.getPath()); t++)
      Thread.sleep(100);
    assertTrue(saved.exists());
    edt(new Runnable() {
      public void run() {
        // New empties the team, leaving no agents and no tree nodes under the root.
        team.mnNew_actionPerformed(null);
      }
    });
    assertEquals(0, team.getAgents().length);
    assertEquals(0, team.pTree.Root.getChildCount());

    later(new Runnable() {
      public void run() {
        team.mnTmOpen_actionPerformed(null);
      }
    });
    choose(true, saved);
    // Open clears the tabs first, so the count passes through -1 before it reaches 3.
    waitAgents(3);
    assertEquals(before, describe());
    assertEquals("Saved_team", team.jName.getText());
    // The reopened team has the Other initiator selected, holding justSequence.
    assertTrue(team.rbOther.isSelected());
    assertTrue(team.initiator instanceof justSequence);
    // the agent came from the team file
    assertNotNull(teamJarFile.reading.getClassFile("impl.protein_analysers.Predotar"));

    // an Open cancelled with a file highlighted leaves the team as it was
    later(new Runnable() {
      public void run() {
        team.mnTmOpen_actionPerformed(null);
      }
    });
    choose(false, new File(tmp, "other.tjar"));
    // A cancelled Open gives nothing to wait for, so a fixed 500 ms pause comes before the check.
    Thread.sleep(500);
    assertEquals(before, describe());
  }

  @Test
  public void otherInitiatorWithWrongClassName() throws Exception {
    edt(new Runnable() {
      public void run() {
        team.rbOther.setSelected(true);
        team.jOtherClass.setText("no.such.Initiator");
      }
    });
    later(new Runnable() {
      public void run() {
        // initiatorChanged shows a message dialog here, so it is posted with later.
        team.initiatorChanged();
      }
    });
    final JOptionPane o = (JOptionPane) waitFor(JOptionPane.class);
    assertEquals("Unable to load the initiator class no.such.Initiator", o.getMessage());
    edt(new Runnable() {
      public void run() {
        SwingUtilities.getWindowAncestor(o).dispose();
      }
    });
    Thread.sleep(300);
    // After the error, both the initiator and the class field are back to justSequence.
    assertTrue(team.initiator instanceof justSequence);
    assertEquals("Sight.Agents.Initiators.justSequence", team.jOtherClass.getText());
  }

  @Test
  public void javaAndHelpMenusOpenTheirWindows() throws Exception {
    // request/response classes of a compiled robot
    later(new Runnable() {
      public void run() {
        team.mnShowClasses.doClick();
      }
    });
    // The compiled stringFilter class file is taken from the class path.
    choose(true, new File(stringFilter.class.getResource("stringFilter.class").toURI()));
    javax.swing.JTextArea info = (javax.swing.JTextArea) find(waitWindow("Classes of stringFilter"),
        javax.swing.JTextArea.class);
    // The window lists each Request field with its description and its default.
    assertTrue(info.getText(), info.getText().contains("static class impl.manipulators.stringFilter.Request\n"
        + "    public String Text;   // Text to test\n    public String Pattern;   // Regular expression   default \".*\""));

    // code using a robot, compiled by the alternative compiler set in its dialog
    final File src = source("impl/protein_analysers/Predotar.java");
    later(new Runnable() {
      public void run() {
        team.mnCreateCode.doClick();
      }
    });
    choose(true, src);
    // The generated code is written next to the source as Use_Predotar.java.
    File use = new File(src.getParent(), "Use_Predotar.java");
    waitWindow(use.getAbsolutePath());
    assertTrue(new String(Files.readAllBytes(use.toPath())).contains("Predotar.Request request=agent.new Request();"));
    later(new Runnable() {
      public void run() {
        team.mnAlterJavaCompiler.doClick();
      }
    });
    final Sight.util.Pizza.Swing.frmAlterCompiler d = (Sight.util.Pizza.Swing.frmAlterCompiler) SwingUtilities
        .getWindowAncestor(waitFor(Sight.io.GUI.fileControl.JFile.class));
    edt(new Runnable() {
      public void run() {
        // The compiler command is set to the running JVM's javac.
        d.jCommand.setFileName(System.getProperty("java.home") + "/bin/javac");
        d.bOk.doClick();
      }
    });
    // compile returns 0 on success, and the class file appears next to the source.
    assertEquals(0, Sight.util.Pizza.compiler.compile(use.getPath()));
    assertTrue(new File(src.getParent(), "Use_Predotar.class").exists());

    // feedback is saved to a file
    Sight.band.Forums.bFrame.folder = tmp;
    edt(new Runnable() {
      public void run() {
        team.mnFeedback.doClick();
      }
    });
    final Sight.band.Forums.bFrame fb = (Sight.band.Forums.bFrame) waitWindow("Send feedback");
    edt(new Runnable() {
      public void run() {
        fb.jText.setText("Works.");
        fb.bSave.doClick();
      }
    });
    // Saved feedback files start with feedback_, and the text follows a blank line.
    File[] saved = tmp.listFiles((dir, n) -> n.startsWith("feedback_"));
    assertTrue(new String(Files.readAllBytes(saved[0].toPath())).endsWith("\n\nWorks.\n"));
  }

  static Window waitWindow(String title) throws Exception {
    // Polls like waitFor, matching any showing frame whose title contains the text, and fails
    // after about 30 seconds.
    for (int t = 0; t < 300; t++) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++)
        if (w[i].isShowing() && w[i] instanceof Frame && ((Frame) w[i]).getTitle().contains(title))
          return w[i];
      Thread.sleep(100);
    }
    throw new AssertionError("no window " + title);
  }
}
