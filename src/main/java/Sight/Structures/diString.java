/*
 * Holds one name with its value, the pair kept by AMap's list; toString writes it as name=value.
 */
package Sight.Structures;

import java.io.Serializable;

/**
 * A name and its value.
 */
public class diString implements Serializable {

  public String name;
  public String r;

  public diString(String _name, String _r) {
    name = _name;
    r = _r;
  }

  public String toString() {
    return name + "=" + r;
  }
}
