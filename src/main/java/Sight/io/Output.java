package Sight.io;

import Sight.Agents.util.PFrame;
import Sight.Agents.util.Pind;

import javax.swing.SwingUtilities;

/**
 * Where the program's messages go: the runtime window's consoles while it is
 * open, else the standard streams. The window is written on the event thread,
 * in order, since many agent threads write at once.
 */
public class Output {

  static boolean toFrame() {
    return Pind.Frame != null && !Pind.ConsoleClosed;
  }

  static void write(final String console, final Object msg) {
    final PFrame f = Pind.Frame;
    if (SwingUtilities.isEventDispatchThread())
      f.write(console, msg);
    else
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          f.write(console, msg);
        }
      });
  }

  /** A message for the central console. */
  public static void a(Object msg) {
    if (toFrame())
      write(null, msg);
    else
      System.out.println(msg);
  }

  /** A warning or error, for the Warnings console. */
  public static void e(Object msg) {
    if (msg instanceof Throwable)
      msg = msg.toString();
    if (toFrame())
      write("Warnings", msg);
    else
      System.err.println(msg);
  }

  /** A message for the named console; dropped while consoles are closed or suppressed. */
  public static void w(String console, Object msg) {
    if (toFrame() && !Pind.ConsoleSuppressed)
      write(console, msg);
  }
}
