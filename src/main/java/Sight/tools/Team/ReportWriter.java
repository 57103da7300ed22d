package Sight.tools.Team;

import Sight.Result;
import Sight.io.file.XMLStream;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Writes the reports of an agTree: the HTML reports (level 0 = index, 1 = sumarum,
 * 2 = details), the XML result and the structure of the tree.
 * <p>
 * A cell's results are stored under its run key. The servants of a cell run the records of
 * result i of the run key K under keys that begin with K:i/ (the root hands its single result
 * on under K itself), and each of their results carries the index of the master record it came
 * from (mrn). So the report walks down the tree: each record, then what the servants made of it.
 */
public class ReportWriter {

  /** The domain (key prefix) of the servants' runs for result i of the run K of this cell. */
  static String childDomain(agCell cell, String K, int i) {
    return (cell instanceof rootCell) ? K : K + ":" + i;
  }

  static boolean inDomain(String key, String domain) {
    return domain == null || key.startsWith(domain + "/");
  }

  /**
   * Whether result i of a run belongs to the master record index. A failed run leaves a null
   * result; one trace is made per master record, so its place tells the record.
   */
  static boolean forRecord(Result r, int i, String domain, int index) {
    if (domain == null)
      return true;
    return r == null ? i == index : r.mrn == index;
  }

  public static void writeReport(agCell cell, PrintWriter b, int level, String domain,
      int index) {
    boolean root = cell instanceof rootCell;
    storedResult s = cell.result;
    for (int e = 0; e < s.size(); e++) {
      String K = s.getKey(e);
      if (!inDomain(K, domain))
        continue;
      Result[] R = s.get(e);
      if (root)
        b.println("<h3>Task " + K + "</h3>\n<ul>");
      for (int i = 0; i < R.length; i++) {
        Result r = R[i];
        if (!forRecord(r, i, domain, index))
          continue;
        String name = root ? "" : "<b>" + nameOf(cell) + "</b>: ";
        if (r == null) {
          b.println("<li>" + name + "<font color=\"red\">failed</font></li>");
          continue;
        }
        Object[] a = r.getRecordArray();
        if (a.length == 0) {
          b.println("<li>" + name + "<i>no records</i></li>");
          continue;
        }
        for (int j = 0; j < a.length; j++) {
          b.print("<li>" + name);
          if (level > 0 && a.length > 1)
            b.print("[" + (j + 1) + "/" + a.length + "] ");
          b.println(r.getReportForRecord(a[j], level));
          writeServants(cell, b, level, childDomain(cell, K, i), j);
          b.println("</li>");
        }
      }
      if (root)
        b.println("</ul>");
    }
    b.flush();
  }

  /** The cell's name, linked to its agent's master page if it has one. */
  static String nameOf(agCell cell) {
    String u = cell.agent == null ? null : cell.agent.getMasterURL();
    return u == null || u.length() == 0 ? cell.getCellName() : cell.getHyperLinkedName()
        .toString().trim();
  }

  static void writeServants(agCell cell, PrintWriter b, int level, String domain, int j) {
    if (cell.Servants == null || cell.Servants.size() == 0)
      return;
    b.println("<ul>");
    for (Iterator iter = cell.Servants.iterator(); iter.hasNext();)
      ((agCell) iter.next()).writeReport(b, level, domain, j);
    b.println("</ul>");
  }

  public static void writeReportXML(agCell cell, XMLStream x, String domain, int index) {
    storedResult s = cell.result;
    for (int e = 0; e < s.size(); e++) {
      String K = s.getKey(e);
      if (!inDomain(K, domain))
        continue;
      Result[] R = s.get(e);
      x.open("cell", "name", cell.getCellName(), "key", K);
      for (int i = 0; i < R.length; i++) {
        Result r = R[i];
        if (!forRecord(r, i, domain, index))
          continue;
        if (r == null) {
          x.field("error", "failed");
          continue;
        }
        Object[] a = r.getRecordArray();
        for (int j = 0; j < a.length; j++) {
          x.open("record", "n", "" + j);
          writeFields(x, a[j]);
          if (cell.Servants != null)
            for (Iterator iter = cell.Servants.iterator(); iter.hasNext();)
              ((agCell) iter.next()).writeReportXML(x, childDomain(cell, K, i), j);
          x.close("record");
        }
      }
      x.close("cell");
    }
  }

  /** One element per public field of the record that has a value. */
  static void writeFields(XMLStream x, Object rec) {
    if (rec == null)
      return;
    Field[] f = rec.getClass().getFields();
    for (int i = 0; i < f.length; i++) {
      if (Modifier.isStatic(f[i].getModifiers()))
        continue;
      try {
        Object v = f[i].get(rec);
        if (v != null)
          x.field(f[i].getName(), v.toString());
      }
      catch (IllegalAccessException exc) {
        // public fields are readable
      }
    }
  }

  /** The cell, its agent and, nested, its servants. */
  public static void writeStructureXML(agCell cell, XMLStream x) {
    x.open("cell", "name", cell.getCellName(), "agent",
        cell.agent == null ? null : cell.agent.getClass().getName());
    if (cell.secondary_master != null)
      x.field("secondary_master", cell.secondary_master.getCellName());
    if (cell.Servants != null)
      for (Iterator iter = cell.Servants.iterator(); iter.hasNext();)
        ((agCell) iter.next()).writeStructureXML(x);
    x.close("cell");
  }

  /** Starts an HTML report: its head and the tree of the team's agents. */
  public static void writeStructureHTML(agCell root, PrintWriter p) {
    String team = agTree.instance == null ? "team" : agTree.instance.getClass().getName();
    p.println("<html><head><title>" + team + " - Sight report</title></head><body>");
    p.println("<h2>Report of " + team + "</h2>");
    p.println("<p>Data flow:</p>");
    writeStructureTree(root, p);
    p.println("<hr>");
    p.flush();
  }

  static void writeStructureTree(agCell cell, PrintWriter p) {
    p.println("<ul><li>" + nameOf(cell) + (cell.agent == null ? "" : " ("
        + cell.agent.getClass().getName() + ")"));
    if (cell.secondary_master != null)
      p.println(" also takes the records of " + cell.secondary_master.getCellName());
    if (cell.Servants != null)
      for (Iterator iter = cell.Servants.iterator(); iter.hasNext();)
        writeStructureTree((agCell) iter.next(), p);
    p.println("</li></ul>");
  }
}
