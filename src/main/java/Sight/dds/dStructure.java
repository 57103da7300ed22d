package Sight.dds;

import java.io.Serializable;

/**
 * Data structure description: the fields of an agent's request or result.
 */
public abstract class dStructure implements Serializable {

  public abstract dField[] getFields();
}
