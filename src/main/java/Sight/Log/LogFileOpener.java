package Sight.Log;

import Sight.io.file.XMLStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Opens the files of the log folder. Names are given without extension.
 */
public class LogFileOpener {

  /** The log folder; the system property Sight.log.folder sets it. */
  public static String logFolder = System.getProperty("Sight.log.folder",
      System.getProperty("user.dir") + File.separator + "log");

  /** The log folder, ending with a separator; it is created when missing. */
  public static String getLogFolder() {
    String f = logFolder;
    if (!f.endsWith(File.separator))
      f = f + File.separator;
    new File(f).mkdirs();
    return f;
  }

  public static BufferedReader OpenRead(String name) throws IOException {
    return new BufferedReader(new FileReader(getLogFolder() + name + ".log"));
  }

  /** Opens the log, overwriting it. */
  public static PrintStream Open(String name) {
    return new PrintStream(open(name + ".log", false), true);
  }

  /** Opens the log to add to its end. */
  public static PrintStream Append(String name) {
    return new PrintStream(open(name + ".log", true), true);
  }

  /** Opens name.html for writing. */
  public static OutputStream OpenHTML(String name) {
    return open(name + ".html", false);
  }

  /** Opens name.xml as an XML stream with its header and root element. */
  public static XMLStream OpenXML(String name) {
    return new XMLStream(open(name + ".xml", false));
  }

  static OutputStream open(String file, boolean append) {
    try {
      return new FileOutputStream(getLogFolder() + file, append);
    }
    catch (IOException exc) {
      throw new Error("Unable to open the log file " + getLogFolder() + file, exc);
    }
  }
}
