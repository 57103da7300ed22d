package Sight.dds;

/**
 * The types a generated record field may have: display name, Java declaration type, and the
 * expression that makes a value of it from the text expression put in place of '&'.
 */
public class TypeManager {

  static final String[][] types = {
      { "Text", "CharSequence", "&" },
      { "String", "String", "&" },
      { "Integer", "Integer", "Integer.valueOf(&.trim())" },
      { "Double", "Double", "Double.valueOf(&.trim())" },
      { "URL", "URL", "new URL(&)" },
  };

  public static String[][] getTypes() {
    return types;
  }

  /** The index of the type with this display name or declaration type, or -1. */
  public static int indexOf(String type) {
    for (int i = 0; i < types.length; i++)
      if (types[i][0].equals(type) || types[i][1].equals(type))
        return i;
    return -1;
  }
}
