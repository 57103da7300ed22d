/*
 * Checks how InterPro and Predotar find their table in an HTML page and turn its rows into
 * records. The first test expects a path through nested tables to pick the bordered table deep
 * inside the third top-level table. From each row it takes the link target and the cell text with
 * tags stripped. The second test expects the header row to be skipped, cell text to be trimmed,
 * and the last row to be dropped once ignoreLastLine is set.
 */
package Sight.Agents.Prototypes;

import static org.junit.Assert.*;

import impl.protein_analysers.InterPro;
import impl.protein_analysers.Predotar;

import org.junit.Test;

/** How a table based agent finds its table and turns the rows into records. */
public class tableBasedAgentTest {

  /**
   * Three rows with mixed-case tags. The second row has no closing tags, so a cell must end at the
   * next td and a row at the next tr. The padded " 1 " cell shows that values are trimmed.
   */
  static final String ROWS = "<TR><TD>a</TD><td> 1 </td><td>2</td><td>x</td></tr>"
      + "<tr><td>b<td>3<td>4<td>y"
      + "<tr><td>c</td><td>5</td><td>6</td><td>z</td></tr>";

  @Test
  public void dotPathCountsNestedTablesFromOne() throws Exception {
    String html = "<table><tr><td><a href=\"u0\">no</a></td></tr></table>"
        + "<table></table>"
        + "<TABLE><tr><td><table><tr><td><a href=\"u1\">no</a></td></tr></table>"
        + "<table><tr><td><table border=1>"
        + "<tr><td><a href=\"u2\">first <b>hit</b></a><table><tr><td>inner</td></tr></table></td></tr>"
        + "<tr><td><a href='u3'>second</a></td></tr>"
        + "</table></td></tr></table></td></tr></TABLE>";
    InterPro.Result r = (InterPro.Result) InterPro.Public.resultFromString(html);
    assertEquals(2, r.a.length);
    assertEquals("u2", r.a[0].Url);
    // The bold tag is stripped from "first hit", and "inner" comes from the table nested in the
    // same cell, joined with no space.
    assertEquals("first hitinner", r.a[0].Hit);
    assertEquals("u3", r.a[1].Url);
    assertEquals("second", r.a[1].Hit);
  }

  @Test
  public void firstAndLastLinesAreDroppedAsFlagged() throws Exception {
    String html = "<table></table><table><tr><th>Name</th></tr>" + ROWS + "</table>";
    Predotar p = new Predotar();
    Predotar.Result r = (Predotar.Result) p.resultFromString(html);
    assertEquals("x \ny \nz ", r.getReport(0));
    assertEquals("1", r.a[0].plastid);
    // With the flag set, row z is dropped as well as the header row, leaving x and y.
    p.ignoreLastLine = true;
    assertEquals("x \ny ", p.resultFromString(html).getReport(0));
  }
}
