package Ulm.XML.GUI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One place of the document structure: an element name under its parent
 * place, with the attributes (name to argument) and the texts met there.
 * <code>st</code> is the current place; push(n) moves it to the place of
 * the DOM node n (made when first met) and pop() moves it back.
 */
public class pNode
{
  /** The current place of the structure scan. */
  public static pNode st;
  /** The places left by push, for pop. */
  static Stack trail = new Stack();

  public String header;
  /** The child places (pNode), in the order first met. */
  public Collection childs = new ArrayList();
  /** Attribute name to argument, or null when none met. */
  public Map args;
  /** The place of the texts (its <code>text</code> holds them), or null. */
  public pNode text_node;
  public argument text;

  /**
   * Move st to the place of n under this place: an element gets its child
   * place and adds its attributes, a non-blank text adds its value to the
   * text place. Other nodes (document, comment...) keep the place.
   */
  public void push(Node n)
  {
    trail.push(st);
    switch (n.getNodeType())
    {
      case Node.ELEMENT_NODE:
        st = child(n.getNodeName());
        NamedNodeMap a = n.getAttributes();
        for (int i = 0; a != null && i < a.getLength(); i++)
          st.arg(a.item(i).getNodeName()).add(a.item(i).getNodeValue());
        break;
      case Node.TEXT_NODE:
      case Node.CDATA_SECTION_NODE:
        String v = n.getNodeValue().trim();
        if (v.length() == 0)
          break;
        if (text_node == null)
        {
          text_node = new pNode();
          text_node.header = "#text";
          text_node.text = new argument(null);
        }
        text_node.text.add(v);
        st = text_node;
        break;
      default:
        break;
    }
  }

  /** Move st back to where it was before the last push. */
  public void pop()
  {
    st = (pNode) trail.pop();
  }

  pNode child(String name)
  {
    for (Iterator iter = childs.iterator(); iter.hasNext(); )
    {
      pNode c = (pNode) iter.next();
      if (c.header.equals(name))
        return c;
    }
    pNode c = new pNode();
    c.header = name;
    childs.add(c);
    return c;
  }

  argument arg(String name)
  {
    if (args == null)
      args = new TreeMap();
    argument a = (argument) args.get(name);
    if (a == null)
    {
      a = new argument(name);
      args.put(name, a);
    }
    return a;
  }
}
