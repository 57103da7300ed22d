package Sight.Generators;

import Sight.Structures.AMap;
import Sight.tools.xForm.fControls.Control;

import java.util.ArrayList;

/**
 * The description of a web form a robot will fill in: its controls (connection entries such as
 * "connect:url", inputs, parts), kept in the order they were added, plus the names of the robot
 * to generate (agentName, Package, Description) and the folder its source goes to.
 */
public class Form {

  /** The controls (Control), in Add order. */
  public ArrayList f = new ArrayList();

  public String agentName = "NewRobot";
  public String Description = "";
  public String Package = "robots";
  public String outputFolder = Sight.tools.xCreator.Options.current.getJavaFolder();

  public Form() {
  }

  /** Adds a control of this type; inputs are request parameters, the rest are fixed values. */
  public void Add(String type, String name, String value) {
    Control c = new Control();
    c.type = type;
    c.name = name;
    c.value = value;
    c.parameter = "input".equals(type);
    Add(c);
  }

  public void Add(Control c) {
    f.add(c);
  }

  /** The form's name/value pairs of its included controls, in Add order. */
  public AMap getArgs() {
    AMap m = new AMap();
    for (int i = 0; i < f.size(); i++) {
      Control c = (Control) f.get(i);
      if (c.included)
        m.add(c.name, c.value);
    }
    return m;
  }

  /** The value of the first control with this name, or null. */
  public String get(String name) {
    for (int i = 0; i < f.size(); i++) {
      Control c = (Control) f.get(i);
      if (c.name != null && c.name.equals(name))
        return c.value;
    }
    return null;
  }
}
