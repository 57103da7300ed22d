package Sight.util.loaders;

import java.io.ByteArrayOutputStream;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Class loader that defines classes and serves resources from one jar file given by its path,
 * after asking the loader of the program first. Used to reach a library (Weka) that is not on the
 * program's class path.
 */
public class jarLoader extends ClassLoader
{
  /** Path of the jar this loader reads. */
  public final String jarPath;
  /** Opened on first use and kept for the loader's life. */
  ZipFile zip;

  public jarLoader(String jarPath)
  {
    super(jarLoader.class.getClassLoader());
    this.jarPath = jarPath;
  }

  synchronized ZipFile getZip() throws IOException
  {
    if (zip == null) zip = new ZipFile(jarPath);
    return zip;
  }

  protected Class findClass(String name) throws ClassNotFoundException
  {
    try
    {
      ZipFile z = getZip();
      ZipEntry e = z.getEntry(name.replace('.', '/') + ".class");
      if (e == null) throw new ClassNotFoundException(name + " is not in " + jarPath);
      InputStream in = z.getInputStream(e);
      byte[] b;
      try { b = readContent(in); }
      finally { in.close(); }
      return defineClass(name, b, 0, b.length);
    }
    catch (IOException exc)
    {
      throw new ClassNotFoundException("Unable to read " + name + " from " + jarPath, exc);
    }
  }

  protected URL findResource(String name)
  {
    try
    {
      if (getZip().getEntry(name) == null) return null;
      return new URL("jar:" + new File(jarPath).toURI() + "!/" + name);
    }
    catch (MalformedURLException exc) { return null; }
    catch (IOException exc) { return null; }
  }

  /**
   * Reads the stream to its end (for a ZipInputStream: to the end of the current entry) without
   * closing it.
   */
  public byte[] readContent(InputStream in) throws IOException
  {
    if (in == null) throw new IOException("No stream to read");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    return out.toByteArray();
  }

  /** A fresh stream over all entries of the jar. */
  public ZipInputStream getJarInputStream() throws IOException
  {
    return new ZipInputStream(new BufferedInputStream(new FileInputStream(jarPath)));
  }
}
