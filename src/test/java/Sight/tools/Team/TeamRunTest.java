/*
 * The tests share one flow. open puts a fresh pnTeam in a JFrame, with its options and working
 * folder in a new temporary folder. Agents are added on the Swing thread.
 * bRunCurrent_actionPerformed then blocks in the modal pre-run dialog until the thread from answer
 * fills it in. The first test runs the written script as a child process, sends its HTTP through
 * the ServiceStandIn port and reads the log folder. The second test lets the dialog start the team
 * itself from a folder name with a space, and polls until the index log reports the end.
 */
package Sight.tools.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Sight.tools.Team.Swing.frmPreRun;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.javaEditors.multiEdit;

import impl.manipulators.stringFilter;
import impl.protein_analysers.Predotar;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.ServiceStandIn;

/**
 * A team (id file initiator, Predotar, a string filter) is built, generated and compiled by
 * Run current; the pre-run dialog gets a task file and is cancelled; the script runTeam wrote
 * then runs the team against the service stand-in.
 */
public class TeamRunTest {

  /**
   * These fields are set on the Swing thread in open and in the tests, and read afterwards on the
   * test thread.
   */
  pnTeam team;
  pnAgent pred;
  JFrame window;

  /**
   * Reads the whole file as UTF-8.
   */
  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  /** From another thread, gives the pre-run dialog the script and task file, then runs on or cancels. */
  static Thread answer(final File script, final File ids, final boolean run) {
    // The thread checks the open windows every 100 ms, up to 600 times (about a minute), for a
    // visible frmPreRun.
    return new Thread() {
      public void run() {
        try {
          for (int i = 0; i < 600; i++) {
            Window[] w = Window.getWindows();
            for (int k = 0; k < w.length; k++)
              if (w[k] instanceof frmPreRun && w[k].isVisible()) {
                final frmPreRun fp = (frmPreRun) w[k];
                // The fields are filled and the button clicked on the Swing thread. This works
                // while the test thread is blocked in the modal dialog.
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    fp.lsFile.setText(script.getPath());
                    fp.tfTask.setText(ids.getPath());
                    (run ? fp.bRunContinue : fp.bCancel).doClick();
                  }
                });
                // The thread answers one dialog and ends. If no dialog shows within the minute, it
                // ends without clicking.
                return;
              }
            Thread.sleep(100);
          }
        }
        catch (Exception exc) {
          // A failure here is only printed, and the test then fails on its own checks.
          exc.printStackTrace();
        }
      }
    };
  }

  /** A fresh builder in a window; its team (package teams) is kept in a new folder, also the polygon. */
  File open(String folder, final String name) throws Exception {
    // createTempDirectory appends random characters after the prefix, so a prefix with a space
    // keeps the space in the path.
    final File dir = Files.createTempDirectory(folder).toFile();
    Options.current = new Options();
    Options.file = new File(dir, "xCreator.options");
    Options.defaultPolygon = dir.getPath(); // the team's working folder
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pnTeam.usedNames.clear(); // as in a fresh builder
        team = new pnTeam();
        window = new JFrame();
        window.getContentPane().add(team);
        window.setSize(800, 600);
        window.setVisible(true);
        // Name, package and folder fix the paths the test reads later, teams/<name>.java and
        // teams/<name>.class under the folder.
        team.jName.setText(name);
        team.jPackage.setText("teams");
        team.jFolder.setFileName(dir.getPath());
      }
    });
    return dir;
  }

  @Test
  public void runCurrentWritesScriptThatRunsTheTeam() throws Exception {
    final File dir = open("team", "E2ETeam");
    final File ids = new File(dir, "ids.txt");
    // Predotar's stand-in calls these mitochondrial, plastid and none.
    Files.write(ids.toPath(), "MRRKRLLRAAAKKRLL\nMSTSTSTSSTSTSTSS\n\nMDEDEDEDE\n".getBytes());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // cbXML is selected, and the run later writes log/result.xml, which the test checks.
        team.cbXML.setSelected(true);
        pred = team.addAgent(new Predotar());
        team.selectedAgent = pred;
        pnAgent filter = team.addAgent(new stringFilter());
        // connect feeds the filter's Text field from Predotar's prediction field.
        filter.connect("Text", pred, false, "prediction");
        // ^[mp] keeps predictions that begin with m or p. So mitochondrial and plastid pass, and
        // none leaves the filter with no records.
        filter.setValue("Pattern", "^[mp]");
      }
    });
    // The dialog is modal: it gets the task file and is cancelled from another thread.
    final File script = new File(dir, "E2ETeam.sh");
    Thread user = answer(script, ids, false);
    user.start();
    // Called on the test thread, this returns only after the answering thread has closed the modal
    // dialog.
    team.bRunCurrent_actionPerformed(null);
    user.join();
    window.dispose();
    multiEdit.instance.dispose();

    String java = read(new File(dir, "teams/E2ETeam.java"));
    // No initiator was chosen, and the generated code fills Sequence from an idReader_simple
    // record.
    assertTrue(java, java.contains("request.Sequence =((Sight.Agents.Initiators.idReader_simple"));
    assertTrue(java, java.contains("request.Pattern = \"^[mp]\";"));
    assertTrue(new File(dir, "teams/E2ETeam.class").exists());
    String cmd = read(script);
    // The script begins with the running JVM's java.home, so the child uses the same Java.
    assertTrue(cmd, cmd.startsWith(System.getProperty("java.home")));
    assertTrue(cmd, cmd.replace("\"", "").contains(" -cp " + dir.getPath() + File.pathSeparator)); // quoted if a path has a space
    // -f passes the task file, one task per line.
    assertTrue(cmd, cmd.endsWith(" teams.E2ETeam -f " + ids.getPath()));

    // start is given port 0, and the port it returns becomes the child's HTTP proxy, so Predotar's
    // requests reach ServiceStandIn.
    int port = ServiceStandIn.start(0);
    try {
      ProcessBuilder pb = new ProcessBuilder(new String[] { "sh", script.getPath() });
      // Any JVM the script starts reads JAVA_TOOL_OPTIONS, so these settings reach the team
      // without changing the script. They give no display, the proxy, and log and cache folders
      // inside the team folder.
      pb.environment().put("JAVA_TOOL_OPTIONS", "-Djava.awt.headless=true"
          + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + " -DSight.log.folder=" + dir
          + "/log -DSight.cache.folder=" + dir + "/cache/");
      // Output and errors both go to out.txt. Its text becomes the failure message if the exit
      // code is not 0.
      pb.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt"));
      Process p = pb.start();
      // waitFor with a timeout returns false if the process is still running after two minutes.
      assertTrue("the team did not finish", p.waitFor(120, TimeUnit.SECONDS));
      assertEquals(read(new File(dir, "out.txt")), 0, p.exitValue());
    }
    finally {
      ServiceStandIn.stop();
    }
    String index = read(new File(dir, "log/index.html"));
    // (?s) lets .* span lines. The pattern requires the three tasks in file order, each with
    // Predotar's prediction.
    assertTrue(index, index.matches("(?s).*Task MRRKRLLRAAAKKRLL</h3>.*Predotar</a></b>: mitochondrial .*"
        + "Task MSTSTSTSSTSTSTSS</h3>.*Predotar</a></b>: plastid .*Task MDEDEDEDE</h3>.*: none .*"));
    assertTrue(index, index.endsWith("<hr>The task completed.\n"));
    String details = read(new File(dir, "log/details.html"));
    // MDEDEDEDE is predicted none, which ^[mp] rejects, so the filter shows no records for that
    // task. For the first task it reports the m matched in mitochondrial.
    assertTrue(details, details.matches("(?s).*Task MRRKRLLRAAAKKRLL</h3>.*prediction:mitochondrial"
        + ".*<b>stringFilter</b>:  matches: m in mitochondrial.*Task MSTSTSTSSTSTSTSS"
        + "</h3>.*prediction:plastid.*Task MDEDEDEDE</h3>.*prediction:none.*"
        + "<b>stringFilter</b>: <i>no records</i>.*"));
    assertTrue(read(new File(dir, "log/result.xml")).contains("<prediction>none</prediction>"));
  }

  @Test
  public void runAndContinueLaunchesTheTeamFromAFolderWithASpace() throws Exception {
    File dir = open("team run", "SpaceTeam");
    File ids = new File(dir, "ids.txt");
    Files.write(ids.toPath(), "abc\nxyz\n".getBytes());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        team.addAgent(new stringFilter()).setValue("Pattern", "^a");
      }
    });
    Thread user = answer(new File(dir, "SpaceTeam.sh"), ids, true);
    user.start();
    team.bRunCurrent_actionPerformed(null);
    user.join();
    window.dispose();
    multiEdit.instance.dispose();

    File index = new File(dir, "log/index.html");
    // The team runs on after the dialog closes, so the index is polled every 200 ms, up to 600
    // times (about two minutes), until it ends with the completion line.
    for (int i = 0; i < 600 && !(index.exists() && read(index).endsWith("completed.\n")); i++)
      Thread.sleep(200);
    String text = index.exists() ? read(index) : "no index";
    // ^a matches the a of abc, giving record a, and rejects xyz, which shows no records.
    assertTrue(text, text.matches("(?s).*Task abc</h3>.*stringFilter</b>: a\n.*Task xyz</h3>.*no records.*<hr>The task completed.\n"));
  }
}
