package Ulm.XML.GUI;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the xnode of a tree node in the XML_view: element names in bold,
 * attributes and simplified texts (the <code>blue</code> part) in blue,
 * comments in grey. The constants are the display types (xnode.diType).
 */
public class XMLRenderer extends DefaultTreeCellRenderer
{
  /** A node shown by its name (or a text shown in quotes). */
  public static final int NODE = 0;
  /** A comment. */
  public static final int COMMENT = 1;
  /** An attribute, name=value. */
  public static final int ATTR = 2;
  /** An element simplified to a leaf with its text. */
  public static final int NuT = 3;
  /** An element with its attributes on the same line. */
  public static final int NuA = 4;

  public Component getTreeCellRendererComponent(JTree tree, Object value,
    boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    if (value instanceof DefaultMutableTreeNode)
    {
      Object o = ((DefaultMutableTreeNode) value).getUserObject();
      if (o instanceof xnode)
        setText(html((xnode) o));
    }
    return this;
  }

  /** The label of the node as html. */
  static String html(xnode x)
  {
    String blue = x.blue == null ? "" : "<font color=blue>" + esc(x.blue) + "</font>";
    switch (x.diType)
    {
      case COMMENT:
        return "<html><font color=gray><i>&lt;!--" + esc(x.header) + "--&gt;</i></font>";
      case ATTR:
        return "<html>" + blue;
      default:
        String h = esc(x.header);
        // Element names are bold, quoted texts are not.
        if (!x.header.startsWith("\""))
          h = "<b>" + h + "</b>";
        return "<html>" + h + (blue.length() > 0 ? " " + blue : "");
    }
  }

  static String esc(String s)
  {
    if (s == null)
      return "";
    StringBuffer b = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '<') b.append("&lt;");
      else if (c == '>') b.append("&gt;");
      else if (c == '&') b.append("&amp;");
      else b.append(c);
    }
    return b.toString();
  }
}
