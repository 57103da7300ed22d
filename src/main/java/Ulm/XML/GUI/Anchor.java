package Ulm.XML.GUI;

import java.util.Collection;
import java.util.Iterator;

/**
 * Class Anchor represents one element or attribute.
 * It is linked with a particular node in a standard DOM tree.
 */
public class Anchor
{
  /**
   * The path to the tree root from this node.
   */
  public String path;

  /**
   * The full path is the real XPath to the element in the real
   * XML document. The <code>path</code> is the same path starting
   * from the current branch (fake) root.
   */
  public String fullPath;

  /**
   * The value of this anchor.
   */
  public String value;

  /**
   * Is returning the part of full path that points to some
   * of the group roots. This group root is found
   * by checking the group ends iteratively.
   * @param groups Collection
   * @return String
   */
  public String findGroup(Collection groups)
  {
    // Strip the attribute:
    String fp = fullPath;
    // The attribute step runs before the text() step. For example, "/a/b/@id" becomes "/a/b".
    // Because of p>0, a match at index 0 is left in place.
    int p = fp.lastIndexOf("/@");
    if (p>0)
      fp = fp.substring( 0, p);
    p = fp.lastIndexOf("/text()");
    if (p>0)
      fp = fp.substring( 0, p);

    Iterator iter = groups.iterator();
    // A group matches the path itself or a path below it ("/a/b" matches "/a/b/c" and "/a/b[2]",
    // not "/a/bc"). The longest match wins, and "/" is returned when none match.
    String found = "/";
    while (iter.hasNext())
    {
      String group = (String) iter.next();
      if (group!=null)
      {
        if (fp.startsWith(group) && (fp.length() == group.length()
            || "/[".indexOf(fp.charAt(group.length())) >= 0))
        {
          if (found.length() < group.length())
            found = group;
        }
      }
    }
    return found;
  }

  /**
   * Sets the path that is relative to the given path.
   * The <code>path</code> should point to the actual
   * document root.
   * @param prefix String
   */
  public void setPathRelated(String prefix)
  {
    // A mismatch is only reported. The cut still happens, and it throws if the prefix is longer
    // than the path. For example, "/doc/a/b" with "/doc" gives "a/b".
    if (!path.startsWith(prefix))
    {
      System.out.println("Unable to set " + path + " related to " + prefix);
      System.out.println("In " + getClass().getName());
    }
    path = path.substring(prefix.length());
    // If this path was starting from the root "/", it will
    // now start from the ".", so there is no "/" left at
    // the beginning of the new path.
    if (path.startsWith("/"))
      path = path.substring(1);
  }
}
