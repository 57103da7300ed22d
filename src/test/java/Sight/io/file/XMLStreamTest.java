/*
 * Tests XMLStream's escaping and its document output. predefined replaces the XML special
 * characters and maps non-ASCII letters to ASCII, and makeValidString turns a free string into a
 * name. A stream writes a header, then elements indented one space per level, and ends with a
 * closing output element. With NO_HEADER it writes only the bare elements.
 */
package Sight.io.file;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class XMLStreamTest
{
  @Test
  public void escapingIncludingMicroSign()
  {
    // The micro sign becomes m, so 5µg reads as 5mg.
    assertEquals("5mg", XMLStream.predefined("5\u00b5g", XMLStream.all));
    assertEquals("5mg&lt;", XMLStream.predefined("5\u00b5g<", XMLStream.all));
    assertEquals("a&amp;b &apos;&quot; aOuE", XMLStream.predefined("a&b '\" \u00e4\u00d6\u00fc\u20ac", XMLStream.all));
    String plain = "mm";
    // When nothing needs changing, the same string object comes back rather than a copy.
    assertSame(plain, XMLStream.predefined(plain, XMLStream.all));
    // With nap, quotes are left as they are.
    assertEquals("'\"", XMLStream.predefined("'\"", XMLStream.nap));
    // ö and ß become o and b, the euro sign becomes E, µ becomes m, and spaces become underscores.
    assertEquals("Grobe_5E_m", XMLStream.makeValidString("Gr\u00f6\u00dfe 5\u20ac \u00b5"));
  }

  @Test
  public void documentIsOpenedFieldedAndClosed() throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    XMLStream x = new XMLStream(b);
    // The arguments are name-value pairs. The pair with a null value is left out, and the quote in
    // a"b is escaped.
    x.open("gene", "id", "a\"b", "n", null);
    x.field("dose", "5\u00b5g<");
    // An empty field writes nothing: no element appears between dose and the comment.
    x.field("empty", "");
    x.comment("c");
    x.open("inner");
    x.close("inner");
    x.close();
    String s = b.toString("ISO-8859-1");
    assertTrue(s, s.startsWith("<?xml version=\"1.0\" ?>"));
    assertTrue(s, s.endsWith(" <gene id=\"a&quot;b\" >\n  <dose>5mg&lt;</dose>\n"
      + "  <!--c-->\n  <inner>\n  </inner>\n </gene>\n</output>\n".replaceAll("\n", System.getProperty("line.separator"))));
    assertTrue(x.closed);
  }

  @Test
  public void fragmentModeHasNoHeader()
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    XMLStream x = new XMLStream(b, XMLStream.NO_HEADER);
    x.field("a", 3);
    x.close();
    assertEquals("<a>3</a>" + System.getProperty("line.separator"), b.toString());
  }
}
