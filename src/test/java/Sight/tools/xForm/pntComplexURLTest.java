/*
 * Drives the pntComplexURL form editor end to end against a local HTTP service that is started
 * once for the class. Three URL parts are built and the form is saved through As.... It is then
 * loaded into a second editor, and the parts, method and preview are compared. Finally the form is
 * submitted and the reply the editor prints to standard output is checked. The modal file choosers
 * are answered by a background thread that polls the open windows.
 */
package Sight.tools.xForm;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ServiceStandIn;

public class pntComplexURLTest {

  /**
   * Port the local service listens on, set before any test runs and used in the host URL.
   */
  static int port;

  @BeforeClass
  public static void start() throws Exception {
    port = ServiceStandIn.start(0);
  }

  @AfterClass
  public static void stop() {
    ServiceStandIn.stop();
  }

  /**
   * Adds a fragment with the Add action, then fills the newest one, which is the last component of
   * pnParts. Parts therefore join the URL in the order they are added, so the three calls below
   * give /sequence?segment=I:2,9.
   */
  static void part(pntComplexURL p, String prefix, String name, String value) {
    p.bAdd_actionPerformed(null);
    pntCompexURLFragment f = (pntCompexURLFragment) p.pnParts.getComponent(p.pnParts.getComponentCount() - 1);
    f.taPrefix.setText(prefix);
    f.taName.setText(name);
    f.taDefault.setText(value);
  }

  /** Picks the file in the file chooser dialog that Load or As... opens. */
  static void chooseLater(final File f) {
    // Load and As... open a modal dialog that blocks the test thread. This thread polls every 50
    // ms for up to 200 rounds, about ten seconds, and gives up silently if no chooser appears.
    new Thread() {
      public void run() {
        for (int i = 0; i < 200; i++) {
          Window[] w = Window.getWindows();
          for (int k = 0; k < w.length; k++)
            if (w[k] instanceof JDialog && w[k].isShowing()) {
              final JFileChooser c = (JFileChooser) find(((JDialog) w[k]).getContentPane());
              if (c != null) {
                // Selection and approval run on the event thread; approving closes the dialog and
                // lets the blocked action return.
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    c.setSelectedFile(f);
                    c.approveSelection();
                  }
                });
                return;
              }
            }
          try {
            Thread.sleep(50);
          }
          catch (InterruptedException e) {
            return;
          }
        }
      }
    }.start();
  }

  /**
   * Depth-first search of the container tree for the first JFileChooser; returns null when there
   * is none.
   */
  static java.awt.Component find(java.awt.Container c) {
    if (c instanceof JFileChooser)
      return c;
    for (int i = 0; i < c.getComponentCount(); i++)
      if (c.getComponent(i) instanceof java.awt.Container) {
        java.awt.Component r = find((java.awt.Container) c.getComponent(i));
        if (r != null)
          return r;
      }
    return null;
  }

  @Test
  public void formSavedLoadedBackAndSubmitted() throws Exception {
    pntComplexURL p = new pntComplexURL();
    p.taHost.setText("http://127.0.0.1:" + port + "/das/elegans");
    part(p, "/sequence?segment=", "Segment", "I");
    part(p, ":", "Start", "2");
    part(p, ",", "End", "9");
    // "As..." adds ".form.xml" to a name without a dot, in a folder whose name has one
    chooseLater(new File(Files.createTempDirectory("forms.d").toFile(), "seq"));
    p.bSaveAs_actionPerformed(null);
    assertEquals("seq.form.xml", p.currentFile.getName());

    pntComplexURL q = new pntComplexURL();
    // Index 1 is selected first, so the GET read back below must come from the loaded file.
    q.cbMethod.setSelectedIndex(1);
    chooseLater(p.currentFile);
    q.bLoad_actionPerformed(null);
    assertEquals(3, q.pnParts.getComponentCount());
    assertEquals("GET", q.cbMethod.getSelectedItem());
    assertEquals(p.getForm().getArgs().toXML(), q.getForm().getArgs().toXML());
    assertEquals("http://127.0.0.1:" + port + "/das/elegans/sequence?segment=I:2,9", q.taPreview.getText());

    PrintStream out = System.out;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    System.setOut(new PrintStream(b, true));
    try {
      q.bSubmit_actionPerformed(null);
    }
    finally {
      System.setOut(out);
    }
    String reply = b.toString();
    assertTrue(reply, reply.indexOf("<SEQUENCE id=\"I\" start=\"2\" stop=\"9\"") >= 0);
    assertTrue(reply, reply.matches("(?s).*\n[acgt]{8}\n.*"));
  }
}
