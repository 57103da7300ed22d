package Sight.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Small scanner of HTML text: strips tags, reads the next tag of a name and
 * reads up to a marker, all without reading ahead of what it returns.
 */
public class htmlScan {

  /** The text without its tags, with the common entities replaced, trimmed. */
  public static String noHtmlTags(String html) {
    if (html == null)
      return null;
    return html.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ").replaceAll("&lt;", "<")
        .replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&amp;", "&").trim();
  }

  /**
   * Reads up to and including the next tag &lt;tagName ...&gt; (name matched
   * in any case) and returns that tag; EOFException when there is none (or
   * the reader fails).
   */
  public static CharSequence getHTMLToken(Reader r, String tagName) throws EOFException {
    while (true) {
      getTillString(r, "<");
      StringBuffer tag = new StringBuffer("<");
      int c = 0;
      boolean named = true;
      for (int i = 0; named && i < tagName.length(); i++) {
        c = next(r);
        tag.append((char) c);
        named = Character.toLowerCase((char) c) == Character.toLowerCase(tagName.charAt(i));
      }
      if (!named)
        continue;
      c = next(r);
      tag.append((char) c);
      if (Character.isLetterOrDigit((char) c))
        continue;
      boolean quoted = c == '"';
      while (c != '>' || quoted) {
        c = next(r);
        tag.append((char) c);
        if (c == '"')
          quoted = !quoted;
      }
      return tag;
    }
  }

  /**
   * Reads up to and including the marker (matched in any case) and returns
   * the text before it; EOFException if the input ends first.
   */
  public static CharSequence getTillString(Reader r, String marker) throws EOFException {
    StringBuffer b = new StringBuffer();
    int m = marker.length();
    while (true) {
      b.append((char) next(r));
      int n = b.length();
      if (n >= m && b.substring(n - m).equalsIgnoreCase(marker)) {
        b.setLength(n - m);
        return b;
      }
    }
  }

  /** The value of the attribute in a tag, unquoted, or null if it has none. */
  public static String getAttribute(CharSequence tag, String name) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile(
        "\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]*))", java.util.regex.Pattern.CASE_INSENSITIVE)
        .matcher(tag);
    if (!m.find())
      return null;
    return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
  }

  /** The href of the first link in the text, or null. */
  public static String getURL(String html) {
    try {
      return getAttribute(getHTMLToken(new StringReader(html), "a"), "href");
    }
    catch (IOException exc) {
      return null;
    }
  }

  static int next(Reader r) throws EOFException {
    int c;
    try {
      c = r.read();
    }
    catch (IOException exc) {
      throw (EOFException) new EOFException(exc.toString()).initCause(exc);
    }
    if (c < 0)
      throw new EOFException();
    return c;
  }
}
