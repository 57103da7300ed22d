package Sight.io;

import Sight.Agents.util.Pind;

/**
 * Where the program's messages go: the runtime window's consoles while it is
 * open, else the standard streams.
 */
public class Output {

  static boolean toFrame() {
    return Pind.Frame != null && !Pind.ConsoleClosed;
  }

  /** A message for the central console. */
  public static void a(Object msg) {
    if (toFrame())
      Pind.Frame.write(null, msg);
    else
      System.out.println(msg);
  }

  /** A warning or error, for the Warnings console. */
  public static void e(Object msg) {
    if (msg instanceof Throwable)
      msg = msg.toString();
    if (toFrame())
      Pind.Frame.write("Warnings", msg);
    else
      System.err.println(msg);
  }

  /** A message for the named console; dropped while consoles are closed or suppressed. */
  public static void w(String console, Object msg) {
    if (toFrame() && !Pind.ConsoleSuppressed)
      Pind.Frame.write(console, msg);
  }
}
