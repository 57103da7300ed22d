/*
 * Checks the Java snippets rmColumn generates for a table column. When those boxes are ticked, the
 * raw expression is wrapped in noHtml and getPlainSequence. Integer values are then trimmed and
 * passed to valueOf, while another class gets a constructor call. The second test checks that a
 * Column set into the editor keeps its comment and report limit when read back.
 */
package Sight.tools.xTable;

import static org.junit.Assert.*;

import org.junit.Test;

public class rmColumnTest {

  @Test
  public void assignmentAndDeclarationCode() {
    rmColumn c = new rmColumn();
    c.jType.setSelectedItem("Integer");
    assertEquals("Integer.valueOf(raw[2].trim())", c.getAssigmentString("raw[2]"));
    assertEquals("Integer count", c.getDeclarationString("count"));
    c.cbNoHtml.setSelected(true);
    c.cbSequence.setSelected(true);
    assertEquals("Integer.valueOf(getPlainSequence(noHtml(raw[2])).trim())", c.getAssigmentString("raw[2]"));

    c.jType.addItem("my.Type");
    c.jType.setSelectedItem("my.Type");
    c.cbSequence.setSelected(false);
    assertEquals(" new my.Type(noHtml(x))", c.getAssigmentString("x"));
    assertEquals("new URL(x)", rmColumn.getAssigmentString("x", 4));
  }

  @Test
  public void aColumnComesBackWithItsCommentAndReportLimit() {
    rmColumn c = new rmColumn();
    Column col = new Column();
    col.name = "score";
    col.comment = "Score of the hit";
    col.reportLimit = 2;
    col.sampleValues = new String[] { "1" };
    c.setColumn(col);
    Column back = c.getColumn();
    assertEquals("Score of the hit", back.comment);
    assertEquals(2, back.reportLimit);
  }
}
