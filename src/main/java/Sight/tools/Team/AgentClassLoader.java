package Sight.tools.Team;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Loads an agent class from a .class file in any folder.
 * Each Load uses a fresh loader, so a recompiled class can be loaded again. The classes of the
 * loaded class's package (its inner classes and neighbours) are taken from the same folder
 * first; all other classes come from the program's class path, or else from the package tree
 * the file sits in.
 */
public class AgentClassLoader extends ClassLoader
  {
  /** The shared instance that the team builder loads with. */
  public static AgentClassLoader loader=new AgentClassLoader();

  File folder=null;
  String pkg=null;
  File root=null;

  public AgentClassLoader()
    {
    super(AgentClassLoader.class.getClassLoader());
    }

  AgentClassLoader(File _folder)
    {
    this();
    folder=_folder;
    }

  /** Loads the class stored in the given .class file. */
  public Class Load(File classFile) throws Exception
    {
    byte[] b=Files.readAllBytes(classFile.toPath());
    AgentClassLoader l=new AgentClassLoader(classFile.getAbsoluteFile().getParentFile());
    String n=getClassName(b);
    l.pkg=packageOf(n);
    l.root=l.folder;
    if(l.pkg.length()>0)
      for(int i=0;i<l.pkg.split("\\.").length && l.root!=null;i++) l.root=l.root.getParentFile();
    Class c;
    synchronized(l.getClassLoadingLock(n))
      {
      c=l.defineClass(n,b,0,b.length);
      }
    if(l.root!=null) roots.add(l.root.getAbsolutePath());
    return c;
    }

  /** The package roots of all classes loaded from files, in loading order. */
  static java.util.LinkedHashSet roots=new java.util.LinkedHashSet();

  /** The package roots of the classes loaded from files, as a class path ("" if none). */
  public static String getLoadedClassPath()
    {
    StringBuffer b=new StringBuffer();
    for(java.util.Iterator i=roots.iterator();i.hasNext();)
      b.append(b.length()>0?File.pathSeparator:"").append(i.next());
    return b.toString();
    }

  /** The name of the class in these class file bytes (read from its constant pool). */
  public static String getClassName(byte[] b) throws Exception
    {
    DataInputStream in=new DataInputStream(new ByteArrayInputStream(b));
    if(in.readInt()!=0xCAFEBABE) throw new ClassFormatError("Not a java class file");
    in.readUnsignedShort();
    in.readUnsignedShort();
    int n=in.readUnsignedShort();
    String[] utf=new String[n];
    int[] cls=new int[n];
    for(int i=1;i<n;i++)
      {
      int tag=in.readUnsignedByte();
      switch(tag)
        {
        case 1: utf[i]=in.readUTF(); break;
        case 7: cls[i]=in.readUnsignedShort(); break;
        case 8: case 16: case 19: case 20: in.readUnsignedShort(); break;
        case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.readInt(); break;
        case 5: case 6: in.readLong(); i++; break;
        default: throw new ClassFormatError("Unknown constant pool tag "+tag);
        }
      }
    in.readUnsignedShort();
    return utf[cls[in.readUnsignedShort()]].replace('/','.');
    }

  protected Class loadClass(String name,boolean resolve) throws ClassNotFoundException
    {
    synchronized(getClassLoadingLock(name))
      {
      Class c=findLoadedClass(name);
      if(c==null && folder!=null && pkg!=null && packageOf(name).equals(pkg))
        {
        File f=new File(folder,name.substring(name.lastIndexOf('.')+1)+".class");
        if(f.exists()) c=define(name,f);
        }
      if(c==null)
        try
          {
          c=getParent().loadClass(name);
          }catch(ClassNotFoundException exc)
          {
          c=findClass(name);
          }
      if(resolve) resolveClass(c);
      return c;
      }
    }

  protected Class findClass(String name) throws ClassNotFoundException
    {
    if(root!=null)
      {
      File f=new File(root,name.replace('.',File.separatorChar)+".class");
      if(f.exists()) return define(name,f);
      }
    throw new ClassNotFoundException(name);
    }

  /** Resources (e.g. an agent's own .java file) are also looked up in the class's package tree. */
  protected java.net.URL findResource(String name)
    {
    try
      {
      if(root!=null && new File(root,name).isFile()) return new File(root,name).toURI().toURL();
      }catch(java.net.MalformedURLException exc) {}
    return null;
    }

  Class define(String name,File f) throws ClassNotFoundException
    {
    try
      {
      byte[] b=Files.readAllBytes(f.toPath());
      return defineClass(name,b,0,b.length);
      }catch(java.io.IOException exc)
      {
      throw new ClassNotFoundException(name,exc);
      }
    }

  /** The folder the class was loaded from by an AgentClassLoader, or null. */
  public static File getFolder(Class c)
    {
    ClassLoader l=c.getClassLoader();
    return l instanceof AgentClassLoader?((AgentClassLoader)l).folder:null;
    }

  static String packageOf(String name)
    {
    int a=name.lastIndexOf('.');
    return a>0?name.substring(0,a):"";
    }
  }
