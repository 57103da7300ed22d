/*
 * Exercises the multiEdit Java editor through its static launchers and shared instance, always on
 * the Swing event thread. One test opens a source with a syntax error, compiles it and reads the
 * outcome from the window title. It then corrects the text in the editor and compiles again,
 * expecting a class file and the source saved exactly as typed. The other test checks that
 * launching new files twice picks fresh names rather than overwriting an existing one.
 */
package Sight.tools.xCreator.javaEditors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Sight.tools.xCreator.Options;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class multiEditTest {

  String title;

  /**
   * Runs the compile menu action on the event thread and keeps the title it leaves, because the
   * title is where the result is reported; the field carries the title back to the test thread
   * once invokeAndWait returns.
   */
  void compile() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        multiEdit.instance.mnCompile_actionPerformed(null);
        title = multiEdit.instance.getTitle();
      }
    });
  }

  @Test
  public void compileReportsSyntaxErrorInTitle() throws Exception {
    Options.current = new Options();
    File dir = Files.createTempDirectory("multiEdit").toFile();
    final File f = new File(dir, "Hello.java");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        multiEdit.launch_file(f, "public class Hello { int x = ; }");
      }
    });
    try {
      compile();
      assertTrue(title, title.startsWith("Java - ERRORS FOUND"));
      assertTrue(new String(Files.readAllBytes(f.toPath())).contains("int x = ;"));

      multiEdit.instance.java.jE.setText("public class Hello { int x = 1; }");
      compile();
      assertTrue(title, title.startsWith("Java - THE FILE SYNTAX IS CORRECT"));
      assertTrue(new File(dir, "Hello.class").exists());
      assertEquals("public class Hello { int x = 1; }", new String(Files.readAllBytes(f.toPath()))); // saved as it is
    }
    finally {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          multiEdit.instance.dispose();
        }
      });
    }
  }

  @Test
  public void newNeverWritesOverAFile() throws Exception {
    File[] f = { new File("new.java"), new File("new1.java"), new File("new2.java") }; // in the working folder
    // Skipped if any of these names already exists, so the test never touches real files in the
    // working folder.
    org.junit.Assume.assumeFalse(f[0].exists() || f[1].exists() || f[2].exists());
    Files.write(f[0].toPath(), "work".getBytes());
    try {
      SwingUtilities.invokeAndWait(() -> { multiEdit.launch(); multiEdit.launch(); });
      assertEquals("work", new String(Files.readAllBytes(f[0].toPath())));
      assertTrue(f[1].exists() && f[2].exists());
    }
    finally {
      SwingUtilities.invokeAndWait(() -> multiEdit.instance.dispose());
      for (int i = 0; i < f.length; i++)
        f[i].delete();
    }
  }
}
