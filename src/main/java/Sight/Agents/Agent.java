package Sight.Agents;

import Sight.Agents.util.xReader;
import Sight.Result;
import Sight.Structures.AMap;
import Sight.Structures.Connector;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.Output;
import Sight.util.Caching.multiCache;
import Sight.util.Options;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * The base of all robots: an agent takes a request, asks a remote service and
 * returns the records of its reply.
 */
public class Agent implements Serializable {

  private String description = "";
  private String formURL = "";
  private String masterURL = "";

  /** Milliseconds to wait for a connection or a read before giving up. */
  public static int timeout = 60000;

  public Agent() {
  }

  /** The short name of the agent's class. */
  public String getAgentName() {
    String n = getClass().getName();
    return n.substring(n.lastIndexOf('.') + 1);
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String d) {
    description = d;
  }

  public String getFormURL() {
    return formURL;
  }

  public void setFormURL(String u) {
    formURL = u;
  }

  public String getMasterURL() {
    return masterURL;
  }

  public void setMasterURL(String u) {
    masterURL = u;
  }

  /** Runs the request; an agent with a task overrides it. */
  public Object go(Object request, String key) throws Exception {
    throw new UnsupportedOperationException(getAgentName() + " does not run requests.");
  }

  public String getReport(Object result, int level) {
    if (result == null)
      return "";
    return ((Result) result).getReport(level);
  }

  public dStructure getRequestDds() {
    return new Records(false, new dField[0]);
  }

  public dStructure getResultDds() {
    return new Records(true, new dField[0]);
  }

  //                                                     ===========
  //                                                     Connections
  //                                                     ===========

  /**
   * Opens the reply for a task: an AMap of form parameters, or a URL.
   */
  public xReader OpenReader(Object task) throws Exception {
    BufferedReader r;
    if (task instanceof AMap)
      r = OpenReader((AMap) task);
    else
      r = OpenReader(task.toString());
    if (r instanceof xReader)
      return (xReader) r;
    return new xReader(r);
  }

  /**
   * Sends the form: to the class named by "connect:connector" if there is one,
   * else to "connect:url" with the method of "connect:action".
   */
  public BufferedReader OpenReader(AMap args) throws Exception {
    String connector = args.get("connect:connector");
    if (connector != null && connector.length() > 0)
      return ((Connector) Class.forName(connector).newInstance()).openStream(args, this);

    String url = args.get("connect:url");
    String action = args.get("connect:action");
    if (action != null && action.toLowerCase().startsWith("post"))
      return OpenReader(args, url);

    String query = args.getPostString();
    if (query.length() > 0)
      url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    return OpenReader(url);
  }

  /** GETs the url. */
  public BufferedReader OpenReader(String url) throws Exception {
    p("GET " + url);
    URLConnection c = new URL(url).openConnection();
    c.setConnectTimeout(timeout);
    c.setReadTimeout(timeout);
    return new xReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
  }

  /** POSTs the form fields of altPost to the url. */
  public BufferedReader OpenReader(AMap altPost, String url) throws Exception {
    String body = altPost.getPostString();
    p("POST " + url + " " + body);
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setConnectTimeout(timeout);
    c.setReadTimeout(timeout);
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    OutputStream o = c.getOutputStream();
    o.write(body.getBytes("ISO-8859-1"));
    o.close();
    return new xReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
  }

  //                                                     =====
  //                                                     Cache
  //                                                     =====

  private transient multiCache cache;

  multiCache getCache() {
    if (cache == null)
      cache = new multiCache(getClass().getName());
    return cache;
  }

  public Object get_cache(String key) {
    if (key == null)
      return null;
    Object r = getCache().get(key);
    // An empty result counts as a miss while the cache ignores empty values.
    if (r instanceof Result && Options.cacheEmptyNullIgnored() && ((Result) r).getRecordArray().length == 0)
      return null;
    return r;
  }

  public void put_cache(String key, Object value) {
    if (key == null)
      return;
    getCache().put(key, value);
  }

  //                                                     ======
  //                                                     Output
  //                                                     ======

  public void p(String msg) {
    Output.w(getAgentName(), msg);
  }

  public void p(Object msg) {
    p(String.valueOf(msg));
  }
}
