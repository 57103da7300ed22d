/*
 * Checks how complexURLConnector turns form values into a request, using an Agent subclass whose
 * two OpenReader overloads only record the URL and the posted body. For GET, the prefix, the named
 * body field and the suffix are appended to the URL unencoded. For POST, the query part moves into
 * the body, URL-encoded unless the method says no encoding. A POST with no query gives no reader,
 * and any other method is rejected with an exception.
 */
package Sight.tools.xForm;

import static org.junit.Assert.*;

import Sight.Agents.Agent;
import Sight.Structures.AMap;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class complexURLConnectorTest {

  /** Records where the connector sends the form instead of connecting. */
  static class Recorder extends Agent {
    String url, body;

    public BufferedReader OpenReader(String u) {
      url = u;
      return new BufferedReader(new StringReader(""));
    }

    public BufferedReader OpenReader(AMap post, String u) {
      url = u;
      body = post.getPostString();
      return new BufferedReader(new StringReader(""));
    }
  }

  /**
   * Builds one form whose url already ends in a query and whose body is taken from field q, then
   * sends it with the given method; for example, "a b=c" reaches a POST body as a+b%3Dc.
   */
  static Recorder send(String root, String method) throws Exception {
    AMap m = new AMap();
    m.add("connect:url", root);
    m.add("connect:action", method);
    m.add("q", "a b=c");
    m.add("connect:body", "q");
    m.add("connect:prefix", "q=");
    m.add("connect:suffix", "&end=1");
    Recorder r = new Recorder();
    assertNotNull(new complexURLConnector().openStream(m, r));
    return r;
  }

  @Test
  public void buildsUrlAndBodyPerMethod() throws Exception {
    Recorder get = send("http://h/cgi?x=1&", "GET");
    assertEquals("http://h/cgi?x=1&q=a b=c&end=1", get.url);
    assertNull(get.body);

    Recorder post = send("http://h/cgi?x=1&", "post");
    assertEquals("http://h/cgi", post.url);
    assertEquals("x=1&q=a+b%3Dc&end=1", post.body);

    Recorder raw = send("http://h/cgi?x=1&", "POST, no encoding");
    assertEquals("http://h/cgi", raw.url);
    assertEquals("x=1&q=a b=c&end=1", raw.body);
  }

  @Test
  public void postWithoutQueryGivesNoReaderAndOtherMethodsFail() throws Exception {
    AMap m = new AMap();
    m.add("connect:url", "http://h/cgi");
    m.add("connect:action", "POST");
    assertNull(new complexURLConnector().openStream(m, new Recorder()));
    m.set("connect:action", "PUT");
    try {
      new complexURLConnector().openStream(m, new Recorder());
      fail("PUT accepted");
    }
    catch (Exception exc) {
      assertTrue(exc.getMessage().indexOf("not supported") > 0);
    }
  }
}
