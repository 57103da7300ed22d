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
}
