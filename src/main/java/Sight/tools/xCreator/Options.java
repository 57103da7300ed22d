package Sight.tools.xCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

/**
 * The persistent settings of the team builder and the robot generators (folders, package
 * names, the Weka archive and its classifier lists). Values may be Strings or String[]; they
 * are kept, serialized, in the file "xCreator.options" of the settings folder: ~/.Sight, or
 * the folder named by the system property Sight.settings.
 */
public class Options
  {
  /** The settings folder. */
  public static File folder=new File(System.getProperty("Sight.settings",
      System.getProperty("user.home")+File.separator+".Sight"));

  /** The file the settings are saved to; tests may point it elsewhere. */
  public static File file=new File(folder,"xCreator.options");

  /** The default working folder (generated code, start scripts, java fragments). */
  public static String defaultPolygon=new File(folder,"polygon").getAbsolutePath();

  /** True on systems other than Windows (start scripts are .sh there). */
  public static boolean Linux=!System.getProperty("os.name","").toLowerCase().startsWith("windows");

  /** The settings in use. */
  public static Options current=load(file);

  /** The values, String or String[]. */
  public Properties properties=new Properties();

  public String getJavaFolder() {return properties.getProperty("JavaFolder",defaultPolygon);}
  public void setJavaFolder(String f) {if(f!=null) properties.setProperty("JavaFolder",f);}

  public String getTeamPackageName() {return properties.getProperty("TeamPackage","teams");}
  public void setTeamPackageName(String p) {if(p!=null) properties.setProperty("TeamPackage",p);}

  public void setExeFolder(String f) {if(f!=null) properties.setProperty("ExeFolder",f);}

  /** Writes the current settings to the settings file; failures are reported, not thrown. */
  public static void save()
    {
    try
      {
      file.getAbsoluteFile().getParentFile().mkdirs();
      ObjectOutputStream o=new ObjectOutputStream(new FileOutputStream(file));
      o.writeObject(current.properties);
      o.close();
      }catch(Exception exc)
      {
      System.out.println("Unable to save the options to "+file.getAbsolutePath()+": "+exc);
      }
    }

  /** Reads the settings from the file; a missing or unreadable file gives empty settings. */
  static Options load(File f)
    {
    Options o=new Options();
    if(!f.exists()) return o;
    try
      {
      ObjectInputStream in=new ObjectInputStream(new FileInputStream(f));
      o.properties=(Properties)in.readObject();
      in.close();
      }catch(Exception exc)
      {
      System.out.println("Unable to read the options from "+f.getAbsolutePath()+": "+exc);
      }
    return o;
    }
  }
