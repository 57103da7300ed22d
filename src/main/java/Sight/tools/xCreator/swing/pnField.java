/*
 * Shows one record field in a two-row grid, with name, type and column on the first row and
 * comment and report level on the second, and turns it back into a Field. setField loads a Field
 * into the widgets and links that Field to this panel. getField builds a new Field from what is on
 * screen. The type box holds the first entry of each row of TypeManager.getTypes(). Its selected
 * index therefore picks the row whose second entry gives the type written into the Field and into
 * declarations.
 */
package Sight.tools.xCreator.swing;

import Sight.dds.TypeManager;
import Sight.tools.xCreator.Field;
import Sight.tools.xTable.rmColumn;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Editor of one record field: name, type, the column it is read from, report level and comment.
 */
public class pnField extends JPanel {

  JTextField jName = new JTextField(10);
  JComboBox jType = new JComboBox();
  /**
   * Column numbers run from 0 to 999 in steps of 1 and start at 0.
   */
  JSpinner jColumn = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
  JComboBox jReportLimit = new JComboBox(new String[] { "0 - one word", "1 - one sentence", "2 - details",
      "3 - never" });
  JTextField jComment = new JTextField(20);
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  public pnField() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(gridBagLayout1);
    setBorder(BorderFactory.createEtchedBorder());
    // Items are added in the order of getTypes, so box index i is row i; getField and
    // getDeclarationString depend on this match.
    String[][] types = TypeManager.getTypes();
    for (int i = 0; i < types.length; i++)
      jType.addItem(types[i][0]);
    jColumn.setToolTipText("Column of the raw record (line or cell number, from 0) the value is read from");
    jReportLimit.setToolTipText("Lowest report level that shows this field");
    add(new JLabel("Name"), c(0, 0, 0));
    add(jName, c(1, 0, 1));
    add(new JLabel("Type"), c(2, 0, 0));
    add(jType, c(3, 0, 0));
    add(new JLabel("Column"), c(4, 0, 0));
    add(jColumn, c(5, 0, 0));
    add(new JLabel("Comment"), c(0, 1, 0));
    add(jComment, c(1, 1, 1));
    add(new JLabel("Report"), c(2, 1, 0));
    // The report box spans columns 3 to 5, under the type and column boxes, and keeps its
    // preferred width.
    add(jReportLimit, new GridBagConstraints(3, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(2, 3, 2, 3), 0, 0));
  }

  /**
   * Gives one-cell constraints; a weight above 0 also fills horizontally, so the name and comment
   * fields (weight 1) take the spare width.
   */
  static GridBagConstraints c(int x, int y, double wx) {
    return new GridBagConstraints(x, y, 1, 1, wx, 0.0, GridBagConstraints.WEST,
        wx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, new Insets(2, 3, 2, 3), 0, 0);
  }

  /** Shows this field; it gets this panel as its editor. */
  public void setField(Field f) {
    f.pn = this;
    jName.setText(f.name == null ? "" : f.name);
    int t = TypeManager.indexOf(f.dataType);
    // A data type not found among the known types falls back to the first one.
    jType.setSelectedIndex(t < 0 ? 0 : t);
    jColumn.setValue(new Integer(f.recNum));
    // Clamps the level to 0..3, so 5 shows "3 - never" and -1 shows "0 - one word".
    jReportLimit.setSelectedIndex(Math.max(0, Math.min(3, f.reportLimit)));
    jComment.setText(f.comment == null ? "" : f.comment);
  }

  /** A new field as edited here. */
  public Field getField() {
    Field f = new Field();
    f.name = jName.getText().trim();
    f.dataType = TypeManager.getTypes()[jType.getSelectedIndex()][1];
    f.recNum = ((Number) jColumn.getValue()).intValue();
    f.reportLimit = (byte) jReportLimit.getSelectedIndex();
    f.comment = jComment.getText();
    f.type = f.dataType;
    f.description = f.comment;
    f.pn = this;
    return f;
  }

  /** The declaration of a variable of this field's type: "CharSequence name". */
  public String getDeclarationString(String name) {
    return TypeManager.getTypes()[jType.getSelectedIndex()][1] + " " + name;
  }

  /** The expression that converts the text expression <code>from</code> to this field's type. */
  public String getAssigmentString(String from) {
    // The conversion is chosen by the type's position in the box, not by its name.
    return rmColumn.getAssigmentString(from, jType.getSelectedIndex());
  }
}
