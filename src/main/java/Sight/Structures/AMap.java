package Sight.Structures;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An ordered list of name/value pairs: the parameters of a request to a web
 * service. Names starting with "connect:" steer the connection (url, action,
 * master, body, prefix, suffix, connector); all others are form fields.
 * A name may occur more than once.
 */
public class AMap implements Serializable {

  protected ArrayList list = new ArrayList();

  public AMap() {
  }

  public void add(String name, String value) {
    list.add(new diString(name, value));
  }

  /** The value of the first pair with this name, or null. */
  public String get(String name) {
    for (int i = 0; i < list.size(); i++)
      if (at(i).name.equals(name))
        return at(i).r;
    return null;
  }

  /** Replaces the value of the first pair with this name, or adds the pair. */
  public void set(String name, String value) {
    for (int i = 0; i < list.size(); i++)
      if (at(i).name.equals(name)) {
        at(i).r = value;
        return;
      }
    add(name, value);
  }

  public int size() {
    return list.size();
  }

  public diString at(int i) {
    return (diString) list.get(i);
  }

  public void addAll(AMap other) {
    for (int i = 0; i < other.size(); i++)
      add(other.at(i).name, other.at(i).r);
  }

  public void setConnectorClass(Class c) {
    set("connect:connector", c.getName());
  }

  /** The form fields (all but "connect:" pairs), url-encoded in their order. */
  public String getPostString() {
    StringBuffer b = new StringBuffer();
    try {
      for (int i = 0; i < list.size(); i++) {
        diString d = at(i);
        if (d.name.startsWith("connect:"))
          continue;
        if (b.length() > 0)
          b.append('&');
        b.append(URLEncoder.encode(d.name, "UTF-8"));
        b.append('=');
        b.append(URLEncoder.encode(d.r == null ? "" : d.r, "UTF-8"));
      }
    }
    catch (UnsupportedEncodingException exc) {
      throw new Error(exc);
    }
    return b.toString();
  }

  public String toXML() {
    StringBuffer b = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AMap>\n");
    for (int i = 0; i < list.size(); i++) {
      b.append(" <entry name=\"").append(escape(at(i).name)).append("\">");
      b.append(escape(at(i).r)).append("</entry>\n");
    }
    b.append("</AMap>\n");
    return b.toString();
  }

  /** Appends the pairs of an XML text written by toXML, in their order. */
  public void addXML(String xml) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    NodeList n = root.getElementsByTagName("entry");
    for (int i = 0; i < n.getLength(); i++) {
      Element e = (Element) n.item(i);
      add(e.getAttribute("name"), e.getTextContent());
    }
  }

  public void dump() {
    for (int i = 0; i < list.size(); i++)
      System.out.println(at(i));
  }

  public String toString() {
    return list.toString();
  }

  static String escape(String s) {
    if (s == null)
      return "";
    return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
        .replaceAll("\"", "&quot;");
  }
}
