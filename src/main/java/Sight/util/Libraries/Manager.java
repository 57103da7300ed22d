package Sight.util.Libraries;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Knows where the program lives: its home folder (holding lib/ with the installed extra
 * libraries) and the class path of its own classes and libraries.
 */
public class Manager
  {
  /**
   * The application home: the system property Sight.home if it is set, else the folder that
   * holds the program's classes (target/ of the Maven build: the parent of target/classes or
   * of the packaged jar).
   */
  public static File getEgo()
    {
    String h=System.getProperty("Sight.home");
    if(h!=null && h.length()>0) return new File(h).getAbsoluteFile();
    return getOwnClasses().getAbsoluteFile().getParentFile();
    }

  /** The folder or jar the program's own classes are loaded from. */
  static File getOwnClasses()
    {
    try
      {
      return new File(Manager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      }catch(Exception exc)
      {
      return new File(System.getProperty("user.dir"));
      }
    }

  /**
   * The class path of the main libraries: the program's own classes and the jars of
   * dependency/ in the home folder (as the start command has them); when that folder is
   * missing, the class path the program was started with.
   */
  public static String getMainLibraryPath()
    {
    StringBuffer b=new StringBuffer(getOwnClasses().getAbsolutePath());
    File[] jars=new File(getEgo(),"dependency").listFiles();
    if(jars!=null && jars.length>0)
      {
      Arrays.sort(jars);
      for(int i=0;i<jars.length;i++)
        if(jars[i].getName().endsWith(".jar")) b.append(File.pathSeparator).append(jars[i].getAbsolutePath());
      }
     else
      {
      String cp=System.getProperty("java.class.path","");
      if(cp.length()>0) b.append(File.pathSeparator).append(cp);
      }
    return b.toString();
    }

  /**
   * Installs a library: copies sourceJar to lib/libName in the home folder.
   * With an empty source the library installed before is kept.
   * @return the path of the installed library, or "" if there is none.
   */
  public static String Install(String sourceJar,String libName)
    {
    File target=new File(new File(getEgo(),"lib"),libName);
    if(sourceJar==null || sourceJar.trim().length()==0)
      return target.exists()?target.getAbsolutePath():"";
    File source=new File(sourceJar.trim());
    if(!source.isFile())
      {
      System.out.println("Unable to install "+source.getAbsolutePath()+": no such file.");
      return target.exists()?target.getAbsolutePath():"";
      }
    try
      {
      if(source.getCanonicalFile().equals(target.getCanonicalFile())) return target.getAbsolutePath();
      if(!target.exists() || target.length()!=source.length() || target.lastModified()<source.lastModified())
        {
        target.getParentFile().mkdirs();
        InputStream in=new FileInputStream(source);
        OutputStream out=new FileOutputStream(target);
        byte[] buf=new byte[65536];
        int n;
        while((n=in.read(buf))>0) out.write(buf,0,n);
        in.close();
        out.close();
        target.setLastModified(source.lastModified());
        System.out.println("Installed "+source.getAbsolutePath()+" as "+target.getAbsolutePath());
        }
      return target.getAbsolutePath();
      }catch(Exception exc)
      {
      System.out.println("Unable to install "+source.getAbsolutePath()+": "+exc);
      return "";
      }
    }
  }
