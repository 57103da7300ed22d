package Sight.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Sleeps that another thread may cut short. interrupt() wakes a thread only
 * while it sleeps here, so a thread busy with its work (or its IO) is never
 * interrupted by mistake.
 */
public class Sleeper {

  static Set sleeping = new HashSet();

  public static void Sleep(long ms) throws InterruptedException {
    Thread t = Thread.currentThread();
    synchronized (sleeping) {
      sleeping.add(t);
    }
    try {
      Thread.sleep(ms);
    }
    finally {
      synchronized (sleeping) {
        sleeping.remove(t);
        // An interrupt that came too late for the sleep must not hit the work that follows.
        Thread.interrupted();
      }
    }
  }

  /** Wakes the thread if it sleeps in Sleep; otherwise does nothing. */
  public static void interrupt(Thread t) {
    synchronized (sleeping) {
      if (t != null && sleeping.contains(t))
        t.interrupt();
    }
  }
}
