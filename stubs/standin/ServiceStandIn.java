/*
 * Answers every request in one handler, choosing the page by the end of the path, or by any path
 * holding /das. It returns 404 for every other URL, so with the proxy properties set, the agents'
 * plain HTTP requests get locally computed pages rather than replies from the named services.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the remote services the agents ask: the protein services
 * Predotar, InterPro, Myristoylation and PSORT, and DAS servers (any path
 * holding "/das", answered by DasPages). It is an HTTP server on a loopback
 * port that the agents use as their HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), answering each
 * service's URL with a page in the shape the agent's parser reads. The values
 * are computed from the posted sequence (composition and motifs): they are no
 * real predictions. Predotar first answers a META refresh page, then a page
 * whose JavaScript submits a form, and only then the result.
 * Usage: java standin.ServiceStandIn PORT
 */
public class ServiceStandIn implements HttpHandler {

  static HttpServer server;
  /** The port the stand-in listens on. */
  public static int port;
  /** Predotar jobs: id to sequence. */
  static Map jobs = new HashMap();
  /** When true, each request is logged on the standard error stream. */
  public static boolean log = false;

  public static void main(String[] args) throws Exception {
    log = true;
    int port = start(Integer.parseInt(args[0]));
    System.err.println("Service stand-in: HTTP proxy on 127.0.0.1:" + port);
  }

  /** Starts the stand-in on the port (0: a free one) and returns the port. */
  public static synchronized int start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", new ServiceStandIn());
    server.start();
    return ServiceStandIn.port = server.getAddress().getPort();
  }

  public static synchronized void stop() {
    if (server != null)
      server.stop(0);
    server = null;
  }

  public void handle(HttpExchange x) throws IOException {
    URI u = x.getRequestURI();
    String host = u.getHost() != null ? u.getHost() : x.getRequestHeaders().getFirst("Host");
    String path = u.getRawPath(), query = u.getRawQuery();
    String body = new String(readAll(x.getRequestBody()), "ISO-8859-1");
    Map form = parse(body + "&" + (query == null ? "" : query));
    String self = "http://" + host + path;
    String page = null, type = "text/html";
    if (path.indexOf("/das") >= 0) {
      page = DasPages.answer(u.toString());
      type = "text/xml";
    }
    else if (path.endsWith("/servlets/WebPredotar"))
      page = predotar(form, self);
    else if (path.endsWith("/cgi-bin/subiprscan"))
      page = interPro(clean(form.get("sequence")));
    else if (path.endsWith("/cgi-bin/myr_pred.cgi"))
      page = myristoylation(clean(form.get("Sequence")), "4".equals(form.get("Cleavage")), "2".equals(form.get("LSet")));
    else if (path.endsWith("/cgi-bin/runpsort.pl"))
      page = psort(clean(form.get("sequence")));
    if (log)
      System.err.println(x.getRequestMethod() + " " + u + (body.length() > 0 ? " [" + (body.length() > 60 ? body.substring(0, 60) + "..." : body) + "]" : "")
          + " -> " + (page == null ? "404" : page.length() + " chars"));
    byte[] b = (page == null ? "Not found: " + u : page).getBytes("ISO-8859-1");
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(page == null ? 404 : 200, b.length);
    OutputStream o = x.getResponseBody();
    o.write(b);
    o.close();
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; )
      b.write(buf, 0, n);
    return b.toByteArray();
  }

  static Map parse(String s) throws IOException {
    Map m = new HashMap();
    String[] pairs = s.split("&");
    for (int i = 0; i < pairs.length; i++) {
      int e = pairs[i].indexOf('=');
      if (e > 0)
        m.put(URLDecoder.decode(pairs[i].substring(0, e), "UTF-8"), URLDecoder.decode(pairs[i].substring(e + 1), "UTF-8"));
    }
    return m;
  }

  /** The residues of a sequence: its letters, upper case. */
  static String clean(Object seq) {
    return seq == null ? "" : seq.toString().toUpperCase().replaceAll("[^A-Z]", "");
  }

  static String error(String what) {
    return "<html><body><h2>Error</h2><p>" + what + "</p></body></html>\n";
  }

  /** How many residues of s (from, to) are among the letters. */
  static int count(String s, int from, int to, String letters) {
    int n = 0;
    for (int i = Math.max(from, 0); i < Math.min(to, s.length()); i++)
      if (letters.indexOf(s.charAt(i)) >= 0)
        n++;
    return n;
  }

  static String f(String format, double v) {
    return String.format(Locale.US, format, new Object[] { new Double(v) });
  }

  //                                                       Predotar

  static String predotar(Map form, String self) {
    if (form.get("job") == null) {
      String seq = clean(form.get("sequence"));
      if (seq.length() == 0)
        return error("No sequence was given.");
      String id;
      synchronized (jobs) {
        id = "" + (jobs.size() + 1);
        jobs.put(id, seq);
      }
      return "<html><head><title>Predotar: queued</title>\n"
          + "<META HTTP-EQUIV=\"Refresh\" CONTENT=\"1;URL=" + self + "?job=" + id + "\">\n"
          + "</head><body>Your job " + id + " is queued.</body></html>\n";
    }
    String seq = (String) jobs.get(form.get("job"));
    if (seq == null)
      return error("No job " + form.get("job") + ".");
    if (!"result".equals(form.get("step")))
      return "<html><body>Job " + form.get("job") + " is running.\n"
          + "<form action=\"" + self + "\" method=\"post\"><input type=\"hidden\" name=\"job\" value=\"" + form.get("job")
          + "\"><input type=\"hidden\" name=\"step\" value=\"result\"></form>\n"
          + "<script language=\"JavaScript\">setTimeout('document.forms[0].submit()', 1000)</script>\n"
          + "</body></html>\n";
    // scores from the N-terminal 30 residues: charged/hydrophobic (mitochondria), hydroxylated (plastid)
    int pos = count(seq, 0, 30, "RKH"), neg = count(seq, 0, 30, "DE");
    int hyd = count(seq, 0, 30, "AILVFMW"), st = count(seq, 0, 30, "ST");
    double mito = Math.max(0, Math.min(1, (2 * pos - 3 * neg + 0.5 * hyd) / 30.0));
    double plastid = Math.max(0, Math.min(1, (2 * st - 2 * neg + 0.5 * pos) / 30.0));
    String pred = mito >= 0.5 && mito >= plastid ? "mitochondrial" : plastid >= 0.5 ? "plastid" : "none";
    return "<html><body><table><tr><td><h1>Predotar</h1></td></tr></table>\n"
        + "<table border=\"1\"><tr><th>Sequence</th><th>Plastid</th><th>Mitochondria</th><th>Prediction</th></tr>\n"
        + "<tr><td>query (" + seq.length() + " aa)</td><td>" + f("%.2f", plastid) + "</td><td>" + f("%.2f", mito)
        + "</td><td>" + pred + "</td></tr></table>\n</body></html>\n";
  }

  //                                                       InterPro

  static final String[][] MOTIFS = {
    { "PS00001", "N-glycosylation site", "N[^P][ST][^P]" },
    { "PS00004", "cAMP- and cGMP-dependent protein kinase phosphorylation site", "[RK]{2}.[ST]" },
    { "PS00005", "Protein kinase C phosphorylation site", "[ST].[RK]" },
    { "PS00006", "Casein kinase II phosphorylation site", "[ST].{2}[DE]" },
    { "PS00008", "N-myristoylation site", "G[^EDRKHPFYW].{2}[STAGCN][^P]" },
    { "PS00009", "Amidation site", ".G[RK][RK]" },
    { "PS00016", "Cell attachment sequence", "RGD" } };

  static String interPro(String seq) {
    if (seq.length() == 0)
      return error("No sequence was given.");
    StringBuffer rows = new StringBuffer();
    for (int i = 0; i < MOTIFS.length; i++) {
      ArrayList at = new ArrayList();
      Matcher m = Pattern.compile("(?=" + MOTIFS[i][2] + ")").matcher(seq);
      while (m.find())
        at.add(new Integer(m.start() + 1));
      if (at.size() > 0)
        rows.append("<tr><td><a href=\"http://www.ebi.ac.uk/interpro/IEntry?ac=" + MOTIFS[i][0] + "\">" + MOTIFS[i][0] + " "
            + MOTIFS[i][1] + ": " + at.size() + " at " + at + "</a></td><td>" + MOTIFS[i][2] + "</td></tr>\n");
    }
    return "<html><body><table><tr><td>InterPro scan</td></tr></table>\n"
        + "<table><tr><td>Query: " + seq.length() + " aa</td></tr></table>\n"
        + "<table><tr><td><table><tr><td>Matches</td></tr></table>\n"
        + "<table><tr><td><table>\n" + rows + "</table></td></tr></table>\n"
        + "</td></tr></table></body></html>\n";
  }

  //                                                       Myristoylation

  static String myristoylation(String seq, boolean terminalGly, boolean fungi) {
    if (seq.length() == 0)
      return error("No sequence was given.");
    int g = terminalGly ? 0 : 1;
    double score = -1;
    if (seq.length() > g + 9 && seq.charAt(g) == 'G') {
      score = 1 - count(seq, g + 1, g + 2, "DEKRHPFYW") + count(seq, g + 4, g + 5, "STAGCN")
          - count(seq, g + 5, g + 6, "P") + 0.25 * count(seq, g + 6, g + 10, "KR")
          + 0.1 * count(seq, g + 1, g + 5, "AILVFMC") - (fungi ? 0.5 : 0);
    }
    String pred = score >= 1.5 ? "Reliable" : score >= 0.5 ? "Twilight zone" : "No";
    return "<html><body><h2>Myristoylation prediction</h2>\n<p>Your query (" + seq.length() + " residues): "
        + seq.substring(0, Math.min(20, seq.length())) + "</p>\n<p>Prediction: <FONT FACE=\"ARIAL\"><B>'" + pred
        + ", score " + f("%.2f", score) + "'</B></FONT></p>\n</body></html>\n";
  }

  //                                                       PSORT

  static final String[] SITES = { "nuclear", "mitochondrial", "cytoplasmic", "secretory", "membrane", "peroxisomal" };

  static String psort(String seq) {
    if (seq.length() == 0)
      return error("No sequence was given.");
    int n = seq.length();
    int hydRun = 0, run = 0, tm = 0;
    for (int i = 0; i < Math.min(30, n); i++) {
      run = "AILMFVW".indexOf(seq.charAt(i)) >= 0 ? run + 1 : 0;
      hydRun = Math.max(hydRun, run);
    }
    for (int i = 30; i + 18 <= n; i += 18)
      if (count(seq, i, i + 18, "AILMFVWGC") >= 13)
        tm++;
    Matcher nls = Pattern.compile("[KR]{4}|P.{0,2}[KR]{3}").matcher(seq);
    int nl = 0;
    while (nls.find())
      nl++;
    double[] score = { 10.0 * count(seq, 0, n, "KR") / n + 2 * nl,
        (2 * count(seq, 0, 20, "R") - 2 * count(seq, 0, 20, "DE")) / 4.0,
        1.5, hydRun >= 7 ? 2 + hydRun / 4.0 : 0, 1.5 * tm,
        seq.endsWith("SKL") || seq.endsWith("AKL") ? 3 : 0.1 };
    // k = 9 neighbours, shared among the sites by score (largest remainder)
    int k = 9, given = 0;
    int[] votes = new int[score.length];
    double sum = 0;
    for (int i = 0; i < score.length; i++)
      sum += score[i] = Math.max(0, score[i]);
    for (int i = 0; i < score.length; i++)
      given += votes[i] = (int) (k * score[i] / sum);
    for (; given < k; given++) {
      int best = 0;
      for (int i = 1; i < score.length; i++)
        if (k * score[i] / sum - votes[i] > k * score[best] / sum - votes[best])
          best = i;
      votes[best]++;
    }
    StringBuffer b = new StringBuffer();
    int top = 0;
    for (int v = k; v > 0; v--)
      for (int i = 0; i < votes.length; i++)
        if (votes[i] == v) {
          b.append(f("%5.1f", 100.0 * v / k)).append(" %: ").append(SITES[i]).append('\n');
          if (votes[i] > votes[top])
            top = i;
        }
    return "<html><body><H1>Results of the <i>k</i>-NN Prediction</H1>\nk = " + k + "/" + n + "\n<PRE>" + b
        + ">> prediction for QUERY is " + SITES[top].substring(0, 3) + " (k=" + k + ")\n</PRE></body></html>\n";
  }
}
