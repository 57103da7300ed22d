package Ulm.XML.GUI;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

class Structure
{
  /**
   * The number of alternatives passed to the arguments.
   */
  public int numberOfAlternatives = 9;

  /**
   * The tree root.
   */
  pNode root;

  /**
   * Analyses the document and outputs its structure
   * as XML below the root.
   */
  public synchronized String analyseDocument (Node document)
  {
    // Both argument.numberOfAlternatives and pNode.st are static, so the synchronized method
    // guards only this instance's call.
    argument.numberOfAlternatives = numberOfAlternatives;
    root = new pNode();
    root.header = "structure";

    pNode.st = root;
    addPath(document);

    StringWriter w = new StringWriter(2000);
    w.write("<?xml version=\"1.0\"?>");

    try
    {
      printNodeXML (root, w);
    }
    catch (Exception exc)
    {
      if (exc != null)
        System.out.println(exc.getMessage());
      exc.printStackTrace();
      // Any write error ends the JVM with status 99.
      System.exit(99);
    }

    return w.toString();
  }

  /**
   * Scan the document under the given node, pushing every
   * node onto the structure stack and popping it afterwards.
   */
  void addPath(Node v)
  {
    new Object()
    {
      void traverse (Node n)
      {
        Node node = n.getFirstChild();
        if (node != null)
        {
          while (node != null)
          {
            // The parent is pushed once per child, so a node with k children is pushed k times.
            // Each push is paired with a pop.
            pNode.st.push(n);
            traverse(node);
            node = node.getNextSibling();
            pNode.st.pop();
          }
        }
        else
        {
          // Push just to proccess the attributes:
          pNode.st.push(n);
          pNode.st.pop();
        }
      }
    }.traverse(v);
  }

  /**
   * Just print the structure (debug)
   * @param n pNode
   */
  void printNode (pNode n)
  {
    System.out.println(n.header);
    Iterator iter = n.childs.iterator();
    pNode an;
    while (iter.hasNext())
    {
      an = (pNode) iter.next();
      printNode (an);
    }
  }

  /**
   * Print the structure nice to a level of detail
   */
  void printNodeXML (pNode n, Writer out)
            throws IOException
  {
    // Names are written unescaped, values escaped. Arguments follow the map's order, and the text
    // comes after the child elements.
    out.write("<" + n.header);

    if (n.args != null)
    {
      Iterator iter = n.args.entrySet().iterator();
      while (iter.hasNext())
      {
        Map.Entry x = (Map.Entry) iter.next();
        out.write(' ');
        out.write( ((argument) x.getValue()).toXML());
      }
    }

    out.write(">");
    if (n.childs != null)
    {
      pNode an;
      Iterator iter = n.childs.iterator();
      while (iter.hasNext())
      {
        an = (pNode) iter.next();
        printNodeXML(an, out);
      }
    }

    if (n.text_node != null)
      out.write(n.text_node.text.toXML());

    out.write("</" + n.header + ">\n");
  }
}
