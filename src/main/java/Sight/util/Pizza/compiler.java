package Sight.util.Pizza;

import Sight.tools.Team.AgentClassLoader;
import Sight.tools.xCreator.Options;
import Sight.util.Libraries.Manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Compiles one java source file with the JDK's compiler (javax.tools), or with the alternative
 * compiler command set in the options (see frmAlterCompiler). The classes are put next to the
 * source file. The class path holds the source's package root and the program's libraries.
 */
public class compiler
  {
  /** The option holding the alternative compiler command; empty or absent means the JDK compiler. */
  public static final String alternativeProperty="AlternativeCompiler";

  /** Where the compiler messages go. */
  public static PrintStream out=System.out;

  /**
   * The class path of the given source file: the root folder of the package tree it belongs
   * to (its folder, less the package folders if they are there), followed by the package roots
   * of the agents the team builder loaded from class files.
   */
  public static String getClassPath(String file,String pkg)
    {
    String loaded=AgentClassLoader.getLoadedClassPath();
    String root=getRoot(file,pkg);
    return loaded.length()==0?root:root+File.pathSeparator+loaded;
    }

  static String getRoot(String file,String pkg)
    {
    File dir=new File(file).getAbsoluteFile().getParentFile();
    if(pkg!=null && pkg.length()>0)
      {
      String[] p=pkg.split("\\.");
      File d=dir;
      for(int i=p.length-1;i>=0 && d!=null;i--)
        {
        if(!d.getName().equals(p[i])) return dir.getAbsolutePath();
        d=d.getParentFile();
        }
      if(d!=null) return d.getAbsolutePath();
      }
    return dir.getAbsolutePath();
    }

  /** The package the source declares, or "" for the default package. */
  public static String getPackage(File source) throws Exception
    {
    String text=new String(Files.readAllBytes(source.toPath()),"UTF-8");
    Matcher m=Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)\\s*;").matcher(text);
    return m.find()?m.group(1):"";
    }

  /**
   * Compiles the file.
   * @return 0 on success, the compiler's error code otherwise (-1 when it could not run).
   */
  public static int compile(String path)
    {
    try
      {
      File source=new File(path).getAbsoluteFile();
      String pkg=getPackage(source);
      File tmp=Files.createTempDirectory("Sight_compile").toFile();
      String cp=getClassPath(source.getPath(),pkg)+File.pathSeparator+Manager.getMainLibraryPath();
      String alternative=Options.current.properties.getProperty(alternativeProperty,"").trim();
      int rt;
      if(alternative.length()>0)
        rt=runExternal(alternative,new String[]{"-encoding","UTF-8","-nowarn","-d",tmp.getPath(),"-cp",cp,source.getPath()});
       else
        {
        JavaCompiler c=ToolProvider.getSystemJavaCompiler();
        if(c==null)
          {
          out.println("No java compiler in this Java runtime ("+System.getProperty("java.home")
                      +"); run the program with a JDK or set an alternative compiler.");
          return -1;
          }
        rt=c.run(null,out,out,new String[]{"-encoding","UTF-8","-nowarn","-proc:none","-d",tmp.getPath(),"-cp",cp,source.getPath()});
        }
      if(rt==0) copyClasses(new File(tmp,pkg.replace('.',File.separatorChar)),source.getParentFile());
      delete(tmp);
      return rt;
      }catch(Throwable exc)
      {
      out.println("Unable to compile "+path+": "+exc);
      return -1;
      }
    }

  static int runExternal(String command,String[] args) throws Exception
    {
    ArrayList cmd=new ArrayList();
    String[] c=command.split("\\s+");
    for(int i=0;i<c.length;i++) cmd.add(c[i]);
    for(int i=0;i<args.length;i++) cmd.add(args[i]);
    out.println("Running "+cmd);
    ProcessBuilder pb=new ProcessBuilder(cmd);
    pb.redirectErrorStream(true);
    Process p=pb.start();
    BufferedReader r=new BufferedReader(new InputStreamReader(p.getInputStream()));
    String s;
    while((s=r.readLine())!=null) out.println(s);
    return p.waitFor();
    }

  static void copyClasses(File from,File to) throws Exception
    {
    File[] f=from.listFiles();
    if(f==null) return;
    for(int i=0;i<f.length;i++)
      if(f[i].getName().endsWith(".class"))
        Files.copy(f[i].toPath(),new File(to,f[i].getName()).toPath(),StandardCopyOption.REPLACE_EXISTING);
    }

  static void delete(File f)
    {
    File[] l=f.listFiles();
    if(l!=null) for(int i=0;i<l.length;i++) delete(l[i]);
    f.delete();
    }
  }
