/*
 * Opens XML text from temporary files in an XML_view and compares its tree, flattened by tree()
 * into indented lines, with the expected text in plain, simplified and filtered modes. It also
 * checks the structure summary, what a non-XML file does to the view, and the path helpers of
 * Anchor. Each test gets its own view, which is disposed afterwards.
 */
package Ulm.XML.GUI;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

public class XML_viewTest
{
  /**
   * Holds a comment, two gene elements with the same children, an escaped ampersand, and a wrap
   * element with a single child, so each display rule has a case.
   */
  static final String DOC = "<?xml version=\"1.0\"?>\n<doc>\n <!--c-->\n"
    + " <gene id=\"g1\" len=\"5\"><name>abc</name><seq>AC</seq></gene>\n"
    + " <gene id=\"g2\"><name>x&amp;y</name></gene>\n <wrap><in a=\"1\">t</in></wrap>\n</doc>\n";

  XML_view view = new XML_view();

  @After
  public void dispose()
  {
    view.dispose();
  }

  /**
   * Depth first, one line per node, and one more space of indent per level. The node passed in is
   * not printed itself.
   */
  static String tree(DefaultMutableTreeNode n, String ind)
  {
    String s = "";
    for (int i = 0; i < n.getChildCount(); i++)
    {
      DefaultMutableTreeNode c = (DefaultMutableTreeNode) n.getChildAt(i);
      s += ind + c.getUserObject() + "\n" + tree(c, ind + " ");
    }
    return s;
  }

  /**
   * Writes the text as UTF-8 to a temporary file deleted at JVM exit and returns what view.open
   * reports.
   */
  boolean open(String text) throws Exception
  {
    File f = File.createTempFile("xmlview", ".xml");
    f.deleteOnExit();
    FileOutputStream o = new FileOutputStream(f);
    o.write(text.getBytes("UTF-8"));
    o.close();
    return view.open(f.getPath());
  }

  @Test
  public void echoTreePlainSimplifiedAndFiltered() throws Exception
  {
    view.cbSimplify.setSelected(false);
    assertTrue(open(DOC));
    // In the plain mode, attributes are child lines of the form name=value, texts are quoted, and
    // the comment shows as its text c.
    assertEquals("doc\n c\n gene\n  id=g1\n  len=5\n  name\n   \"abc\"\n  seq\n   \"AC\"\n"
      + " gene\n  id=g2\n  name\n   \"x&y\"\n wrap\n  in\n   a=1\n   \"t\"\n", tree(view.root, ""));

    view.cbSimplify.setSelected(true);
    view.showTree();
    // In the simplified mode, attributes and a lone text join the element's line, and wrap, having
    // a single child, folds into wrap/in.
    assertEquals("doc\n c\n gene id=g1 len=5\n  name \"abc\"\n  seq \"AC\"\n"
      + " gene id=g2\n  name \"x&y\"\n wrap/in a=1 \"t\"\n", tree(view.root, ""));

    view.tfFilter.setText("name");
    // With the filter name and one parent level, each matching name shows under its gene, and the
    // gene's other child seq still appears.
    view.spParents.setValue(Integer.valueOf(1));
    view.showTree();
    assertEquals("gene id=g1 len=5\n name \"abc\"\n seq \"AC\"\ngene id=g2\n name \"x&y\"\n",
      tree(view.root, ""));

    // siblings that share their ancestor show it once; a folded chain keeps every attribute
    assertTrue(open("<lib><shelf n=\"1\"><magazine year=\"1999\"><name>a</name><name>b</name></magazine></shelf></lib>"));
    // Both names share one magazine, which is shown once.
    assertEquals("magazine year=1999\n name \"a\"\n name \"b\"\n", tree(view.root, ""));
    view.tfFilter.setText("");
    view.showTree();
    // The folded chain lib/shelf/magazine carries n=1 from shelf as well as year from magazine.
    assertEquals("lib/shelf/magazine n=1 year=1999\n name \"a\"\n name \"b\"\n", tree(view.root, ""));
  }

  @Test
  public void structureDescribesElementsAttributesAndTexts() throws Exception
  {
    assertTrue(open(DOC));
    // The values of same-named elements are joined with |, as in g1|g2, and the ampersand is
    // escaped again.
    assertEquals("<?xml version=\"1.0\"?><structure><doc><gene id=\"g1|g2\" len=\"5\">"
      + "<name>abc|x&amp;y</name>\n<seq>AC</seq>\n</gene>\n<wrap><in a=\"1\">t</in>\n</wrap>\n</doc>\n</structure>\n",
      view.taStructure.getText());

    Structure s = new Structure();
    // With one alternative allowed, the values after the first become ..., giving g1|... .
    s.numberOfAlternatives = 1;
    String d = s.analyseDocument(view.document);
    assertTrue(d, d.indexOf("id=\"g1|...\"") > 0);
  }

  @Test
  public void notXmlLeavesTheViewEmpty() throws Exception
  {
    assertTrue(open(DOC));
    // A failed open also empties the tree and the structure left by the previous document.
    assertFalse(open("just some text, no markup"));
    assertEquals(0, view.root.getChildCount());
    assertEquals("", view.taStructure.getText());
  }

  @Test
  public void anchorGroupsAndRelativePaths()
  {
    Anchor a = new Anchor();
    a.fullPath = "/doc/gene/@id";
    // /doc/gene is chosen over /doc, and the null entry in the list is passed over.
    assertEquals("/doc/gene", a.findGroup(Arrays.asList(new String[] {"/doc", "/doc/gene", null})));
    a.fullPath = "/other/text()";
    // When no listed path prefixes the full path, the group is /.
    assertEquals("/", a.findGroup(Arrays.asList(new String[] {"/doc"})));
    a.path = "/doc/a/b";
    // The prefix and its slash are removed: /doc/a/b relative to /doc gives a/b.
    a.setPathRelated("/doc");
    assertEquals("a/b", a.path);
  }
}
