package Sight;

import java.io.Serializable;

/**
 * Base class of the agents' results. A subclass declares its records as the
 * public array field <code>a</code> and builds the report of one record.
 */
public abstract class Result implements Serializable {

  /** Master record number, copied from the request. */
  public int mrn;

  public Result() {
  }

  public abstract CharSequence getReportForRecord(Object rec, int level);

  /** The records of the subclass's <code>a</code> field; an empty array if it is not set. */
  public Object[] getRecordArray() {
    try {
      Object[] a = (Object[]) getClass().getField("a").get(this);
      return a == null ? new Object[0] : a;
    }
    catch (Exception exc) {
      return new Object[0];
    }
  }

  public String getReport(int level) {
    return getReport(getRecordArray(), level);
  }

  /** Joins the reports of the given records, one a line. */
  public String getReport(Object[] records, int level) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < records.length; i++) {
      if (i > 0)
        b.append('\n');
      b.append(getReportForRecord(records[i], level));
    }
    return b.toString();
  }

  /** A short key of the result's content (its level 0 report), or null if there are no records. */
  public String getKey() {
    if (getRecordArray().length == 0)
      return null;
    return Integer.toHexString(getReport(0).hashCode());
  }
}
