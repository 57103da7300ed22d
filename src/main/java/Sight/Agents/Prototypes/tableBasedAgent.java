package Sight.Agents.Prototypes;

import Sight.Agents.Redirectors.RedirectionProvider;
import Sight.Agents.util.FatalAgentException;
import Sight.util.htmlScan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An agent that posts a form and makes a record of each row of a table in
 * the reply. table_position names the table: "3.2.1" is the 1st table inside
 * the 2nd table inside the 3rd table of the page (counted from 1).
 */
public abstract class tableBasedAgent extends htmlBasedAgent {

  public boolean ignoreFirstLine = false;
  public boolean ignoreLastLine = false;
  public String table_position = "1";

  static final Pattern TAG = Pattern.compile("<(/?)(table|tr|td|th)\\b[^>]*>", Pattern.CASE_INSENSITIVE);

  public void addRedirector(RedirectionProvider r) {
    preScan.add(r);
  }

  public String noHtml(String html) {
    return htmlScan.noHtmlTags(html);
  }

  public String getURL(String html) {
    return htmlScan.getURL(html);
  }

  /**
   * The rows of the table at table_position, each the inner HTML of its cells,
   * without the first or last row if the flags say so.
   */
  ArrayList getRows(String html) throws FatalAgentException {
    int from = 0, to = html.length();
    String[] path = table_position.split("\\.");
    for (int p = 0; p < path.length; p++) {
      int n = Integer.parseInt(path[p].trim()), count = 0, depth = 0;
      Matcher m = TAG.matcher(html).region(from, to);
      int start = -1;
      while (start < 0 || depth > 0) {
        if (!m.find())
          throw new FatalAgentException("No table at position " + table_position + " in the reply.");
        if (!m.group(2).equalsIgnoreCase("table"))
          continue;
        if (m.group(1).length() == 0 && depth++ == 0 && ++count == n)
          start = m.end();
        else if (m.group(1).length() > 0 && depth > 0)
          depth--;
      }
      from = start;
      to = m.start();
    }
    ArrayList rows = new ArrayList();
    ArrayList row = null;
    int depth = 0, cell = -1;
    Matcher m = TAG.matcher(html).region(from, to);
    while (true) {
      boolean found = m.find();
      String name = found ? m.group(2).toLowerCase() : "";
      if (name.equals("table")) {
        depth += m.group(1).length() == 0 ? 1 : -1;
        continue;
      }
      if (depth > 0)
        continue;
      if (cell >= 0 && row != null) {
        row.add(html.substring(cell, found ? m.start() : to).trim());
        cell = -1;
      }
      if (!found)
        break;
      boolean open = m.group(1).length() == 0;
      if (name.equals("tr") || (row == null && open)) {
        if (row != null)
          rows.add(row.toArray(new String[row.size()]));
        row = open ? new ArrayList() : null;
      }
      if (open && !name.equals("tr"))
        cell = m.end();
    }
    if (row != null)
      rows.add(row.toArray(new String[row.size()]));
    if (ignoreFirstLine && rows.size() > 0)
      rows.remove(0);
    if (ignoreLastLine && rows.size() > 0)
      rows.remove(rows.size() - 1);
    return rows;
  }
}
