package Sight.tools.xForm;

import Sight.dds.TypeManager;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of one form element (an input, a check box): its name (id), value, whether it is a
 * request parameter and is sent, its comment and Java type. Subclasses lay the parts out.
 */
public abstract class pntFormElement extends JPanel {

  protected JTextField jName = new JTextField();
  protected JCheckBox jIsParameter = new JCheckBox();
  protected JTextField jComment = new JTextField();
  protected JComboBox jType = new JComboBox();

  public void setId(String id) {
    jName.setText(id);
  }

  public String getId() {
    return jName.getText().trim();
  }

  public void setNameEditable(boolean editable) {
    jName.setEditable(editable);
  }

  public String getComment() {
    return jComment.getText();
  }

  /** Fills the type box with the known types. */
  protected void fillTypeSection() {
    jType.removeAllItems();
    String[][] types = TypeManager.getTypes();
    for (int i = 0; i < types.length; i++)
      jType.addItem(types[i][0]);
  }

  /** "New...": asks for a class name and adds it as a type. */
  void bDefineType_actionPerformed(ActionEvent e) {
    String t = JOptionPane.showInputDialog(this, "Java class of the value:");
    if (t != null && t.trim().length() > 0) {
      jType.addItem(t.trim());
      jType.setSelectedItem(t.trim());
    }
  }

  protected void enableFields(boolean enabled) {
    jName.setEnabled(enabled);
    jComment.setEnabled(enabled);
    jType.setEnabled(enabled);
  }

  public abstract void setValue(String value);

  public abstract String getValue();

  public abstract void setEntry(String name, String value);

  public abstract void setLabel(String label);

  public abstract String getLabel();

  public abstract boolean isParameter();

  public abstract void setParameter(boolean parameter);

  public abstract void setIncluded(boolean included);

  public abstract boolean isIncluded();
}
