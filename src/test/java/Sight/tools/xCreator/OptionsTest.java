package Sight.tools.xCreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class OptionsTest {

  /** String and String[] values (as the Weka classifier lists) survive save and load. */
  @Test
  public void saveKeepsStringsAndStringArrays() throws Exception {
    File f = new File(Files.createTempDirectory("options").toFile(), "sub/xCreator.options");
    Options o = new Options();
    o.setJavaFolder("C:\\java\tfolder");
    o.properties.put("weka_classifiers_/w.jar", new String[] { "a.B", "", "line\nbreak" });
    o.store(f);
    Options r = Options.load(f);
    assertEquals("C:\\java\tfolder", r.getJavaFolder());
    assertArrayEquals(new String[] { "a.B", "", "line\nbreak" },
        (String[]) r.properties.get("weka_classifiers_/w.jar"));
    assertEquals(2, r.properties.size());
  }
}
