/*
 * Checks enWebMacro rendering of classpath templates: a value put into the engine reaches the
 * output, and a missing template returns the error trace as text instead of throwing.
 */
package Sight.tools.xCreator.tEngine;

import static org.junit.Assert.*;

import org.junit.Test;

public class enWebMacroTest {

  @Test
  public void rendersTemplateFromClasspath() {
    enWebMacro e = new enWebMacro();
    e.put("items", new String[] { "a", "b" });
    assertEquals("a;b;jt/wm/test/list.jt", e.getGeneratedCode("test/list.jt").trim());
  }

  @Test
  public void missingTemplateGivesTheTrace() {
    String s = new enWebMacro().getGeneratedCode("test/none.jt");
    assertTrue(s, s.startsWith("org.webmacro.") && s.indexOf("\tat ") > 0);
  }
}
