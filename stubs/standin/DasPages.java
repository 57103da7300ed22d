package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a DAS/1 server (used by ServiceStandIn for every path holding
 * "/das"). Its data sources and their segments come from the FASTA file das.fa
 * beside this class: ";source description" lines name the sources, and
 * "&gt;source/segment description" entries hold the segments. It answers
 * "&lt;prefix&gt;/das/dsn" (the sources), "&lt;prefix&gt;/das/&lt;source&gt;/entry_points"
 * (ids and lengths of its segments) and
 * "&lt;prefix&gt;/das/&lt;source&gt;/sequence?segment=id:start,stop" (the stretch), the
 * same stretch for "dna", and for "features" the places of a few known motifs
 * (TATA and CAAT boxes, E-box, restriction sites) found in the stretch.
 */
public class DasPages {

  /** Source id to description. */
  static Map sources = new LinkedHashMap();
  /** "source/segment" to {description, sequence}. */
  static Map segments = new LinkedHashMap();

  static synchronized void load() throws Exception {
    if (!sources.isEmpty())
      return;
    BufferedReader r = new BufferedReader(new InputStreamReader(DasPages.class.getResourceAsStream("das.fa"), "US-ASCII"));
    String s;
    String[] seg = null;
    while ((s = r.readLine()) != null) {
      if (s.startsWith(";") && s.indexOf(' ') > 1)
        sources.put(s.substring(1, s.indexOf(' ')), s.substring(s.indexOf(' ') + 1));
      else if (s.startsWith(">")) {
        int blank = s.indexOf(' ');
        seg = new String[] { blank < 0 ? "" : s.substring(blank + 1), "" };
        segments.put(blank < 0 ? s.substring(1) : s.substring(1, blank), seg);
      }
      else if (seg != null)
        seg[1] += s.trim();
    }
    r.close();
  }

  /**
   * The DAS reply for the request (an absolute URL, or a path that ServiceStandIn
   * completes with its own address), or null when there is no such page.
   */
  public static String answer(String pathAndQuery) {
    try {
      load();
      int das = pathAndQuery.indexOf("/das/");
      if (das < 0)
        return null;
      String prefix = pathAndQuery.substring(0, das + 5);
      if (!prefix.startsWith("http"))
        prefix = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + ServiceStandIn.port + prefix;
      String rest = pathAndQuery.substring(das + 5);
      String query = "";
      if (rest.indexOf('?') >= 0) {
        query = URLDecoder.decode(rest.substring(rest.indexOf('?') + 1), "UTF-8");
        rest = rest.substring(0, rest.indexOf('?'));
      }
      if (rest.equals("dsn") || rest.equals("dsn/"))
        return dsn(prefix);
      int slash = rest.indexOf('/');
      if (slash < 0 || !sources.containsKey(rest.substring(0, slash)))
        return null;
      String source = rest.substring(0, slash);
      String command = rest.substring(slash + 1);
      if (command.equals("entry_points"))
        return entryPoints(prefix, source);
      if (query.startsWith("segment=")) {
        String[] stretch = stretch(source, query.substring(8));
        if (stretch == null)
          return null;
        if (command.equals("sequence"))
          return sequence(stretch);
        if (command.equals("dna"))
          return dna(stretch);
        if (command.equals("features"))
          return features(prefix + source, stretch);
      }
      return null;
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return null;
    }
  }

  static String head(String doc) {
    return "<?xml version=\"1.0\" standalone=\"no\"?>\n<!DOCTYPE " + doc
        + " SYSTEM \"http://www.biodas.org/dtd/" + doc.toLowerCase() + ".dtd\">\n<" + doc + ">\n";
  }

  static String dsn(String prefix) {
    StringBuffer b = new StringBuffer(head("DASDSN"));
    for (java.util.Iterator i = sources.keySet().iterator(); i.hasNext();) {
      String id = (String) i.next();
      b.append(" <DSN>\n  <SOURCE id=\"" + id + "\" version=\"1.0\">" + id + "</SOURCE>\n  <MAPMASTER>"
          + prefix + id + "</MAPMASTER>\n  <DESCRIPTION>" + sources.get(id) + "</DESCRIPTION>\n </DSN>\n");
    }
    return b.append("</DASDSN>\n").toString();
  }

  /** The segments of the source, in file order. */
  static ArrayList segmentsOf(String source) {
    ArrayList l = new ArrayList();
    for (java.util.Iterator i = segments.keySet().iterator(); i.hasNext();) {
      String k = (String) i.next();
      if (k.startsWith(source + "/"))
        l.add(k);
    }
    return l;
  }

  static String entryPoints(String prefix, String source) {
    StringBuffer b = new StringBuffer(head("DASEP"));
    b.append(" <ENTRY_POINTS href=\"" + prefix + source + "/entry_points\" version=\"1.0\">\n");
    ArrayList l = segmentsOf(source);
    for (int i = 0; i < l.size(); i++) {
      String k = (String) l.get(i);
      String[] seg = (String[]) segments.get(k);
      int size = seg[1].length();
      b.append("  <SEGMENT id=\"" + k.substring(source.length() + 1) + "\" start=\"1\" stop=\"" + size
          + "\" size=\"" + size + "\" orientation=\"+\" subparts=\"no\">" + seg[0] + "</SEGMENT>\n");
    }
    return b.append(" </ENTRY_POINTS>\n</DASEP>\n").toString();
  }

  /**
   * segment is "id:start,stop" or "id"; the stretch, cut to the segment, as {id,
   * start, stop, bases}, or null.
   */
  static String[] stretch(String source, String segment) {
    String id = segment;
    int start = 1, stop = Integer.MAX_VALUE;
    if (segment.indexOf(':') >= 0) {
      id = segment.substring(0, segment.indexOf(':'));
      String[] range = segment.substring(segment.indexOf(':') + 1).split(",");
      start = Integer.parseInt(range[0].trim());
      stop = Integer.parseInt(range[1].trim());
    }
    String[] seg = (String[]) segments.get(source + "/" + id);
    if (seg == null)
      return null;
    start = Math.max(start, 1);
    stop = Math.min(stop, seg[1].length());
    if (start > stop)
      return null;
    return new String[] { id, "" + start, "" + stop, seg[1].substring(start - 1, stop) };
  }

  static String sequence(String[] s) {
    return head("DASSEQUENCE") + " <SEQUENCE id=\"" + s[0] + "\" start=\"" + s[1] + "\" stop=\"" + s[2]
        + "\" moltype=\"DNA\" version=\"1.0\">\n" + s[3] + "\n </SEQUENCE>\n</DASSEQUENCE>\n";
  }

  static String dna(String[] s) {
    return head("DASDNA") + " <SEQUENCE id=\"" + s[0] + "\" start=\"" + s[1] + "\" stop=\"" + s[2]
        + "\" version=\"1.0\">\n  <DNA length=\"" + s[3].length() + "\">\n" + s[3]
        + "\n  </DNA>\n </SEQUENCE>\n</DASDNA>\n";
  }

  static final String[][] motifs = { { "tataa", "TATA box" }, { "ccaat", "CAAT box" },
      { "cacgtg", "E-box" }, { "gaattc", "EcoRI site" }, { "ggatcc", "BamHI site" }, { "aagctt", "HindIII site" } };

  /** One feature for each place of a motif in the stretch, in the order of the motifs. */
  static String features(String href, String[] s) {
    StringBuffer b = new StringBuffer(head("DASGFF"));
    b.append(" <GFF version=\"1.0\" href=\"" + href + "/features\">\n  <SEGMENT id=\"" + s[0] + "\" start=\""
        + s[1] + "\" stop=\"" + s[2] + "\" version=\"1.0\">\n");
    int offset = Integer.parseInt(s[1]);
    for (int m = 0; m < motifs.length; m++)
      for (int i = s[3].indexOf(motifs[m][0]); i >= 0; i = s[3].indexOf(motifs[m][0], i + 1))
        b.append("   <FEATURE id=\"" + motifs[m][0] + "." + (offset + i) + "\" label=\"" + motifs[m][1]
            + "\">\n    <TYPE id=\"motif\">" + motifs[m][1] + "</TYPE>\n    <METHOD id=\"match\">match</METHOD>\n"
            + "    <START>" + (offset + i) + "</START>\n    <END>" + (offset + i + motifs[m][0].length() - 1)
            + "</END>\n    <SCORE>-</SCORE>\n    <ORIENTATION>+</ORIENTATION>\n    <PHASE>-</PHASE>\n   </FEATURE>\n");
    return b.append("  </SEGMENT>\n </GFF>\n</DASGFF>\n").toString();
  }
}
