/*
 * Each redirector reads a page and returns a Redirection holding a url, a wait in seconds or a
 * form number, or null when the page has no redirection it knows. metaRefresh covers Refresh meta
 * tags, with and without a URL, and ignores meta tags of other kinds. javaScript covers
 * location.replace, a delayed form submit and an onLoad setTimeout. The last test checks that
 * RedirectionSystem asks added redirectors before its built-in ones, and how Clone treats each
 * entry of its list.
 */
package Sight.Agents.Redirectors;

import static org.junit.Assert.*;

import org.junit.Test;

/** The redirectors on the page forms they read, and the system that asks them in turn. */
public class RedirectorsTest {

  @Test
  public void metaRefresh() {
    HTML_meta_tag_redirector m = new HTML_meta_tag_redirector();
    Redirection r = m.getRedirection("<html><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html\">"
        + "<META HTTP-EQUIV=\"Refresh\" CONTENT=\"7;URL=http://h/r?id=1\"></html>");
    assertEquals("http://h/r?id=1", r.url);
    // The 7 is the number before the semicolon in CONTENT.
    assertEquals(7, r.waitFor);
    // A Refresh with no URL still yields a Redirection, with a null url and the delay kept.
    r = m.getRedirection("<html><head><meta http-equiv=\"Refresh\" content=\"30\">");
    assertNull(r.url);
    assertEquals(30, r.waitFor);
    assertNull(m.getRedirection("<html><meta name=\"x\" content=\"1;url=y\"></html>"));
  }

  @Test
  public void javaScript() {
    HTML_JavaScript_redirector j = new HTML_JavaScript_redirector();
    Redirection r = j.getRedirection("<SCRIPT language=\"JavaScript\"><!--\nlocation.replace(\"http://h/n\");\n</SCRIPT>");
    assertEquals("http://h/n", r.url);
    // The script gives no delay of its own, so the expected wait is 5 seconds.
    assertEquals(5, r.waitFor);
    r = j.getRedirection("<script>var a;</script><script>setTimeout('document.forms[2].submit()', 2500)</script>");
    assertEquals(2, r.form);
    // 2500 becomes 2: the expected wait is in whole seconds, rounded down, and the form index
    // comes from forms[2].
    assertEquals(2, r.waitFor);
    r = j.getRedirection("<html><body bgcolor=white onLoad=window.setTimeout(\"location.href='http://h/b'\", 4000)>");
    assertEquals("http://h/b", r.url);
    assertEquals(4, r.waitFor);
    assertNull(j.getRedirection("<html><body><script>alert('x')</script></body></html>"));
  }

  @Test
  public void systemAsksAddedProvidersFirstAndClonesThem() throws Exception {
    final Redirection mine = new Redirection("u", 1, "mine");
    RedirectionSystem s = new RedirectionSystem();
    String page = "<META HTTP-EQUIV=\"Refresh\" CONTENT=\"1;URL=m\">";
    assertEquals("m", s.getRedirection(page).url);
    Redirector added = new Redirector() {
      public Redirection getRedirection(String html) {
        return mine;
      }
    };
    s.add(added);
    RedirectionSystem c = s.Clone();
    // The added redirector wins over the meta tag, which the first call turned into url m, so
    // added ones are asked first.
    assertSame(mine, s.getRedirection(page));
    assertSame(mine, c.getRedirection(page));
    // In the clone, entry 0 is the added redirector but a different object, while entry 1, a
    // built-in redirector, is the very same object.
    assertNotSame(added, c.redirectors.get(0));
    assertSame(s.redirectors.get(1), c.redirectors.get(1));
  }
}
