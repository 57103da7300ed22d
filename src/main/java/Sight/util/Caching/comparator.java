package Sight.util.Caching;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Orders fields by the name of their type, then by their own name, so that a
 * class signature does not depend on the order in which reflection lists them.
 */
public class comparator implements Comparator {

  public int compare(Object o1, Object o2) {
    Field f1 = (Field) o1;
    Field f2 = (Field) o2;
    int c = f1.getType().getName().compareTo(f2.getType().getName());
    if (c != 0)
      return c;
    return f1.getName().compareTo(f2.getName());
  }
}
