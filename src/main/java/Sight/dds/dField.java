package Sight.dds;

import java.io.Serializable;

/**
 * One field of a request or record: its name, type (null, "CharSequence" or
 * "URL"), the label used in reports and its default value.
 */
public class dField implements Serializable {

  public String name;
  public String type;
  public String description;
  public String defaultValue;

  protected dField() {
  }

  public dField(String _name, String _type, String _description, String _defaultValue) {
    name = _name;
    type = _type;
    description = _description;
    defaultValue = _defaultValue;
  }

  public dField(String _name, String _type, String _description) {
    this(_name, _type, _description, null);
  }

  public String toString() {
    return name;
  }
}
