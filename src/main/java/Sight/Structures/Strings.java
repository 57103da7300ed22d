package Sight.Structures;

import java.util.ArrayList;

/**
 * A growing list of strings; <code>length</code> is the number held.
 */
public class Strings {

  public int length = 0;
  ArrayList list = new ArrayList();

  public Strings() {
  }

  public void add(String s) {
    list.add(s);
    length = list.size();
  }

  public String at(int i) {
    return (String) list.get(i);
  }
}
