/*
 * A Swing panel that edits the settings of one table column: its record name, value type, comment,
 * report level, hyperlink options and whether it goes into the result. setColumn loads a Column
 * into the widgets, and getColumn or getField builds a fresh Column back from them. The record
 * number is carried between those calls in colNum. The type chosen in the combo, whose entries
 * come from TypeManager.getTypes(), drives getAssigmentString and getDeclarationString, which turn
 * an expression or name into generated source text. The raw sample values are kept so that
 * toggling "no html" can redisplay them with or without tags.
 */
package Sight.tools.xTable;

import Sight.dds.TypeManager;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.tools.xCreator.Field;
import Sight.util.htmlScan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import jxSight.JHorizontalList;

public class rmColumn
  extends JPanel
{
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jOptions = new JPanel();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JPanel pnHyperlink = new JPanel();
  JPanel jHyperlinkNamePanel = new JPanel();
  JTextField jURLRecordName = new JTextField();
  BorderLayout borderLayout4 = new BorderLayout();
  JLabel jLabel3 = new JLabel();
  JCheckBox chIncludeURL = new JCheckBox();
  /**
   * Thin horizontal bars are installed into spSamples and spComment in jbInit; their preferred
   * height of 8 keeps those rows compact.
   */
  JScrollBar sbSamples = new JScrollBar(JScrollBar.HORIZONTAL);
  JScrollBar sbComment = new JScrollBar(JScrollBar.HORIZONTAL);

  /**
   * If jbInit fails, the error is printed and a partly built panel is left in place rather than
   * throwing to the caller.
   */
  public rmColumn()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Sets texts, layouts and listeners, then stacks the option rows into jOptions: divider line,
   * heading, samples, hyperlink, comment and flags. The column header and the include box go above
   * them in jPanel6. Many widgets used here are declared further down the class, but field
   * initializers all run before the constructor body, so their order of declaration does not
   * matter.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    jOptions.setLayout(verticalFlowLayout1);
    jHyperlinkNamePanel.setLayout(borderLayout4);
    borderLayout4.setHgap(5);
    jLabel3.setText("Hyperlink record name");
    pnHyperlink.setLayout(gridBagLayout3);
    chIncludeURL.setText("Include hyperlink into result");
    // The hyperlink starts included; setColumn overwrites this from the loaded column.
    chIncludeURL.setSelected(true);
    jPanel1.setLayout(borderLayout2);
    borderLayout2.setHgap(5);
    jLabel1.setText("Values");
    // Keeping the bar always shown gives the row a steady height whether or not the samples
    // overflow.
    spSamples.setHorizontalScrollBarPolicy(JScrollPane.
                                           HORIZONTAL_SCROLLBAR_ALWAYS);
    spSamples.setHorizontalScrollBar(sbSamples);
    jPanel4.setLayout(borderLayout6);
    spComment.setHorizontalScrollBarPolicy(JScrollPane.
                                           HORIZONTAL_SCROLLBAR_ALWAYS);
    spComment.setHorizontalScrollBar(sbComment);
    borderLayout6.setHgap(5);
    jLabel4.setText("Comment on this field ");
    sbSamples.setPreferredSize(new Dimension(48, 8));
    sbComment.setPreferredSize(new Dimension(48, 8));
    jLabel5.setText("Include in reports wiht level");
    jLabel6.setText("and higher");
    bDefineType.setMargin(new Insets(2, 4, 2, 4));
    bDefineType.setText("New...");
    bDefineType.addActionListener(new java.awt.event.ActionListener()
                                 {
      public void actionPerformed(ActionEvent e)
      {
        bDefineType_actionPerformed(e);
      }
    });
    tpLabel.setText("Type");
    pnHeading.setLayout(gridBagLayout1);
    cbNoHtml.setText("no html");
    cbNoHtml.addActionListener(new java.awt.event.ActionListener()
                               {
      public void actionPerformed(ActionEvent e)
      {
        cbNoHtml_actionPerformed(e);
      }
    });
    jLabel2.setText("Record name");
    pnLine.setPreferredSize(new Dimension(390, 4));
    pnLine.setBorder(BorderFactory.createRaisedBevelBorder());
    pnLine.setBackground(new Color(125, 199, 52));
    cbSequence.setText("plain sequence");
    chInclude.setSelected(true);
    chInclude.setText("Include into result");
    chInclude.setActionCommand("Include into result");
    chInclude.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        chInclude_actionPerformed(e);
      }
    });
    jColHeader.setBackground(new Color(217, 217, 217));
    jColHeader.setBorder(BorderFactory.createRaisedBevelBorder());
    jColHeader.setEditable(false);
    jColHeader.setText("Column 1");
    jPanel6.setLayout(gridBagLayout2);
    this.add(jOptions, BorderLayout.CENTER);
    jOptions.add(pnLine, null);
    jOptions.add(pnHeading, null);
    pnHeading.add(jLabel2,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 5), 0, 0));
    pnHeading.add(jRecordName,
                  new GridBagConstraints(1, 0, 1, 1, 2.0, 0.0
                                         , GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
    pnHeading.add(tpLabel,
                  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 8, 0, 5), 0, 0));
    pnHeading.add(jType,
                  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
    pnHeading.add(bDefineType,
                  new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));
    jOptions.add(spSamples, null);
    spSamples.getViewport().add(jPanel1, null);
    jPanel1.add(jLabel1, BorderLayout.WEST);
    jPanel1.add(jSamples, BorderLayout.CENTER);
    jOptions.add(pnHyperlink, null);
    pnHyperlink.add(chIncludeURL,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
    pnHyperlink.add(jHyperlinkNamePanel,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(0, 0, 0, 0), 0, 0));
    jHyperlinkNamePanel.add(jLabel3, BorderLayout.WEST);
    jHyperlinkNamePanel.add(jURLRecordName, BorderLayout.CENTER);
    jOptions.add(spComment, null);
    jOptions.add(jPanel5, null);
    jPanel5.add(cbSequence, null);
    jPanel5.add(cbNoHtml, null);
    jPanel5.add(jLabel5, null);
    jPanel5.add(jReportLimit, null);
    jPanel5.add(jLabel6, null);
    this.add(jPanel6, BorderLayout.NORTH);
    jPanel6.add(jColHeader,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 0), 0, 0));
    jPanel6.add(chInclude,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 10, 0, 0), 0, 0));
    spComment.getViewport().add(jPanel4, null);
    jPanel4.add(jLabel4, BorderLayout.WEST);
    jPanel4.add(jComment, BorderLayout.CENTER);
    // The item index is the report level stored in reportLimit, so these entries must stay in the
    // order 0, 1, 2.
    jReportLimit.addItem("0 - one word");
    jReportLimit.addItem("1 - one sentence");
    jReportLimit.addItem("2 - details");
    // Combo entries are the first element of each type row, in TypeManager order;
    // getDeclarationString relies on the combo index matching that row index.
    String[][] types = TypeManager.getTypes();
    for (int i = 0; i < types.length; i++)
      jType.addItem(types[i][0]);

  }

  /**
   * Wraps the expression as the boxes say before applying the type template. With both boxes
   * ticked, "x" becomes getPlainSequence(noHtml(x)).
   */
  public String getAssigmentString(String from)
  {
    if (cbNoHtml.isSelected())
      from = "noHtml(" + from + ")";
    if (cbSequence.isSelected())
      from = "getPlainSequence(" + from + ")";
    return _getAssigmentString(from);
  }

  /**
   * Finds the type row whose name matches the selection, ignoring case, and puts the expression in
   * place of the template's last '&'. For example, template "new T(&)" with "x" gives "new T(x)".
   * If no row matches, it falls back to a constructor call on the selected name.
   */
  String _getAssigmentString(String from)
  {
    String selected = (String) jType.getSelectedItem();
    String[][] types = TypeManager.getTypes();
    for (int i = 0; i < types.length; i++)
      if (types[i][0].equalsIgnoreCase(selected))
      {
        // the last '&' in the template marks where the value is inserted
        int pos = types[i][2].lastIndexOf('&');
        return types[i][2].substring(0, pos) + from
            + types[i][2].substring(pos + 1);
      }
    return " new " + selected + "(" + from + ")";
  }

  /**
   * Static variant that picks the type row by index instead of from the combo. idx must lie within
   * getTypes(), and the template must contain '&', or substring throws.
   */
  public static String getAssigmentString(String from, int idx)
  {
    String[] type = TypeManager.getTypes()[idx];
    int pos = type[2].lastIndexOf('&');
    return type[2].substring(0, pos) + from + type[2].substring(pos + 1);
  }

  /**
   * Joins the second element of the selected type row with the name; for example, "int" and
   * "count" give "int count". With nothing selected the index is -1 and the array lookup throws.
   */
  public String getDeclarationString(String from)
  {
    String[] type = TypeManager.getTypes()[jType.getSelectedIndex()];
    return type[1] + " " + from;
  }

  /**
   * The hyperlink row is shown, and its box enabled, only when the column has a URL. getColumn
   * reads that enabled state back as urlExists, so the two must stay in step.
   */
  public void setColumn(Column column)
  {
    pnHyperlink.setVisible(column.urlExists);
    chIncludeURL.setSelected(column.urlInclude);
    chIncludeURL.setEnabled(column.urlExists);
    chInclude.setSelected(column.include);
    jRecordName.setText(column.name);
    jURLRecordName.setText(column.recUrlName);
    // recNum is shown in the header and kept in colNum so getColumn can return it; the panel
    // offers no way to edit it.
    jColHeader.setText("Column " + column.recNum);
    colNum = column.recNum;
    jComment.setText(column.comment);
    // Limits past the last choice (no report) are left to the current selection.
    if (column.reportLimit < jReportLimit.getItemCount())
      jReportLimit.setSelectedIndex(column.reportLimit);
    this.Samples = column.sampleValues;
    setSamples(column.sampleValues);

  }

  /**
   * Builds a new Column from the current widget state, trimming both names. Samples and the
   * sequence and no-html boxes are not copied. The report level is the combo index, or -1 when
   * nothing is selected.
   */
  public Column getColumn()
  {
    Column column = new Column();
    column.name = jRecordName.getText().trim();
    column.recUrlName = jURLRecordName.getText().trim();
    column.include = chInclude.isSelected();
    column.urlInclude = chIncludeURL.isSelected();
    column.urlExists = chIncludeURL.isEnabled();
    column.recNum = colNum;
    column.reportLimit = (byte) jReportLimit.getSelectedIndex();
    column.comment = jComment.getText();
    return column;
  }

  /**
   * Returning a Column here requires Column to be assignable to Field.
   */
  public Field getField()
  {
    return getColumn();
  }

  /**
   * Stays -1 until setColumn runs.
   */
  int colNum = -1;
  /**
   * Holds the unfiltered values; jSamples holds only the copy that was last displayed.
   */
  String[] Samples;
  JScrollPane spSamples = new JScrollPane();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel4 = new JPanel();
  JTextField jComment = new JTextField();
  JScrollPane spComment = new JScrollPane();
  BorderLayout borderLayout6 = new BorderLayout();
  JLabel jLabel4 = new JLabel();
  JHorizontalList jSamples = new JHorizontalList();
  JPanel jPanel5 = new JPanel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JComboBox jReportLimit = new JComboBox();
  JComboBox jType = new JComboBox();
  JButton bDefineType = new JButton();
  JLabel tpLabel = new JLabel();
  JPanel pnHeading = new JPanel();

  /**
   * Stores the raw samples and shows them, stripped of tags by htmlScan.noHtmlTags when "no html"
   * is ticked. A null array skips filtering and goes to the list unchanged.
   */
  public void setSamples(String[] sample)
  {
    this.Samples = sample;
    if (cbNoHtml.isSelected() && sample != null)
    {
      String[] n = new String[sample.length];
      for (int i = 0; i < n.length; i++)
        n[i] = htmlScan.noHtmlTags(sample[i]);
      jSamples.setList(n);
    }
    else
      jSamples.setList(sample);
  }

  JCheckBox cbNoHtml = new JCheckBox();
  JTextField jRecordName = new JTextField();

  JLabel jLabel2 = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JPanel pnLine = new JPanel();
  JCheckBox cbSequence = new JCheckBox();
  /**
   * Redisplays the stored raw samples so the list follows the new box state.
   */
  void cbNoHtml_actionPerformed(ActionEvent e)
  {
    setSamples(Samples);
  }

  void bDefineType_actionPerformed(ActionEvent e)
  {

  }
  JCheckBox chInclude = new JCheckBox();
  JTextField jColHeader = new JTextField();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JPanel jPanel6 = new JPanel();
  /**
   * Hiding jOptions leaves only the header row and the include box visible for an excluded column.
   */
  void chInclude_actionPerformed(ActionEvent e)
  {
    jOptions.setVisible(chInclude.isSelected());
  }
}
