package Sight.tools.xForm.fControls;

import Sight.tools.xForm.pntFormElement;

import java.io.Serializable;

/**
 * One control of a form: its kind ("input", "part", "root", ...), name and value, whether it is a
 * request parameter, whether it is sent at all, and its comment.
 */
public class Control implements Serializable {

  public String type;
  public String name;
  public String value;
  public String comment = "";
  public boolean parameter = false;
  public boolean included = true;

  public Control() {
  }

  /** Copies the state of a form element editor. */
  public void updateValue(pntFormElement e) {
    name = e.getId();
    value = e.getValue();
    parameter = e.isParameter();
    included = e.isIncluded();
    comment = e.getComment();
  }
}
