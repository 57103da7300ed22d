package Sight.dds;

/**
 * Describes records made of the given fields; <code>multiple</code> tells
 * whether the structure holds multiple records.
 */
public class Records extends dStructure {

  public boolean multiple;
  public dField[] fields;

  public Records(boolean _multiple, dField[] _fields) {
    multiple = _multiple;
    fields = _fields;
  }

  public dField[] getFields() {
    return fields;
  }
}
