package Ulm.XML.GUI;

import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Class Echo builds the tree view of the XML document.
 */
public class Echo
{
  /**
   * The stack of tree nodes used by push and pop.
   */
  Stack stack;

  private XML_view out;
  private final String basicIndent = "  ";
  public boolean brief = true;

  /**
   * Create the Echo object with the reference to the given view.
   * @param out
   */
  public Echo(XML_view out)
  {
    this.out = out;
    stack = new Stack();
    // The view root always stays at the bottom, and each push adds under the current top.
    stack.push(out.root);
  }

  /**
   * If set, echo only childs with this node name
   * (instead of echoing the whole subtree)
   */
  String filter = null;

  /**
   * Start the echo on given node, but include only the
   * child node that matches the name filter.
   * @param n Node
   * @param nameFilter String
   * @param parents number of parent levels to echo above the match
   */
  public void echo (Node n, String nameFilter, final int parents)
  {
    if (nameFilter==null)
      echo (n);
    else
    {
      this.filter = nameFilter;

      new Object()
      {
        /** The ancestors echoed so far. */
        java.util.List shown = new java.util.ArrayList();

        /** Whether the node is one of the echoed ancestors or lies in one of their subtrees. */
        boolean isShown(Node x)
        {
          for (; x != null; x = x.getParentNode())
            if (shown.contains(x))
              return true;
          return false;
        }

        void traverse(Node n, int depth)
        {
          Node node = n.getFirstChild();
          while (node != null)
          {
            try
            {
              // getLocalName can be null for DOM nodes that are not namespace-aware. The resulting
              // exception is swallowed, and the traversal goes on.
              if (node.getNodeName().equalsIgnoreCase(filter) ||
                  node.getLocalName().equalsIgnoreCase(filter)
                 )
              {
                // Each match restarts from the view root and echoes the ancestor found by going up
                // `parents` levels. With 0 levels, the match itself is echoed. If there are too
                // few ancestors, or the ancestor is already shown, nothing is echoed.
                stack.clear();
                stack.push(out.root);

                Node np = node;
                for (int k=0;k<parents;k++)
                {
                  np = np.getParentNode();
                  if (np == null)
                    break;
                }

                if (np != null && !isShown(np))
                {
                  shown.add(np);
                  echo(np);
                }
              }
            }
            catch (Exception exc)
            {
            }
            // Matched nodes are also searched; nested matches, or siblings sharing an ancestor,
            // find their subtree already shown.
            traverse(node, depth + 1);
            node = node.getNextSibling();
          }
        }
      }.traverse(n, 0);
    }
  }

  /**
   * Start the echo on given node replacing
   * the root, clearing the stack before that.
   * @param node Node
   */
  public void echo_Root (Node node)
  {
    stack.clear();
    stack.push(out.root);
    echo(node);
  }

  /**
   * Echo this node and proccess the attributes and the subtree.
   * @param n Node
   */
  public void echo(Node n)
  {
    if (n == null)
      return;

    // Text nodes that are null or whitespace only add nothing.
    if (n.getNodeType() == Node.TEXT_NODE)
      if (n.getNodeValue() == null)
        return;
      else
        if (n.getNodeValue().trim().length() == 0)
          return;

    try
    {
      // With simplify on, an element with no attributes and one text child becomes a single leaf
      // and is never pushed. Exceptions fall through to the normal path.
      if (out.isSimplify())
        if (n.getChildNodes().getLength() == 1)
          if (n.getAttributes() == null || n.getAttributes().getLength() == 0)
            if (n.getFirstChild().getNodeName().equals("#text"))
            {
              textElement(n);
              return;
            }
    }
    catch (Exception exc)
    {
    }

    push(n);
    NamedNodeMap attr = n.getAttributes();

    if (attr != null)
      if (attr.getLength() > 2 || !out.isSimplify())
      {
        for (int i_attr = 0; i_attr < attr.getLength(); i_attr++)
        {
          attribute(attr.item(i_attr),n);
        }
      }
      else if (attr.getLength() > 0)
        inlineAttributes(attr,n);

    // Process childs:
    Node child = n.getFirstChild();
    if (child != null)
    {
      while (child != null)
      {
        echo(child);
        child = child.getNextSibling();
      }
    }
    pop();
  }

  void attribute(Node n, Node parent)
  {
    DefaultMutableTreeNode nt = createAttr(n,parent);
    ( (DefaultMutableTreeNode) stack.peek()).add(nt);
  }

  void inlineAttributes(NamedNodeMap n, Node parent)
  {
    if (n == null)
      return;

    // Writes onto the node just pushed, after the attributes of the elements folded into it.
    // Pairs are separated by a space, so a=1 and b=2 give "a=1 b=2".
    xnode xn = (xnode) ( (DefaultMutableTreeNode) stack.peek()).getUserObject();
    StringBuffer attrs = new StringBuffer();

    for (int i = 0; i < n.getLength(); i++)
    {
      xn.diType = XMLRenderer.NuA;
      attrs.append((i > 0 ? " " : "") + n.item(i).getNodeName() + "=" + n.item(i).getNodeValue());
    }
    xn.blue = (xn.blue == null ? "" : xn.blue + " ") + attrs.toString();

  }

  void push (Node n)
  {
    // Try to collapse the nodes on one level
    DefaultMutableTreeNode p = (DefaultMutableTreeNode) stack.peek();
    xnode np = (xnode) p.getUserObject();
    // When the top node expects exactly one child, n is merged into it, and the same tree node is
    // pushed again so the matching pop still balances.
    if (out.isSimplify() && np != null) // root has no object
    {
      if (np.nchilds == 1)
      {
        np.withChild(n);
        stack.push(p); // Keep at the same level
        return;
      }
    }

    DefaultMutableTreeNode nt = createNode(n);
    p.add(nt);
    stack.push(nt);
  }

  void textElement(Node n)
  {
    String h = n.getNodeName();
    String h2 = "\"" + crText(n.getFirstChild().getNodeValue()) + "\"";
    DefaultMutableTreeNode nt = new DefaultMutableTreeNode(new xnode(n,h,
      XMLRenderer.NuT,
      h2));
    ( (DefaultMutableTreeNode) stack.peek()).add(nt);
  }

  /**
   * Every push in echo has exactly one pop.
   */
  void pop()
  {
    stack.pop();
  }

  public DefaultMutableTreeNode createNode (Node n)
  {
    int dt = XMLRenderer.NODE;

    String h = n.getNodeName();

    if (h.equals("#text"))
    {
      h = "\"" + crText(n.getNodeValue()) + "\"";
    }

    if (h.equals("#comment"))
    {
      dt = XMLRenderer.COMMENT;
      h = n.getNodeValue();
    }

    return new DefaultMutableTreeNode(new xnode(n,h,dt));
  }

  public DefaultMutableTreeNode createAttr (Node n, Node parent)
  {
    String h = n.getNodeName() + "=" + n.getNodeValue();
    xnode xn = new xnode(n,"",XMLRenderer.ATTR,h);
    xn.setParent(parent);
    return new DefaultMutableTreeNode(xn);
  }

  public String crText(String x)
  {
    // Newlines become CR_SYMBOL (a space by default) before trimming, so leading and trailing
    // newlines disappear.
    return x.replace('\n',CR_SYMBOL).trim();
  }

  public char CR_SYMBOL = ' ';
}
