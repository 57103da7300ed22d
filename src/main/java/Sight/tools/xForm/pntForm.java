package Sight.tools.xForm;

import Sight.Generators.Form;
import Sight.Generators.formProvider;
import Sight.Structures.AMap;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that edits the form of a web service and gives it out as a Form.
 */
public abstract class pntForm extends JPanel implements formProvider {

  public pntForm() {
    setLayout(new BorderLayout());
  }

  /** Brings the controls in line with the form. */
  public abstract void updateControls();

  public abstract void addControl(JComponent c);

  /** Removes all controls. */
  public abstract void clear();

  /** Sets the controls from the parameters of a request. */
  public abstract void setFromPara(AMap map);

  /** The panels of the controls. */
  public abstract Iterator getPanelsIterator();

  public abstract Form getForm();
}
