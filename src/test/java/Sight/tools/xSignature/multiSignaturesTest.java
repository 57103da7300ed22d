/*
 * Checks xSignature's multiSignatures, which finds far_start and then top, and after that applies
 * its signatures in turn, with each delimiter pair giving one field and each full round making a
 * record. Pairs before Start are ignored, and the lone [e] makes no record. With a bottom marker,
 * nothing after it is read. A missing far_start raises FatalAgentException naming the marker.
 */
package Sight.tools.xSignature;

import static org.junit.Assert.*;

import Sight.Agents.util.FatalAgentException;

import java.util.ArrayList;

import org.junit.Test;

/** Records cut out of a page by signatures. */
public class multiSignaturesTest {

  static multiSignatures two(String bottom) {
    multiSignatures m = new multiSignatures();
    m.far_start = "Start";
    m.top = "<p>";
    m.bottom = bottom;
    m.signatures = new Signature[] { new Signature("[", "]"), new Signature("(", ")") };
    return m;
  }

  @Test
  public void eachRoundOfSignaturesIsARecord() throws Exception {
    ArrayList rows = two(null).getRows("[x](y) Start <p> [a] (b) [c](d) [e]");
    assertEquals(2, rows.size());
    assertArrayEquals(new String[] { "a", "b" }, (String[]) rows.get(0));
    assertArrayEquals(new String[] { "c", "d" }, (String[]) rows.get(1));
    assertEquals(1, two("END").getRows("Start<p>[a](b) END [c](d)").size());
  }

  @Test
  public void missingMarkerIsReported() {
    try {
      two(null).getRows("<p>[a](b)");
      fail();
    }
    catch (FatalAgentException exc) {
      assertEquals("\"Start\" not found in the reply.", exc.getMessage());
    }
  }
}
