/*
 * Generates Java source for a scraper agent based on Sight.Agents.Prototypes.Wrapper from a
 * frmWrapper window, using the section and context machinery of robot_maker. create_robot must run
 * first, because it stores the frame that the other methods read through m. It then writes each
 * part in a fixed order before getGeneratedCode collects the result and store saves it.
 */
package Sight.tools.xWrapper;

import Sight.Generators.Form;
import Sight.dds.Records;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.robot_maker;

import java.awt.Container;
import java.util.Collection;

/**
 * a robot generator for Screen scrapers
 */
public class rMaker extends robot_maker
{
   private frmWrapper m;
   public void writeReportGenerator()
   {
      openSection("report_for_record", 14);

      StringBuffer caseZero = new StringBuffer();
      StringBuffer caseOne  = new StringBuffer();
      StringBuffer caseDefault = new StringBuffer();
      Field[] fields = getFieldArray();
      for(int i =0;i<fields.length;i++)
      {
         Field field = fields[i];
         // reportLimit selects the cases a field appears in: 0 puts it in all three, 1 in case 1
         // and default, 2 only in default, and anything above 2 in none.
         if(field.reportLimit <= 0)
            addReport(caseZero, field);
         if(field.reportLimit <= 1)
            addReport(caseOne, field);
         if(field.reportLimit <= 2)
            addReport(caseDefault, field, field.comment);
      }
      // For a single field named a with limit 0, this emits: case 0:  return ""+r.a+" ";
      p("case 0:  return \"\"" + caseZero +";");
      p("case 1:  return \"\"" + caseOne + ";");
      p("default: return \"\""+ caseDefault+ ";");
      closeSection();
   }
   
   public void writeResultDataStructure()
   {
      openSection("record", 8);
      Field[] fields = getFieldArray();
      for(int i =0;i<fields.length;i++)
      {
         Field field = fields[i];
         if(field.comment != null&& field.comment.length()>0)
            p("/** "+ field.comment+ " */");
         // The panel paired with the field supplies the declared type, and the field name becomes
         // the member name.
         p("public "+field.pn.getDeclarationString(field.name)+";");
      }
      closeSection();  
      // An unchecked "one record" box makes the result a multiple-record set.
      context.put("Result_dds", new Records(!m.cbSingle.isSelected(),fields));
      writeFillRecord();
   }

   public String create_robot(Object controlComponent)
   {
      context.put("baseClass", "Sight.Agents.Prototypes.Wrapper");
      m = (  frmWrapper)controlComponent;
      Form  form = m.getForm();
      writeDeclarations(form);
      context.put("masterURL", form.get("connect:master"));
      context.put("Description", form.Description);

      
      writeResultDataStructure();
      
      writeRequestSubmissionPart(form);
      writeReportGenerator();
      writeConstructor(form);
      context.put("addGo", Boolean.TRUE);
      context.put("single", new Boolean(m.cbSingle.isSelected()));
      context.put("no_caching",new Boolean(!m.cbCache.isSelected()));
      // Unchecking "Run in a separate thread" adds Fast to the implements clause.
      if(!m.cbNoFast.isSelected()) context.put("implements", ", Fast");
      else context.put("implements", "");
      
      String s = getGeneratedCode();
      store(s,form);
      return s;
   }

   public void writePreScan(Form form)
   {
   }
   @Override
   public void addImportStatements(Collection b)
   {
      super.addImportStatements(b);
      b.add("Sight.Agents.Prototypes.*");
   }
   
   
   public void addReport(StringBuffer buffer, Field field)
   {
      buffer.append("+r."+field.name+"+\" \"");
   }

   public void addReport(StringBuffer buffer, Field field, String comment)
   {
      // For the comment price and the field p, this appends: +" price: "+r.p+" "
      buffer.append("+\" "+comment+": \"+r."+field.name+"+\" \"");
   }

   public String getTemplateName()
   {
      // The template is chosen by whether the frame's provider supplies a form.
      if(m.getForm() == null)
         return "Agent_result.jt";
      else        return "Agent_manual.jt";
   }

   public Container getPanelContainingFields()
   {
      // The response-field panel is handed to the base class as the container that holds the
      // fields.
      return m.jResponseFields;
   }
}
