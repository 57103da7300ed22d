package Sight.tools.xCreator;

import Sight.dds.dField;
import Sight.tools.xCreator.swing.pnField;

/**
 * A field of a generated record or request, as a generator edits it: name, Java type, comment,
 * the column of the raw record it is read from (recNum) and the lowest report level that shows it
 * (reportLimit: 0 = every report, 1 = medium and full, 2 = full only, higher = none).
 */
public class Field extends dField {

  public String comment = "";
  public String dataType = "CharSequence";
  public int recNum;
  public byte reportLimit;
  /** The editor of this field. */
  public transient pnField pn;

  public Field() {
  }

  /** The Java expression that makes the dField of this field (used by the templates). */
  public String getDdsCode() {
    return "new dField(" + robot_maker.quote(name) + ", " + robot_maker.quote(type) + ", "
        + robot_maker.quote(description) + ", " + robot_maker.quote(defaultValue) + ")";
  }

  /** A copy of this field, with the same editor. */
  public Object Clone() {
    Field f = new Field();
    f.name = name;
    f.type = type;
    f.description = description;
    f.defaultValue = defaultValue;
    f.comment = comment;
    f.dataType = dataType;
    f.recNum = recNum;
    f.reportLimit = reportLimit;
    f.pn = pn;
    return f;
  }
}
