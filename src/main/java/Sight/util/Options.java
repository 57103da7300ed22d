package Sight.util;

import java.io.File;

/**
 * Runtime settings of the agents' result cache. Each can be given as a
 * system property when the program starts.
 */
public class Options {

  public static String cacheFolder = System.getProperty("Sight.cache.folder",
      System.getProperty("user.home") + File.separator + ".Sight" + File.separator + "cache" + File.separator);
  public static boolean cacheRead = !"false".equals(System.getProperty("Sight.cache.read"));
  public static boolean cacheWrite = !"false".equals(System.getProperty("Sight.cache.write"));
  public static boolean cacheEmptyNullIgnored = !"false".equals(System.getProperty("Sight.cache.ignoreEmpty"));

  public static String getCacheFolder() {
    return cacheFolder;
  }

  public static boolean cacheReadEnabled() {
    return cacheRead;
  }

  public static boolean cacheWriteEnabled() {
    return cacheWrite;
  }

  public static boolean cacheEmptyNullIgnored() {
    return cacheEmptyNullIgnored;
  }
}
