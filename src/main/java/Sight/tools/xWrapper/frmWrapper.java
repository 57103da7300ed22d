/*
 * A window for describing a screen-scraping agent and generating its Java source. Two tabs hold
 * stacked field editors: the request tab takes feInput option editors, and the response tab takes
 * pnField panels, each paired with a Field record. Add and Remove act on whichever tab is
 * selected. Generate passes this frame to rMaker, which reads the check boxes and the response
 * panel directly and returns code that is opened in an editor together with getForm's result.
 * getForm merges the provider's form with one input control per request editor.
 */
package Sight.tools.xWrapper;

import Sight.Generators.Form;
import Sight.Generators.formProvider;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.frmResponseAnalysisFrame;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.tools.xCreator.swing.pnField;
import Sight.tools.xForm.fControls.Control;
import Sight.tools.xForm.feInput;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class frmWrapper extends frmResponseAnalysisFrame implements formProvider
{
   public frmWrapper()
   {
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      // Field initializers run before the constructor body wherever they appear in the class, so
      // every component jbInit uses already exists. An IllegalArgumentException is reported by its
      // message only and stops the layout at that step.
      try{  jbInit();   }
      catch(IllegalArgumentException e) { System.out.println(e.getMessage()); }
      catch(Exception e)                { e.printStackTrace(); }
   }
   JPanel contentPane;
   BorderLayout borderLayout1 = new BorderLayout();
   JPanel jMainPanel = new JPanel();
   BorderLayout borderLayout2 = new BorderLayout();
   JTabbedPane jTabs = new JTabbedPane();
   JLabel jLeftMargin = new JLabel();
   JPanel jResponseFields = new JPanel();
   JPanel pnResponseFields = new JPanel();
   GridLayout gridLayout1 = new GridLayout();
   JScrollPane spFields = new JScrollPane();
   vertFlowLayout verticalFlowLayout2 = new vertFlowLayout();

   //Component initialization
   private void jbInit() throws Exception  
   {
      contentPane = (JPanel) this.getContentPane();
      contentPane.setLayout(borderLayout1);
      this.setSize(new Dimension(415, 300));
      this.setTitle("Direct result section generator");
      jMainPanel.setLayout(borderLayout2);

      jLeftMargin.setPreferredSize(new Dimension(10, 0));
      jResponseFields.setLayout(verticalFlowLayout2);
      pnResponseFields.setLayout(gridLayout1);
      spFields.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      // The tall fixed preferred height gives the scroll pane room for many stacked editors, and
      // the vertical bar is always shown.
      jResponseFields.setPreferredSize(new Dimension(100, 4000));
      bAddField.setMargin(new Insets(2, 2, 2, 2));
      bAddField.setText("Add field");
      bAddField.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            bAddField_actionPerformed(e);
         }
      });
      bGenerate.setMargin(new Insets(2, 2, 2, 2));
      bGenerate.setText("Generate");
      bGenerate.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            bGenerate_actionPerformed(e);
         }
      });
      cbSingle.setSelected(true);
      cbSingle.setText("one record");
      jPanel1.setLayout(verticalFlowLayout1);
      // A plain label that continues the check box caption on a second line; jLabel3 and jLabel1
      // do the same for the other two boxes.
      cbSingle_2.setText("      per result");
      jRequestFields.setPreferredSize(new Dimension(100, 4000));
      jRequestFields.setLayout(verticalFlowLayout3);
      pnRequestFields.setLayout(gridLayout2);
      spFields1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      // Both tab panels ask for the same size, so switching tabs does not resize the window
      // content.
      pnRequestFields.setPreferredSize(new Dimension(480, 480));
      pnResponseFields.setPreferredSize(new Dimension(480, 480));
      bRemoveField.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            bRemoveField_actionPerformed(e);
         }
      });
      bRemoveField.setText("Remove");
      bRemoveField.setMargin(new Insets(2, 2, 2, 2));
      cbCache.setSelected(true);
      cbCache.setText("cache");
      jLabel3.setText("      results");
      cbNoFast.setSelected(true);
      cbNoFast.setText("Run in a");
      jLabel1.setText("      separate thread");
      contentPane.setPreferredSize(new Dimension(640, 480));
      // Each tab is a grid panel holding a scroll pane, and that scroll pane's viewport shows the
      // vertical-flow panel where editors are added.
      jTabs.add(pnRequestFields, "Request fields");
      pnRequestFields.add(spFields1, null);
      jTabs.add(pnResponseFields, "Response fields");
      pnResponseFields.add(spFields, null);
      spFields1.getViewport().add(jRequestFields, null);
      spFields.getViewport().add(jResponseFields, null);
      contentPane.add(jMainPanel, BorderLayout.NORTH);
      contentPane.add(jLeftMargin, BorderLayout.WEST);
      // The east column stacks the buttons, check boxes and caption labels in the order they are
      // added below.
      contentPane.add(jPanel1, BorderLayout.EAST);
      jPanel1.add(bAddField, null);
      jPanel1.add(bRemoveField, null);
      jPanel1.add(cbSingle, null);
      jPanel1.add(cbSingle_2, null);
      jPanel1.add(cbCache, null);
      jPanel1.add(jLabel3, null);
      jPanel1.add(cbNoFast, null);
      jPanel1.add(jLabel1, null);
      jPanel1.add(bGenerate, null);
      contentPane.add(jTabs, BorderLayout.CENTER);
      this.getContentPane().add(contentPane, null);
   }
   JPanel jPanel1 = new JPanel();
   JButton bAddField = new JButton();
   JButton bGenerate = new JButton();
   JCheckBox cbSingle = new JCheckBox();
   vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
   JLabel cbSingle_2 = new JLabel();
   JPanel jRequestFields = new JPanel();
   GridLayout gridLayout2 = new GridLayout();
   JPanel pnRequestFields = new JPanel();
   vertFlowLayout verticalFlowLayout3 = new vertFlowLayout();
   JScrollPane spFields1 = new JScrollPane();
   JButton bRemoveField = new JButton();
   JCheckBox cbCache = new JCheckBox();
   JLabel jLabel3 = new JLabel();
   JCheckBox cbNoFast = new JCheckBox();
   JLabel jLabel1 = new JLabel();

   public void addField()
   {
      JPanel fields = null;
      // An identity comparison against the two tab panels decides which list receives the new
      // editor; any other selection adds nothing.
      if(jTabs.getSelectedComponent() == pnRequestFields)
      {
         fields = jRequestFields;
         feInput f = new feInput();
         // Names use the current count, so the first is op_0. After the last editor is removed,
         // the next add reuses its number.
         String name = "op_"+fields.getComponentCount();
         f.setLabel("option:");
         f.setId(name);
         f.setNameEditable(true);
         f.setParameter(true);
         f.setIncluded(true);
         fields.add(f);

      }
      else if(jTabs.getSelectedComponent() == pnResponseFields)
      {                
         fields = jResponseFields;
         String name = "field_"+fields.getComponentCount();
      
         pnField p  = new pnField();         
         Field field = new Field();
            // recNum is the zero-based position the panel takes; for example, the third response
            // field gets recNum 2 and the name field_2.
            field.recNum = fields.getComponentCount();
            field.name = name;
            field.pn = p;
            // Field and panel reference each other, so code holding either one can reach the
            // other.
            p.setField(field);
         fields.add(p);
      }
      else
         System.out.println("Cannot find the selected tab!");
      if(fields != null)
      {
         // Revalidate and repaint are needed because the panel may change while the window is
         // already visible.
         fields.revalidate();
         fields.repaint();
      }
   }
   void removeField()
   {
      JPanel fields = null;
      if(jTabs.getSelectedComponent() == pnRequestFields)
         fields = jRequestFields;
      else if(jTabs.getSelectedComponent() == pnResponseFields)
         fields = jResponseFields;
      else
         System.out.println("Cannot find the selected tab!");
      if(fields!=null && fields.getComponentCount()>0)
      {
         // Only the last editor is removed; an empty list is left as it is.
         fields.remove(fields.getComponentCount() - 1);
         fields.revalidate();
         fields.repaint();
      }
   }
   void mnExtraField_actionPerformed(ActionEvent e)
   {
      try
      {  addField();
      }
      catch(Exception exc)
      {
         if(exc != null)
            System.out.println(exc.getMessage());
         exc.printStackTrace();
      }
   }

   void mnGenerateJava_actionPerformed(ActionEvent e)
   {
      rMaker r = new rMaker();
      // create_robot calls getForm itself, and getForm is called again here to build the form
      // handed to the editor.
      String java = r.create_robot(this);
      multiEdit.launch_form(getForm(),java);
      
   }


   public void addSample(CharSequence htmlCode, String URL){};

   void bAddField_actionPerformed(ActionEvent e)
   {
      mnExtraField_actionPerformed(e);
   }

   void bGenerate_actionPerformed(ActionEvent e)
   {
      mnGenerateJava_actionPerformed(e);
   }

   void bRemoveField_actionPerformed(ActionEvent e)
   {
      removeField();
   }
   public Form getForm()
   {
      // The request controls are appended to the form returned by the provider.
      Form f = getFormProvider().getForm();
      
      for(int i = 0;i<jRequestFields.getComponentCount();i++)
      {
         // The cast holds because addField only ever adds feInput editors to the request panel.
         feInput   fe = (feInput)jRequestFields.getComponent(i);
         Control   k  = new Control();
         k.type = "input";
         // Controls are appended in the order the editors appear on the tab.
         k.updateValue(fe);
         f.Add(k);
      }
      return f;
   }
}
