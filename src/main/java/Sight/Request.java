package Sight;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base class of the requests that agents take. Subclasses declare their
 * parameters as public fields.
 */
public class Request implements Serializable {

  /** Master record number: the index of the master's record this request came from. */
  public int mrn;

  public Request() {
  }

  /**
   * The key of this request, made from its class name and the values of its
   * public fields, so that equal requests have equal keys (used for caching).
   */
  public String getKey() {
    StringBuffer b = new StringBuffer(getClass().getName());
    Field[] f = getClass().getFields();
    for (int i = 0; i < f.length; i++) {
      if (Modifier.isStatic(f[i].getModifiers()) || f[i].getName().equals("mrn"))
        continue;
      try {
        b.append('|').append(f[i].getName()).append('=').append(f[i].get(this));
      }
      catch (IllegalAccessException exc) {
        throw new Error(exc);
      }
    }
    return b.toString();
  }
}
