package Sight.tools.xSignature;

import java.io.Serializable;

/**
 * The texts just before and just after a value in a page.
 */
public class Signature implements Serializable {

  public String start;
  public String end;

  public Signature(String start, String end) {
    this.start = start;
    this.end = end;
  }
}
