package Ulm.XML.GUI;

import java.util.ArrayList;

/**
 * The values met for one attribute (or text) at one place of the document
 * structure: the distinct values in the order met, at most
 * numberOfAlternatives of them; further ones are marked by "...".
 */
public class argument
{
  /** How many different values are kept. */
  public static int numberOfAlternatives = 9;

  /** Attribute name, or null for a text. */
  public String name;
  public ArrayList values = new ArrayList();
  /** Set when more different values were met than kept. */
  public boolean more = false;

  public argument(String name)
  {
    this.name = name;
  }

  public void add(String value)
  {
    if (values.contains(value))
      return;
    if (values.size() < numberOfAlternatives)
      values.add(value);
    else
      more = true;
  }

  /** The values joined with "|", as name="..." for an attribute. */
  public String toXML()
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < values.size(); i++)
    {
      if (i > 0)
        b.append('|');
      b.append(values.get(i));
    }
    if (more)
      b.append(values.size() > 0 ? "|..." : "...");

    StringBuffer x = new StringBuffer(b.length() + 10);
    for (int i = 0; i < b.length(); i++)
    {
      char c = b.charAt(i);
      if (c == '&') x.append("&amp;");
      else if (c == '<') x.append("&lt;");
      else if (c == '>') x.append("&gt;");
      else if (c == '"') x.append("&quot;");
      else x.append(c);
    }
    if (name == null)
      return x.toString();
    return name + "=\"" + x + "\"";
  }
}
