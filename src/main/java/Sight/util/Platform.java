package Sight.util;

import java.io.File;

/**
 * Facts about the machine the program runs on, and memory housekeeping.
 */
public class Platform {

  /**
   * The main working folder: the system property Sight.home, else the folder the program was
   * started in.
   */
  public static String getMainWorkDir() {
    String d = System.getProperty("Sight.home");
    if (d == null)
      d = System.getProperty("user.dir");
    return new File(d).getAbsolutePath();
  }

  /** Collects garbage and tells how much memory it freed, in bytes. */
  public static long gc() {
    Runtime r = Runtime.getRuntime();
    long before = r.totalMemory() - r.freeMemory();
    System.gc();
    long after = r.totalMemory() - r.freeMemory();
    long freed = before - after;
    System.out.println("Garbage collected, " + (freed / 1000) + " kb freed, "
        + (after / 1000) + " kb used.");
    return freed;
  }
}
