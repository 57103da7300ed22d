/*
 * Checks that multiSignatures ignores text before far_start, begins at the next top marker, and
 * turns each nonblank line up to bottom into a record of at most Columns fields. The last field
 * keeps the rest of the line, as in plasma membrane.
 */
package Sight.tools.xPlain;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

/** Records cut out of a preformatted block. */
public class multiSignaturesTest {

  @Test
  public void eachLineOfTheBlockIsARecordOfColumns() throws Exception {
    multiSignatures m = new multiSignatures();
    m.far_start = "<H1>";
    m.top = "<PRE>";
    m.bottom = ">>";
    m.Columns = 3;
    ArrayList rows = m.getRows("<PRE>no\n<H1>R</H1><PRE> 44.4 %: plasma membrane\n\n  11.1 %: nuclear\n>> end\n3 4 5\n");
    assertEquals(2, rows.size());
    assertArrayEquals(new String[] { "44.4", "%:", "plasma membrane" }, (String[]) rows.get(0));
    assertArrayEquals(new String[] { "11.1", "%:", "nuclear" }, (String[]) rows.get(1));
  }
}
