package Sight.tools.xCreator;

import Sight.Generators.Form;
import Sight.dds.Records;
import Sight.tools.xCreator.swing.pnField;
import Sight.tools.xCreator.tEngine.enAbstractEngine;
import Sight.tools.xCreator.tEngine.enWebMacro;
import Sight.tools.xForm.fControls.Control;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Base of the robot generators. A generator puts values and code sections into the template
 * engine <code>context</code> and renders its template into the Java source of a robot.
 * <p>
 * A section collects lines (<code>p</code>) between <code>openSection(name)</code> and
 * <code>closeSection()</code> and is put into the context under its name. What the methods
 * here put:
 * <ul>
 * <li>writeDeclarations: <code>name</code> (class name), <code>package</code>, <code>imports</code>
 * (sorted class/package names, see addImportStatements);
 * <li>writeFillRecord: section <code>fill_&lt;last closed section&gt;</code> (e.g. fill_record):
 * one statement per field of the last getFieldArray, assigning <code>record.&lt;field&gt;</code>
 * from column recNum of <code>String[] raw</code>;
 * <li>writeRequestSubmissionPart: sections <code>request</code> (the request fields, with their
 * defaults) and <code>form_parameters</code> (statements adding the form to
 * <code>AMap Parameters</code> from <code>Request R</code>), <code>Request_dds</code> (Records)
 * and <code>mandatoryAssignments</code> (String[] of statements setting the fields of
 * <code>Request r</code>);
 * <li>writeConstructor: section <code>constructor</code> (description, form and master URL).
 * </ul>
 */
public abstract class robot_maker {

  public enAbstractEngine context = new enWebMacro();

  StringBuffer section;
  String sectionName;
  String lastSection;
  int indent;
  Field[] lastFields = new Field[0];

  public abstract String getTemplateName();

  public abstract Container getPanelContainingFields();

  //                                                     ========
  //                                                     Sections
  //                                                     ========

  public void openSection(String name, int indent) {
    section = new StringBuffer();
    sectionName = name;
    this.indent = indent;
  }

  public void openSection(String name) {
    openSection(name, 0);
  }

  /** Adds a line to the open section. */
  public void p(String line) {
    for (int i = 0; i < indent; i++)
      section.append(' ');
    section.append(line).append('\n');
  }

  public void closeSection() {
    context.put(sectionName, section.toString());
    lastSection = sectionName;
  }

  /** Writes the declaration of a String array holding these values. */
  public void arr(String name, String[] values) {
    p("String[] " + name + " = {");
    if (values != null)
      for (int i = 0; i < values.length; i++)
        p("  " + quote(values[i]) + (i < values.length - 1 ? "," : ""));
    p("};");
  }

  //                                                     ======
  //                                                     Fields
  //                                                     ======

  public Field[] getFieldArray() {
    return getFieldArray(getPanelContainingFields());
  }

  /** The fields edited in the field editors (pnField) of this container. */
  public Field[] getFieldArray(Container c) {
    ArrayList l = new ArrayList();
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component k = c.getComponent(i);
      if (k instanceof pnField)
        l.add(((pnField) k).getField());
    }
    lastFields = (Field[]) l.toArray(new Field[l.size()]);
    return lastFields;
  }

  /** Writes how a record is filled from its raw columns, for the fields last read. */
  public void writeFillRecord() {
    Field[] fields = lastFields;
    openSection("fill_" + lastSection, 8);
    for (int i = 0; i < fields.length; i++) {
      Field f = fields[i];
      String from = "raw[" + f.recNum + "]";
      p("if (raw.length > " + f.recNum + ") record." + f.name + " = " + f.pn.getAssigmentString(from) + ";");
    }
    closeSection();
  }

  //                                                     =================
  //                                                     Form and requests
  //                                                     =================

  public void writeDeclarations(Form form) {
    context.put("name", identifier(form.agentName));
    context.put("package", form.Package == null ? "" : form.Package.trim());
    TreeSet imports = new TreeSet();
    addImportStatements(imports);
    context.put("imports", new ArrayList(imports));
  }

  /** The classes and packages (ending with ".*") the generated source imports. */
  public void addImportStatements(Collection b) {
    b.add("Sight.Agents.Agent");
    b.add("Sight.Structures.AMap");
    b.add("Sight.dds.*");
    b.add("java.io.Serializable");
    b.add("java.net.URL");
  }

  /**
   * The request fields are the included, named parameter controls of the form; the other
   * included controls are sent with their fixed values.
   */
  public void writeRequestSubmissionPart(Form form) {
    ArrayList fields = new ArrayList();
    ArrayList mandatory = new ArrayList();
    openSection("form_parameters", 8);
    for (int i = 0; i < form.f.size(); i++) {
      Control c = (Control) form.f.get(i);
      if (!c.included)
        continue;
      if (c.parameter && c.name.length() > 0 && !c.name.startsWith("connect:")) {
        String id = identifier(c.name);
        if (!contains(fields, id)) {
          Field f = new Field();
          f.name = id;
          f.dataType = "String";
          f.comment = c.comment;
          f.description = c.comment == null || c.comment.length() == 0 ? null : c.comment;
          f.defaultValue = c.value == null ? "" : c.value;
          fields.add(f);
          mandatory.add("r." + id + " = " + quote(f.defaultValue) + ";");
        }
        p("Parameters.add(" + quote(c.name) + ", R." + id + ");");
      }
      else
        p("Parameters.add(" + quote(c.name) + ", " + quote(c.value) + ");");
    }
    closeSection();

    openSection("request", 8);
    for (int i = 0; i < fields.size(); i++) {
      Field f = (Field) fields.get(i);
      if (f.description != null)
        p("/** " + f.description + " */");
      p("public String " + f.name + " = " + quote(f.defaultValue) + ";");
    }
    closeSection();
    context.put("Request_dds", new Records(false, (Field[]) fields.toArray(new Field[fields.size()])));
    context.put("mandatoryAssignments", mandatory.toArray(new String[mandatory.size()]));
  }

  static boolean contains(ArrayList fields, String name) {
    for (int i = 0; i < fields.size(); i++)
      if (((Field) fields.get(i)).name.equals(name))
        return true;
    return false;
  }

  public void writeConstructor(Form form) {
    openSection("constructor", 8);
    p("setDescription(" + quote(form.Description) + ");");
    String url = form.get("connect:url");
    if (url != null)
      p("setFormURL(" + quote(url) + ");");
    String master = form.get("connect:master");
    if (master != null)
      p("setMasterURL(" + quote(master) + ");");
    closeSection();
  }

  //                                                     ======
  //                                                     Output
  //                                                     ======

  public String getGeneratedCode() {
    return context.getGeneratedCode(getTemplateName());
  }

  /** Writes the source to outputFolder/package folders/agentName.java. */
  public File store(String code, Form form) {
    String pkg = form.Package == null ? "" : form.Package.trim().replace('.', File.separatorChar);
    File dir = new File(form.outputFolder, pkg);
    File file = new File(dir, identifier(form.agentName) + ".java");
    try {
      dir.mkdirs();
      Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
      w.write(code);
      w.close();
    }
    catch (Exception exc) {
      System.out.println("Unable to store " + file.getAbsolutePath() + ": " + exc);
    }
    return file;
  }

  //                                                     =====
  //                                                     Tools
  //                                                     =====

  /** A Java string literal of this text ("null" for null). */
  public static String quote(String s) {
    if (s == null)
      return "null";
    StringBuffer b = new StringBuffer("\"");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': b.append("\\\""); break;
        case '\\': b.append("\\\\"); break;
        case '\n': b.append("\\n"); break;
        case '\r': b.append("\\r"); break;
        case '\t': b.append("\\t"); break;
        default: b.append(c);
      }
    }
    return b.append('"').toString();
  }

  /** The name made a Java identifier: other characters become '_'. */
  public static String identifier(String s) {
    if (s == null || s.length() == 0)
      return "_";
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      b.append((i == 0 ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c)) ? c : '_');
    }
    return b.toString();
  }
}
