package Sight;

import java.io.Serializable;

/**
 * Base class of the records that agents return; subclasses declare the
 * record's values as public fields.
 */
public class Record implements Serializable {

  public Record() {
  }
}
