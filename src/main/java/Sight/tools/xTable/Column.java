package Sight.tools.xTable;

import Sight.tools.xCreator.Field;

/**
 * A table column turned into a record field: besides the field it tells whether the cells hold a
 * hyperlink, whether it and the link are kept, the record name of the link and sample values.
 */
public class Column extends Field {

  public boolean urlExists;
  public boolean urlInclude;
  public boolean include = true;
  public String recUrlName;
  public String[] sampleValues;

  public Column() {
  }
}
