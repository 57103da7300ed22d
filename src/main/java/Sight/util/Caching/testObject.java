package Sight.util.Caching;

import java.io.Serializable;

/**
 * Sample class signed by Signature.main: its instance fields count, its static
 * and transient ones do not.
 */
public class testObject implements Serializable {

  public String name;
  public int count;
  public double[] values;
  transient Object scratch;
  static int made;
}
