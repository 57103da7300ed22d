/*
 * Reads a stretch of one segment's sequence from a DAS data source and turns the XML reply into
 * records. getFormParameters builds a GET of the data source's "sequence" command for
 * "Segment:start,stop". getXSLT supplies a stylesheet that makes one Sight-record per SEQUENCE
 * element, and createRecord reads that element's fields back by name. resultFromDocument gathers
 * those records into a Result. A Request's submit runs the shared Public agent on its own thread.
 */
package Sight.Agents.Variants;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.xml_based_agent;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The "DAS server endpoint" robot of the team builder: it reads a stretch of
 * a segment's sequence from a DAS server (the DAS/1 "sequence" command on the
 * data source at Url) and returns it as one record per SEQUENCE element.
 */
public class DAS_agent extends xml_based_agent implements Serializable {

  /**
   * The single shared agent: getAvailableAgent returns it, getDefaultRequest binds new requests to
   * it, and every submit runs on it.
   */
  public static DAS_agent Public = new DAS_agent();

  /** The data source and the stretch to read. */
  public class Request extends Sight.Request implements Serializable {
    /** URL of the DAS data source. */
    public String Url = "http://www.wormbase.org/db/das/elegans";
    /**
     * With the defaults, Segment, start and stop become the segment parameter "I:1,1000".
     */
    public String Segment = "I";
    public String start = "1";
    public String stop = "1000";

    /**
     * Starts a thread that calls go on Public with this request's key. getResult then waits for it
     * and rethrows any failure.
     */
    public Sight.Agents.Request submit() {
      return Sight.Agents.Request.submit(DAS_agent.Public, this, getKey());
    }
  }

  public static class Record extends Sight.Record implements Serializable {
    public CharSequence Segment_id;
    public CharSequence start;
    public CharSequence stop;
    public CharSequence Sequence;
  }

  public static class Result extends Sight.Result implements Serializable {
    public DAS_agent.Record[] a;

    /**
     * Level 0 gives the location only, level 1 adds the sequence length in parentheses, and any
     * higher level prints the whole sequence.
     */
    public CharSequence getReportForRecord(Object ro, int level) {
      Record r = (Record) ro;
      switch (level) {
        case 0:
          return r.Segment_id + ":" + r.start + "," + r.stop + " ";
        case 1:
          return r.Segment_id + ":" + r.start + "," + r.stop + " (" + r.Sequence.length() + ") ";
        default:
          return r.Segment_id + ":" + r.start + "," + r.stop + " " + r.Sequence + " ";
      }
    }
  }

  /** DAS/1 SEQUENCE elements to Sight-records: "_" + attribute, and "text". */
  static final String XSL =
      "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>\n"
    + " <xsl:template match='/'><records><xsl:for-each select='//SEQUENCE'><Sight-record>\n"
    + "  <_id><xsl:value-of select='@id'/></_id><_start><xsl:value-of select='@start'/></_start>\n"
    + "  <_stop><xsl:value-of select='@stop'/></_stop>\n"
    + "  <text><xsl:value-of select='normalize-space(translate(., \"&#10;&#13;&#9;\", \"   \"))'/></text>\n"
    + " </Sight-record></xsl:for-each></records></xsl:template>\n"
    + "</xsl:stylesheet>\n";

  public DAS_agent() {
    setDescription("Reads a stretch of sequence from a DAS server.");
    setFormURL("");
    setMasterURL("");
  }

  public static Request getDefaultRequest() {
    // Request is an inner, non-static class, so it needs an enclosing agent; Public.new ties it to
    // the shared one.
    return Public.new Request();
  }

  public static Agent getAvailableAgent() {
    return Public;
  }

  protected AMap getFormParameters(Object req) {
    Request request = (Request) req;
    AMap map = new AMap();
    // The DAS command is a path under the data source: a source URL ending in "/elegans" becomes
    // ".../elegans/sequence".
    map.add("connect:url", request.Url + "/sequence");
    map.add("connect:action", "GET");
    map.add("segment", request.Segment + ":" + request.start + "," + request.stop);
    return map;
  }

  public dStructure getRequestDds() {
    return new Records(false, new dField[] {
        new dField("Url", null, null, "http://www.wormbase.org/db/das/elegans"),
        new dField("Segment", null, null, "I"),
        new dField("start", null, null, "1"),
        new dField("stop", null, null, "1000")
    });
  }

  public dStructure getResultDds() {
    return new Records(true, new dField[] {
        new dField("Segment_id", "CharSequence", null, ""),
        new dField("start", "CharSequence", null, ""),
        new dField("stop", "CharSequence", null, ""),
        new dField("Sequence", "CharSequence", null, "")
    });
  }

  /**
   * The names read here must match the elements the XSL writes (_id, _start, _stop, text);
   * renaming one side alone leaves the field null.
   */
  public Sight.Record createRecord(Node xml) {
    Record r = new Record();
    r.Segment_id = getXMLField("_id", xml);
    r.start = getXMLField("_start", xml);
    r.stop = getXMLField("_stop", xml);
    r.Sequence = getXMLField("text", xml);
    // If the text field yields null, the empty string keeps Sequence.length() in the level 1
    // report from failing.
    if (r.Sequence == null)
      r.Sequence = "";
    return r;
  }

  public Class getRecordClass() {
    return Record.class;
  }

  public Sight.Result resultFromDocument(Document doc) throws Exception {
    Result r = new Result();
    r.a = (Record[]) createResultArray(doc);
    return r;
  }

  public String getXSLT() {
    return XSL;
  }

  /** Reads the stretch given as arguments: url segment start stop. */
  public static void main(String[] args) {
    try {
      Request r = getDefaultRequest();
      // Any other number of arguments leaves the default request unchanged, so it reads the first
      // 1000 bases of segment I.
      if (args.length == 4) {
        r.Url = args[0];
        r.Segment = args[1];
        r.start = args[2];
        r.stop = args[3];
      }
      Result response = (Result) r.submit().getResult();
      System.out.println("Report: " + getAvailableAgent().getReport(response, 2));
    }
    catch (Exception exc) {
      System.out.println(exc.getMessage());
      exc.printStackTrace();
    }
  }
}
