package Sight.tools.xCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The persistent settings of the team builder and the robot generators (folders, package
 * names, the Weka archive and its classifier lists).
 * They are kept in the file "xCreator.options" in the settings folder: ~/.Sight, or the
 * folder named by the system property Sight.settings. Values may be Strings or String[],
 * so the file has its own plain format: one entry a line, tab separated,
 * "s key value" or "a key value1 value2 ...", with \\, \t, \n, \r escaped.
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

  public Options() {}

  public String getJavaFolder() {return properties.getProperty("JavaFolder",defaultPolygon);}
  public void setJavaFolder(String f) {if(f!=null) properties.setProperty("JavaFolder",f);}

  public String getTeamPackageName() {return properties.getProperty("TeamPackage","teams");}
  public void setTeamPackageName(String p) {if(p!=null) properties.setProperty("TeamPackage",p);}

  public String getExeFolder() {return properties.getProperty("ExeFolder",defaultPolygon);}
  public void setExeFolder(String f) {if(f!=null) properties.setProperty("ExeFolder",f);}

  /** Writes the current settings to the settings file; failures are reported, not thrown. */
  public static void save()
    {
    try
      {
      current.store(file);
      }catch(Exception exc)
      {
      System.out.println("Unable to save the options to "+file.getAbsolutePath()+": "+exc);
      }
    }

  public void store(File f) throws Exception
    {
    if(f.getParentFile()!=null) f.getParentFile().mkdirs();
    PrintWriter w=new PrintWriter(new OutputStreamWriter(new FileOutputStream(f),"UTF-8"));
    Iterator it=new TreeMap(properties).entrySet().iterator();
    while(it.hasNext())
      {
      Map.Entry e=(Map.Entry)it.next();
      Object v=e.getValue();
      StringBuffer b=new StringBuffer();
      if(v instanceof String[])
        {
        b.append("a\t").append(esc(""+e.getKey()));
        String[] a=(String[])v;
        for(int i=0;i<a.length;i++) b.append('\t').append(esc(a[i]));
        }
       else
        b.append("s\t").append(esc(""+e.getKey())).append('\t').append(esc(""+v));
      w.println(b);
      }
    w.close();
    }

  /** Reads the settings from the file; a missing or unreadable file gives empty settings. */
  public static Options load(File f)
    {
    Options o=new Options();
    if(!f.exists()) return o;
    try
      {
      BufferedReader r=new BufferedReader(new InputStreamReader(new FileInputStream(f),"UTF-8"));
      String s;
      while((s=r.readLine())!=null)
        {
        String[] p=s.split("\t",-1);
        if(p.length<2) continue;
        String key=unesc(p[1]);
        if(p[0].equals("a"))
          {
          String[] a=new String[p.length-2];
          for(int i=0;i<a.length;i++) a[i]=unesc(p[i+2]);
          o.properties.put(key,a);
          }
         else if(p[0].equals("s") && p.length>2)
          o.properties.setProperty(key,unesc(p[2]));
        }
      r.close();
      }catch(Exception exc)
      {
      System.out.println("Unable to read the options from "+f.getAbsolutePath()+": "+exc);
      }
    return o;
    }

  static String esc(String s)
    {
    if(s==null) s="";
    StringBuffer b=new StringBuffer();
    for(int i=0;i<s.length();i++)
      {
      char c=s.charAt(i);
      if(c=='\\') b.append("\\\\");
       else if(c=='\t') b.append("\\t");
       else if(c=='\n') b.append("\\n");
       else if(c=='\r') b.append("\\r");
       else b.append(c);
      }
    return b.toString();
    }

  static String unesc(String s)
    {
    StringBuffer b=new StringBuffer();
    for(int i=0;i<s.length();i++)
      {
      char c=s.charAt(i);
      if(c=='\\' && i+1<s.length())
        {
        char n=s.charAt(++i);
        b.append(n=='t'?'\t':n=='n'?'\n':n=='r'?'\r':n);
        }
       else b.append(c);
      }
    return b.toString();
    }
  }
