package Sight.Agents.Redirectors;

import Sight.Agents.Agent;
import Sight.Agents.util.Capricorn;
import Sight.Agents.util.FatalAgentException;
import Sight.Structures.AMap;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URL;

/**
 * Reads an agent's reply and follows the redirections it asks for (added
 * providers first, then META refresh, then JavaScript): waits the time the
 * page names, then GETs the url or submits the form, until a page asks for
 * none.
 */
public class preScan implements Serializable {

  RedirectionSystem system = new RedirectionSystem();

  public preScan() {
  }

  /** Adds a provider that is asked before the others. */
  public void add(RedirectionProvider r) {
    system.add(r);
  }

  /** Sends the form, follows the redirections and returns the last page. */
  public String read(Agent agent, AMap form) throws Exception {
    Object where = form;
    String base = form.get("connect:url");
    String html = readPage(agent, where);
    while (true) {
      Redirection r = system.getRedirection(html);
      if (r == null)
        return html;
      agent.p(r.toString());
      if (r.waitFor > 0)
        Thread.sleep(r.waitFor * 1000L);
      if (r.form >= 0)
        where = getForm(html, r.form, base);
      else if (r.url != null)
        where = new URL(new URL(base), r.url).toString();
      // with neither, the page asks to be read again
      base = where instanceof AMap ? ((AMap) where).get("connect:url") : (String) where;
      html = readPage(agent, where);
    }
  }

  /** Reads the whole reply to a task (a form or a url), trying again on input/output errors. */
  static String readPage(final Agent agent, final Object task) throws Exception {
    return (String) new Capricorn(agent) {
      public Object run() throws Exception {
        BufferedReader in = agent.OpenReader(task);
        StringBuffer b = new StringBuffer();
        try {
          String s;
          while ((s = in.readLine()) != null)
            b.append(s).append('\n');
        }
        finally {
          in.close();
        }
        return b.toString();
      }
    }.Try();
  }

  /** Form number n of the page (counted from 0) with its input fields, as the request that submits it. */
  static AMap getForm(String html, int n, String base) throws Exception {
    StringReader r = new StringReader(html);
    String tag, body;
    try {
      do
        tag = scanner.getHTMLToken(r, "form").toString();
      while (n-- > 0);
      body = scanner.getTillString(r, "</form>").toString();
    }
    catch (java.io.EOFException exc) {
      throw new FatalAgentException("The page has no form " + n + " to submit.");
    }
    String action = scanner.getAttribute(tag, "action");
    String method = scanner.getAttribute(tag, "method");
    AMap m = new AMap();
    m.add("connect:url", action == null ? base : new URL(new URL(base), action).toString());
    m.add("connect:action", method == null ? "GET" : method);
    r = new StringReader(body);
    try {
      while (true) {
        String input = scanner.getHTMLToken(r, "input").toString();
        String name = scanner.getAttribute(input, "name");
        String type = scanner.getAttribute(input, "type");
        if (name == null || (type != null && type.toLowerCase().matches("submit|button|image|reset")))
          continue;
        String value = scanner.getAttribute(input, "value");
        m.add(name, value == null ? "" : value);
      }
    }
    catch (java.io.EOFException exc) {
    }
    return m;
  }
}
