/*
 * Generates source for a robot backed by a trained Weka classifier by filling sections of the
 * specialised/Weka.jt template through the inherited openSection, p, closeSection and context
 * calls. create_robot must run first, because it stores the frmWeka panel in m, which the write
 * methods and getPanelContainingFields read. It then writes the result and request records, a
 * report generator, a request-to-response field transfer, the hex-encoded classifier and its
 * keywords. Finally it stores the generated code.
 */
package Sight.tools.xWeka;

import Sight.Generators.Form;
import Sight.dds.Records;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.robot_maker;
import Sight.tools.xCreator.swing.pnField;
import Sight.util.Libraries.Manager;

import java.awt.Container;
import java.io.NotSerializableException;
import java.util.Collection;

import javax.swing.JOptionPane;

public class rMaker extends robot_maker
{
  public String negativeExample="not set";
  public String positiveExample="not set";
  private frmWeka m;
  public void writeReportGenerator()
  {
    // Each field goes into every report level at or above its reportLimit, and level 2 also
    // carries the field comment. For example, reportLimit 1 puts the field in case 1 and default,
    // but not case 0.
    openSection("report_for_record", 14);
    StringBuffer
        level0 = new StringBuffer();
    StringBuffer
        level1 = new StringBuffer();
    StringBuffer
        level2 = new StringBuffer();

    Field fields[] = getFieldArray();
    for (int i = 0; i < fields.length; i++)
    {
      Field field = fields[i];
      if (field.reportLimit <= 0) // short report ?
        addReport(level0, field);
      if (field.reportLimit <= 1) // medium report ?
        addReport(level1, field);
      if (field.reportLimit <= 2) // full report ?
        addReport(level2, field, field.comment);

    }

    // The leading empty literal keeps each returned expression valid even when a level has no
    // fields.
    p("case 0: " + " return \"\"" + level0 + ";");
    p("case 1: " + " return \"\"" + level1 + ";");
    p("default:" + " return \"\"" + level2 + ";");
    closeSection();

  }

  public void writeResultDataStructure()
  {
    openSection("record", 8);
    Field[] fields = getFieldArray();
    for (int i = 0; i < fields.length; i++)
    {
      Field field = fields[i];
      if (field.comment != null && field.comment.length() > 0)
        p("/** " + field.comment + " */");
      p("public " + field.pn.getDeclarationString(field.name) + ";");
    }
    closeSection();
    context.put("Result_dds", new Records(false, fields));
    writeFillRecord();
  }

  public void writeRequestDataStructure()
  {
    openSection("request_dir", 8);
    Field[] fields = getFieldArray(m.jRequestFields);// request fields, not response ones
    for (int i = 0; i < fields.length; i++)
    {
      Field field = fields[i];
      if (field.comment != null && field.comment.length() > 0)
        p("/** " + field.comment + " */");
      p("public " + field.pn.getDeclarationString(field.name) + ";");
    }
    closeSection();
    context.put("Request_dds", new Records(true, fields));// note the true here
    context.put("mandatoryAssignments", new String[] {}); // there are no
    // mandatory fields in the request
    writeFillRecord();
  }

  public String create_robot(Object controlComponent)
  {
    // Must be set before the write calls below, since they all read the panel through m.
    m = (frmWeka) controlComponent;
    Form form = m.getForm();

    context.put("baseClass", "Sight.Agents.Prototypes.Wrapper");
    context.put("name", m.getForm().agentName);
    context.put("negative",negativeExample);
    context.put("positive",positiveExample);

    writeDeclarations(form);

    context.put("masterURL", "http://www.cs.waikato.ac.nz/~ml/");
    context.put("Description", form.Description);

    writeResultDataStructure();
    writeRequestDataStructure();
    writeReportGenerator();
    writeConstructor(form);
    writeFieldTransfer();
    context.put("addGo", Boolean.TRUE);

    context.put("no_caching", new Boolean(!m.cbCache.isSelected()));
    context.put("Classifier", m.jClassifierClass.getSelectedItem());
    try
    {
      // If getHex throws, writeKeywords is skipped and a dialog is shown, but generation still
      // continues to the end.
      context.put("classifier_hex",
                  m.classifier.getHex());
      writeKeywords();
    }
    catch (NotSerializableException exc)
    {
      JOptionPane.showMessageDialog(null,
                                    exc.getMessage() +
                                    " is not serializable. \n" +
                                    "Sight cannot generate the functional robot generated using this analyser.");

    }
    catch (Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, "Unable to store the classifier or its keywords: " + e);
    }
    // Unless the no-fast box is ticked, the generated class also declares Fast.
    if (!m.cbNoFast.isSelected())
      context.put("implements", ", Fast");
    else
      context.put("implements", "");
    context.put("weka_path",
                Manager.Install(Options.current.
                                properties.getProperty("weka_folder", ""),
                                "weka.jar"));
    String s = getGeneratedCode();
    store(s, form);
    return s;
  }


  public void addReport(StringBuffer b, Field f)
  {
    // Each value is followed by a space in the generated report expression.
    b.append("+r." + f.name + "+\" \"");
  }

  public void addReport(StringBuffer b, Field f, String comment)
  {
    // The comment text is escaped into the generated string literal.
    b.append("+" + quote(" " + comment + ": ") + "+r." + f.name + "+\" \"");
  }


  public String getTemplateName()
  {
    return "specialised/Weka.jt";
  }
  public Container getPanelContainingFields()
  {
    return m.jResponseFields;
  }

  public void writePreScan(Form form)
  {
    // intentionally writes nothing
  }
  /**
   * Pairs request and response field panels by position, so both containers must hold pnField
   * components in matching order. There must also be at least as many response fields as request
   * ones.
   */
  public void writeFieldTransfer()
  {
    openSection("transfer",5);
    Container src = m.jRequestFields;
    Container dst = getPanelContainingFields();
    p("// transferring...");
    for (int i=0;i<src.getComponentCount();i++)
    {
      Field from = ((pnField) src.getComponent(i)).getField();
      Field to = ((pnField) dst.getComponent(i)).getField();
      p("record."+to.name+" = request."+from.name+";");
    }
    closeSection();
  }

  public void addImportStatements(Collection b)
  {
    super.addImportStatements(b);
    b.add("Sight.tools.xWeka.*");
    b.add("java.util.*");
    b.add("java.io.*");
    // java.io.* already covers Serializable, so its single import is dropped.
    b.remove("java.io.Serializable");
  }

  public void writeKeywords()
  {
    openSection("Keywords");
    arr("m_Keywords",m.m_Keywords);
    closeSection();
  }
}
