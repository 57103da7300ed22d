package Sight.tools.Team;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A saved team (.tjar): a zip archive holding "team.xml" and the class files of the team's
 * agents, stored under their package paths (e.g. impl/protein_analysers/Predotar.class).
 * Construct it with a path to write it (startWriting, store, endWriting, close), or with a
 * File to read it (open, unpack). While a team file is being read it is the static
 * {@link #reading} one, so that the agents read from team.xml find their classes in it.
 * listen(String) is told of the progress; override it to show the messages.
 */
public class teamJarFile
  {
  /** The team file being read now, or null. */
  public static teamJarFile reading=null;

  String path;
  ZipFile zip=null;
  File classes=null;

  /** The archive being written. */
  public ZipOutputStream out=null;
  ZipEntry current=null;

  /** For writing the archive at this path. */
  public teamJarFile(String _path)
    {
    path=_path;
    }

  /** For reading the archive; its classes are unpacked to a temporary folder. */
  public teamJarFile(File file) throws IOException
    {
    path=file.getAbsolutePath();
    zip=new ZipFile(file);
    classes=Files.createTempDirectory("Sight_team").toFile();
    classes.deleteOnExit();
    unpack(classes);
    reading=this;
    }

  /** Progress messages. */
  public void listen(String msg)
    {
    System.out.println(msg);
    }

  public void startWriting()
    {
    try
      {
      File f=new File(path);
      if(f.getParentFile()!=null) f.getParentFile().mkdirs();
      out=new ZipOutputStream(new FileOutputStream(f));
      listen("Writing "+path);
      }catch(IOException exc)
      {
      throw new RuntimeException("Unable to write "+path,exc);
      }
    }

  /**
   * Starts the entry and returns the stream to write it; closing that stream only closes the
   * entry.
   */
  public OutputStream store(String entry)
    {
    final ZipEntry e=new ZipEntry(entry);
    try
      {
      out.putNextEntry(e);
      current=e;
      listen("Storing "+entry);
      }catch(IOException exc)
      {
      throw new RuntimeException("Unable to store "+entry,exc);
      }
    return new FilterOutputStream(out)
      {
      public void write(byte[] b,int off,int len) throws IOException {teamJarFile.this.out.write(b,off,len);}
      public void close() throws IOException
        {
        // only while its own entry is the open one (a stream may be closed late, when collected)
        if(current==e && teamJarFile.this.out!=null) teamJarFile.this.out.closeEntry();
        }
      };
    }

  /** Stores the file as the given entry. */
  public void store(String entry,File file) throws IOException
    {
    OutputStream o=store(entry);
    o.write(Files.readAllBytes(file.toPath()));
    o.close();
    }

  public void endWriting()
    {
    try
      {
      out.finish();
      listen("Written "+path);
      }catch(IOException exc)
      {
      throw new RuntimeException("Unable to finish "+path,exc);
      }
    }

  public void close()
    {
    try
      {
      if(out!=null) out.close();
      if(zip!=null) zip.close();
      }catch(IOException exc)
      {
      exc.printStackTrace();
      }
    out=null;
    zip=null;
    if(reading==this) reading=null;
    }

  /** Opens the entry for reading. */
  public InputStream open(String entry) throws IOException
    {
    ZipEntry e=zip.getEntry(entry);
    if(e==null) throw new IOException(entry+" is not in "+path);
    listen("Reading "+entry);
    return zip.getInputStream(e);
    }

  /** Writes every entry but team.xml into the folder, under its path. */
  public void unpack(File dir) throws IOException
    {
    if(zip==null) return;
    Enumeration en=zip.entries();
    while(en.hasMoreElements())
      {
      ZipEntry e=(ZipEntry)en.nextElement();
      if(e.isDirectory() || e.getName().equals("team.xml")) continue;
      File f=new File(dir,e.getName());
      java.util.LinkedList up=new java.util.LinkedList();
      for(File d=f.getParentFile();!d.equals(dir);d=d.getParentFile()) up.addFirst(d);
      f.getParentFile().mkdirs();
      if(dir==classes)
        {
        for(int i=0;i<up.size();i++) ((File)up.get(i)).deleteOnExit();
        f.deleteOnExit();
        }
      InputStream in=zip.getInputStream(e);
      Files.copy(in,f.toPath(),java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      in.close();
      }
    }

  /** The unpacked class file of the named class, or null if the archive does not hold it. */
  public File getClassFile(String className)
    {
    if(classes==null || className==null) return null;
    File f=new File(classes,className.replace('.',File.separatorChar)+".class");
    return f.exists()?f:null;
    }
  }
