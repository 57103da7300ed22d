package Sight.util.Pizza;

import Sight.io.GUI.Console;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

/**
 * The compiling console: a window showing what the program prints while a compiled class
 * runs. While it listens, standard output and error go both to their old place and here.
 */
public class frmCompiling extends JFrame {

  BorderLayout borderLayout1 = new BorderLayout();
  public Console console = new Console("Compiling");
  PrintStream oldOut, oldErr;

  public frmCompiling() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    setTitle("Sight console");
    setSize(600, 400);
    getContentPane().add(console, BorderLayout.CENTER);
  }

  /** Opens a new console window. */
  public static frmCompiling Show() {
    frmCompiling f = new frmCompiling();
    f.setLocationRelativeTo(null);
    f.setVisible(true);
    return f;
  }

  /** Sends standard output and error here as well, until stopListening. */
  public synchronized void startListening() {
    if (oldOut != null)
      return;
    oldOut = System.out;
    oldErr = System.err;
    System.setOut(new PrintStream(new Tee(oldOut), true));
    System.setErr(new PrintStream(new Tee(oldErr), true));
  }

  public synchronized void stopListening() {
    if (oldOut == null)
      return;
    System.out.flush();
    System.err.flush();
    System.setOut(oldOut);
    System.setErr(oldErr);
    oldOut = null;
    oldErr = null;
  }

  /** Writes to the old stream and, line by line, to the console. */
  class Tee extends OutputStream {
    final PrintStream old;
    StringBuffer line = new StringBuffer();

    Tee(PrintStream _old) {
      old = _old;
    }

    public synchronized void write(int c) throws IOException {
      old.write(c);
      line.append((char) c);
      if (c == '\n')
        flush();
    }

    public synchronized void flush() {
      old.flush();
      if (line.length() == 0)
        return;
      console.append(line.toString());
      line.setLength(0);
    }
  }
}
