/*
 * Shows one part of a URL as four text fields under their labels, one column each for prefix,
 * name, default and suffix. The fields are public, so callers read and fill them directly.
 * toString joins prefix, default and suffix and leaves out the name; for example prefix "id=",
 * default "42" and suffix "&" give "id=42&".
 */
package Sight.tools.xForm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One part of a complex URL: prefix, then the value of the named parameter (its default shown),
 * then suffix.
 */
public class pntCompexURLFragment extends JPanel {

  public JTextField taPrefix = new JTextField(8);
  public JTextField taName = new JTextField(8);
  public JTextField taDefault = new JTextField(8);
  public JTextField taSuffix = new JTextField(6);
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  public pntCompexURLFragment() {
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
    taPrefix.setToolTipText("Text before the value");
    taName.setToolTipText("Name of the parameter (request field)");
    taDefault.setToolTipText("Default value");
    taSuffix.setToolTipText("Text after the value");
    // Labels and fields are parallel arrays: entry i puts its label in row 0 and its field in row
    // 1 of column i, so both need the same order and length.
    String[] labels = { "prefix", "name", "default", "suffix" };
    JTextField[] fields = { taPrefix, taName, taDefault, taSuffix };
    for (int i = 0; i < fields.length; i++) {
      // Equal weights of 1.0 share spare width evenly among the four columns.
      add(new JLabel(labels[i]), new GridBagConstraints(i, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
      add(fields[i], new GridBagConstraints(i, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(0, 3, 3, 3), 0, 0));
    }
  }

  /** The text this part adds to the URL with its default value. */
  public String toString() {
    return taPrefix.getText() + taDefault.getText() + taSuffix.getText();
  }
}
