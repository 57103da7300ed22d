package Ulm.XML.GUI;

import org.w3c.dom.Node;

/**
 * The user object of a tree node in the XML_view: the DOM node it shows,
 * its header (name or quoted text), the display type (XMLRenderer constants)
 * and the <code>blue</code> part (attributes or text shown beside the header).
 * In the simplify mode an element with a single child takes that child in
 * (withChild), so a chain a/b/c is shown on one line.
 */
public class xnode
{
  /** The DOM node shown (the last one taken in, after withChild). */
  public Node node;
  public String header;
  public int diType;
  public String blue;
  /** The number of children the node shows (blank texts not counted). */
  public int nchilds;
  /** The element that owns an attribute (an Attr has no parent node). */
  public Node parent;

  public xnode(Node n, String header, int diType)
  {
    this(n, header, diType, null);
  }

  public xnode(Node n, String header, int diType, String blue)
  {
    this.node = n;
    this.header = header;
    this.diType = diType;
    this.blue = blue;
    nchilds = countChilds(n);
  }

  /** Children of n that are shown: all but the blank texts. */
  static int countChilds(Node n)
  {
    int c = 0;
    for (Node k = n.getFirstChild(); k != null; k = k.getNextSibling())
      if (k.getNodeType() != Node.TEXT_NODE || k.getNodeValue().trim().length() > 0)
        c++;
    return c;
  }

  /**
   * Take the only child into this node: an element extends the header
   * ("a/b"), a text or comment goes to the blue part.
   */
  public void withChild(Node c)
  {
    switch (c.getNodeType())
    {
      case Node.ELEMENT_NODE:
        header = header + "/" + c.getNodeName();
        break;
      case Node.COMMENT_NODE:
        blue = (blue == null ? "" : blue + " ") + "<!--" + c.getNodeValue() + "-->";
        break;
      default:
        blue = (blue == null ? "" : blue + " ") + "\"" + c.getNodeValue().replace('\n', ' ').trim() + "\"";
    }
    node = c;
    nchilds = countChilds(c);
  }

  public void setParent(Node p)
  {
    parent = p;
  }

  /** The path of the shown node in the document, like /a/b/@id or /a/text(). */
  public String getPath()
  {
    String p = "";
    Node n = node;
    if (node.getNodeType() == Node.ATTRIBUTE_NODE)
    {
      p = "/@" + node.getNodeName();
      n = parent;
    }
    for (; n != null && n.getNodeType() != Node.DOCUMENT_NODE; n = n.getParentNode())
    {
      if (n.getNodeType() == Node.ELEMENT_NODE)
        p = "/" + n.getNodeName() + p;
      else if (n.getNodeType() == Node.COMMENT_NODE)
        p = "/comment()" + p;
      else
        p = "/text()" + p;
    }
    return p;
  }

  public String toString()
  {
    if (blue == null)
      return header;
    return header.length() == 0 ? blue : header + " " + blue;
  }
}
