/*
 * Runs small trees of agCell subclasses straight through agTree, with Split as the only worker
 * agent, and reads the index report the run writes. The first test gives a cell a secondary master
 * and expects one task for each pair of a primary record and a secondary record. The second test
 * expects the report to hold every result of a slow servant that is submitted once per record of
 * its master. SlowCell pauses before taking a task and before handing a result on, so results
 * reach these cells late.
 */
package Sight.tools.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Sight.Agents.Agent;
import Sight.Agents.Initiators.idReader_simple;
import Sight.Log.LogFileOpener;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class TreeRulesTest {

  /** Splits its text at '-' into one record per part. */
  public static class Split extends Agent {
    /**
     * Request is an inner class, so it is built with agent.new Request() on a Split instance.
     */
    public class Request extends Sight.Request {
      public String text;
    }

    public static class Record extends Sight.Record {
      public String w;
    }

    public static class Result extends Sight.Result {
      public Record[] a;

      /**
       * Each record prints as <w>, which the tests find in the index with a pattern.
       */
      public CharSequence getReportForRecord(Object r, int level) {
        return "<" + ((Record) r).w + ">";
      }
    }

    public Object go(Object q, String key) {
      // String.split drops trailing empty parts, so "a-b-c" gives three records and "a-b-" gives
      // two.
      String[] p = ((Request) q).text.split("-");
      Result r = new Result();
      r.a = new Record[p.length];
      for (int i = 0; i < p.length; i++) {
        r.a[i] = new Record();
        r.a[i].w = p[i];
      }
      return r;
    }
  }

  /**
   * t.get(0) holds the record the cell was given, and a higher d goes further up the chain. In
   * joined, id(p, 1) is the initiator record above primary.
   */
  static String id(Trace t, int d) {
    return ((idReader_simple.Record) t.get(d).response_record).Id.toString();
  }

  /**
   * The word of the Split record at depth 0 of the trace.
   */
  static String w(Trace t) {
    return ((Split.Record) t.get(0).response_record).w;
  }

  /** Splits the record above it (the task id at the top) with the suffix added. */
  static class Cell extends agCell {
    /**
     * The suffix is appended before splitting, so the suffix -c adds a part c.
     */
    String suffix;

    Cell(String name, agCell master, String suffix) {
      super(Split.class);
      setGivenName(name);
      setMaster(master);
      this.suffix = suffix;
    }

    public Sight.Request makeTask(Trace t) {
      Split.Request r = ((Split) agent).new Request();
      // Under the root, the record above is the initiator's, so its Id is split. Under another
      // Cell it is that cell's word. For example, task a-b with suffix -c splits a-b-c into three
      // records.
      r.text = (t.get(0).response_record instanceof Split.Record ? w(t) : id(t, 0)) + suffix;
      return r;
    }
  }

  /** Slow to take a task and to hand its result on. */
  static class SlowCell extends Cell {
    SlowCell(String name, agCell master, String suffix) {
      super(name, master, suffix);
    }

    /**
     * Each call pauses for 300 ms.
     */
    static void pause() {
      try {
        Thread.sleep(300);
      }
      catch (InterruptedException exc) {
      }
    }

    /**
     * submit is synchronized, so submits to one SlowCell run one at a time, each after its pause.
     */
    public synchronized void submit(Trace t, Sight.Result F, String parentKey) {
      pause();
      super.submit(t, F, parentKey);
    }

    /**
     * Handing a result on is delayed as well, so servants start well after their master has its
     * result.
     */
    public void sendToServants(Trace t, Sight.Result r, String key) {
      pause();
      super.sendToServants(t, r, key);
    }
  }

  /** Runs the tree on a task file of one line and returns the index report. */
  static String run(rootCell root, String task) throws Exception {
    // The log goes to a fresh temporary folder, so index.html holds this run alone.
    File dir = Files.createTempDirectory("tree").toFile();
    LogFileOpener.logFolder = dir.getPath();
    File ids = new File(dir, "ids.txt");
    Files.write(ids.toPath(), (task + "\n").getBytes());
    agTree tree = new agTree();
    tree.root = root;
    // initialize takes command-line style arguments. main returns after the report is written,
    // since the next line reads it.
    root.initialize(new String[] { "-f", ids.getPath() });
    tree.main();
    return new String(Files.readAllBytes(new File(dir, "index.html").toPath()));
  }

  @Test
  public void confluenceJoinsEachPrimaryRecordWithEverySecondaryRecord() throws Exception {
    rootCell root = new rootCell(idReader_simple.class);
    Cell primary = new Cell("primary", root, "");
    Cell secondary = new Cell("secondary", root, "-c");
    // last is submitted once for each record of secondary.
    Cell last = new SlowCell("last", new Cell("each", secondary, ""), "");
    agCell joined = new Cell("joined", primary, "") {
      public Sight.Request makeTask(Trace p, Trace s) {
        Split.Request r = ((Split) agent).new Request();
        // The text is the primary word, then the secondary word, then 3, the length of a-b. The
        // split gives one record, such as aa3.
        r.text = w(p) + w(s) + id(p, 1).length();
        return r;
      }
    };
    // The secondary chain runs secondary, then each, then last. It splits a-b-c into a, b and c,
    // and passes each on unchanged.
    joined.setSecondaryMaster(last);
    joined.confluence.maxWait = 5000;

    // Each joined line shows the record in angle brackets, and the words are collected in report
    // order.
    Matcher m = Pattern.compile("joined</b>: <(\\w+)>").matcher(run(root, "a-b"));
    StringBuffer got = new StringBuffer();
    while (m.find())
      got.append(m.group(1)).append(' ');
    // Primary words a and b each pair with secondary a, b and c, so there are six texts, each
    // ending in 3.
    assertEquals("aa3 ab3 ac3 ba3 bb3 bc3 ", got.toString());
  }

  @Test
  public void reportsWaitForEveryRunOfTheServants() throws Exception {
    rootCell root = new rootCell(idReader_simple.class);
    // servant is submitted once for each record of master.
    new SlowCell("servant", new Cell("mid", new Cell("master", root, ""), ""), "z");
    // master splits x-y into x and y, and mid passes each on. servant appends z, so both xz and yz
    // must appear despite the pauses.
    String index = run(root, "x-y");
    assertTrue(index, index.indexOf("servant</b>: <xz>") >= 0);
    assertTrue(index, index.indexOf("servant</b>: <yz>") >= 0);
  }
}
