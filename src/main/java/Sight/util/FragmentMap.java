package Sight.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Access to the child elements of an XML element by their names.
 */
public class FragmentMap
  {
  Node node;

  public FragmentMap(Node n) {node=n;}

  /** The first child element with this name, or null. */
  public Node getNamedItem(String name)
    {
    NodeList l=node.getChildNodes();
    for(int i=0;i<l.getLength();i++)
      if(l.item(i).getNodeType()==Node.ELEMENT_NODE && l.item(i).getNodeName().equals(name))
        return l.item(i);
    return null;
    }

  /** The text of the first child element with this name, or null if there is no such element. */
  public String getNamedItemText(String name)
    {
    Node n=getNamedItem(name);
    if(n==null) return null;
    return n.getTextContent();
    }
  }
