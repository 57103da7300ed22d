/*
 * Uses reflection over a robot's nested classes to build two texts. One lists the public fields of
 * Request and Record, annotated with descriptions and defaults from the robot's request and result
 * structures. The other is the Java source of a small program using the robot. Nested classes are
 * found by simple name, and each field is matched by name to a dField. Info shows the listing in a
 * read-only window; Generate picks a folder and hands the file and program text to the java
 * editor.
 */
package Sight.tools.xCreator.Wizards;

import Sight.Agents.Agent;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.tools.Team.AgentClassLoader;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.javaEditors.multiEdit;

import java.awt.Font;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Helps to use a robot from one's own java code: Info shows the robot's request and response
 * classes with their fields; Generate writes a small program that fills the request, submits
 * it and prints the result, and opens it in the java editor.
 */
public class useAgent
  {
  /** The nested class of the agent with this simple name (Request, Record, Result), or null. */
  public static Class nested(Agent a,String name)
    {
    // getDeclaredClasses lists only classes declared in the robot's own class, not in its
    // superclasses. The first one with a matching simple name wins.
    Class[] c=a.getClass().getDeclaredClasses();
    for(int i=0;i<c.length;i++) if(c[i].getSimpleName().equals(name)) return c[i];
    return null;
    }

  /** The text describing the robot's request and response classes. */
  public static String describe(Agent a)
    {
    String n=a.getClass().getName();
    StringBuffer b=new StringBuffer();
    b.append("Robot ").append(n).append('\n');
    if(a.getDescription()!=null && a.getDescription().length()>0) b.append(a.getDescription()).append('\n');
    b.append('\n');
    section(b,a,"Request",dds(a,true),"Request (fill these fields, then submit)");
    section(b,a,"Record",dds(a,false),"Record (the result holds an array 'a' of these)");
    // Result is written as a fixed sketch rather than from its fields. The '$' becomes '.' so
    // nested names read as Java source names.
    Class r=nested(a,"Result");
    if(r!=null) b.append("class ").append(r.getName().replace('$','.')).append(" extends Sight.Result\n    public ")
                 .append(n).append(".Record[] a;\n");
    return b.toString();
    }

  static dStructure dds(Agent a,boolean request)
    {
    // Any exception from the structure getters yields null. field() treats that as having no
    // descriptions, so the listing still shows the bare fields.
    try {return request?a.getRequestDds():a.getResultDds();} catch(Exception exc) {return null;}
    }

  static void section(StringBuffer b,Agent a,String name,dStructure d,String title)
    {
    b.append(title).append(":\n");
    Class c=nested(a,name);
    if(c!=null)
      {
      // A non-static nested class needs an enclosing robot to be created, so it is marked inner.
      // code() uses the same test to choose how to create the request.
      b.append((Modifier.isStatic(c.getModifiers())?"static ":"inner ")+"class ").append(c.getName().replace('$','.')).append('\n');
      Field[] f=c.getFields();
      for(int i=0;i<f.length;i++)
        {
        if(Modifier.isStatic(f[i].getModifiers()) || f[i].getName().equals("mrn")) continue;
        b.append("    public ").append(f[i].getType().getSimpleName()).append(' ').append(f[i].getName()).append(';');
        dField df=field(d,f[i].getName());
        if(df!=null && df.description!=null) b.append("   // ").append(df.description);
        // Example: a field whose default is 10 gets the suffix default "10"; an empty default adds
        // nothing.
        if(df!=null && df.defaultValue!=null && df.defaultValue.length()>0) b.append("   default \"").append(df.defaultValue).append('"');
        b.append('\n');
        }
      }
     else b.append("    (no nested class ").append(name).append(")\n");
    b.append('\n');
    }

  static dField field(dStructure d,String name)
    {
    // This is a linear search by exact name. A null structure or field list gives null, so callers
    // check the result before use.
    if(d==null || d.getFields()==null) return null;
    dField[] f=d.getFields();
    for(int i=0;i<f.length;i++) if(f[i].name.equals(name)) return f[i];
    return null;
    }

  /** Shows the robot's request and response classes in a window. */
  public static JFrame Info(Agent a)
    {
    JTextArea t=new JTextArea(describe(a));
    t.setEditable(false);
    t.setFont(new Font("Monospaced",Font.PLAIN,12));
    JFrame f=new JFrame("Classes of "+a.getAgentName());
    f.getContentPane().add(new JScrollPane(t));
    f.setSize(600,400);
    f.setLocationRelativeTo(null);
    f.setVisible(true);
    return f;
    }

  /** The java code of a program that uses the robot. */
  public static String code(Agent a,String className)
    {
    Class ac=a.getClass();
    String n=ac.getName();
    // The package is everything before the last dot. A class in the default package gives "", and
    // no package line is written.
    String pkg=n.lastIndexOf('.')>0?n.substring(0,n.lastIndexOf('.')):"";
    String s=ac.getSimpleName();
    StringBuffer b=new StringBuffer();
    if(pkg.length()>0) b.append("package ").append(pkg).append(";\n\n");
    b.append("/**\n * Uses the robot ").append(s).append(": fills its request, submits it and prints its result.\n */\n");
    b.append("public class ").append(className).append("\n  {\n");
    b.append("  public static void main(String[] args) throws Exception\n    {\n");
    b.append("    ").append(s).append(" agent=new ").append(s).append("();\n");
    Class rq=nested(a,"Request");
    if(rq==null)
      b.append("    // ").append(s).append(" declares no Request class.\n    Sight.Request request=null;\n");
     else
      {
      // A static Request is created with new Robot.Request(), an inner one with agent.new
      // Request(). The inner form relies on the agent variable declared just above.
      b.append("    ").append(s).append(".Request request=")
       .append(Modifier.isStatic(rq.getModifiers())?"new "+s+".Request();\n":"agent.new Request();\n");
      dStructure d=dds(a,true);
      Field[] f=rq.getFields();
      for(int i=0;i<f.length;i++)
        {
        if(Modifier.isStatic(f[i].getModifiers()) || f[i].getName().equals("mrn")) continue;
        dField df=field(d,f[i].getName());
        String def=df==null || df.defaultValue==null?"":df.defaultValue;
        Class t=f[i].getType();
        String v=null;
        // Fields that can hold a String get the default as an escaped literal, so a"b becomes
        // "a\"b". Primitive fields accept only digits, dots and a leading minus, so 1.5 passes. A
        // default such as abc leaves a commented-out assignment to fill in by hand.
        if(t.isAssignableFrom(String.class)) v="\""+def.replace("\\","\\\\").replace("\"","\\\"")+"\"";
         else if(t.isPrimitive() && def.matches("-?[0-9.]+")) v=def;
        if(v==null) b.append("    // request.").append(f[i].getName()).append("=...;\n");
         else b.append("    request.").append(f[i].getName()).append('=').append(v).append(';')
               .append(df!=null && df.description!=null?"   // "+df.description:"").append('\n');
        }
      }
    b.append("    Sight.Agents.Request submission=Sight.Agents.Request.submit(agent,request,request.getKey());\n");
    Class rs=nested(a,"Result");
    Class rc=nested(a,"Record");
    // Printing each record field needs both the nested Result and Record classes. Otherwise result
    // is typed as plain Sight.Result and only its report is printed.
    if(rs!=null && rc!=null)
      {
      b.append("    ").append(s).append(".Result result=(").append(s).append(".Result)submission.getResult();\n");
      b.append("    for(int i=0;i<result.a.length;i++)\n      {\n");
      b.append("      ").append(s).append(".Record r=result.a[i];\n");
      Field[] f=rc.getFields();
      for(int i=0;i<f.length;i++)
        if(!Modifier.isStatic(f[i].getModifiers()))
          b.append("      System.out.println(\"").append(f[i].getName()).append(": \"+r.").append(f[i].getName()).append(");\n");
      b.append("      }\n");
      }
     else b.append("    Sight.Result result=(Sight.Result)submission.getResult();\n");
    b.append("    System.out.println(result.getReport(2));\n");
    b.append("    }\n  }\n");
    return b.toString();
    }

  /**
   * Writes the program using the robot next to the robot's class (or under the java folder
   * for robots of the class path) and opens it in the java editor.
   * @return the file written
   */
  public static File Generate(Agent a)
    {
    String cn="Use_"+a.getClass().getSimpleName();
    // A null folder means the loader knows no folder for the class. The program then goes under
    // the java folder by package, so robots.Foo gives JavaFolder/robots/Use_Foo.java.
    File dir=AgentClassLoader.getFolder(a.getClass());
    if(dir==null)
      {
      String n=a.getClass().getName();
      String pkg=n.lastIndexOf('.')>0?n.substring(0,n.lastIndexOf('.')):"";
      dir=new File(Options.current.getJavaFolder(),pkg.replace('.',File.separatorChar));
      }
    File f=new File(dir,cn+".java");
    multiEdit.launch_file(f,code(a,cn));
    return f;
    }
  }
