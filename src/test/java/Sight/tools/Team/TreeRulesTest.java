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
    public class Request extends Sight.Request {
      public String text;
    }

    public static class Record extends Sight.Record {
      public String w;
    }

    public static class Result extends Sight.Result {
      public Record[] a;

      public CharSequence getReportForRecord(Object r, int level) {
        return "<" + ((Record) r).w + ">";
      }
    }

    public Object go(Object q, String key) {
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

  static String id(Trace t, int d) {
    return ((idReader_simple.Record) t.get(d).response_record).Id.toString();
  }

  static String w(Trace t) {
    return ((Split.Record) t.get(0).response_record).w;
  }

  static void pause() {
    try {
      Thread.sleep(300);
    }
    catch (InterruptedException exc) {
    }
  }

  static Split.Request request(agCell c, String text) {
    Split.Request r = ((Split) c.agent).new Request();
    r.text = text;
    return r;
  }

  @Test
  public void confluenceJoinsEachPrimaryRecordWithEverySecondaryRecord() throws Exception {
    File dir = Files.createTempDirectory("tree").toFile();
    LogFileOpener.logFolder = dir.getPath();
    File ids = new File(dir, "ids.txt");
    Files.write(ids.toPath(), "a-b\n".getBytes());
    agTree tree = new agTree();
    rootCell root = new rootCell(idReader_simple.class);
    tree.root = root;
    agCell primary = new agCell(Split.class) {
      public Sight.Request makeTask(Trace t) {
        return request(this, id(t, 0));
      }
    };
    agCell secondary = new agCell(Split.class) {
      public Sight.Request makeTask(Trace t) {
        return request(this, id(t, 0) + "-c");
      }
    };
    agCell each = new agCell(Split.class) {
      public Sight.Request makeTask(Trace t) {
        return request(this, w(t));
      }
    };
    // Submitted once for each record of secondary, each hand-over slow.
    agCell last = new agCell(Split.class) {
      public synchronized void submit(Trace t, Sight.Result F, String parentKey) {
        pause();
        super.submit(t, F, parentKey);
      }

      public Sight.Request makeTask(Trace t) {
        return request(this, w(t));
      }
    };
    agCell joined = new agCell(Split.class) {
      public Sight.Request makeTask(Trace p, Trace s) {
        return request(this, w(p) + w(s) + id(p, 1).length());
      }
    };
    primary.setGivenName("primary");
    secondary.setGivenName("secondary");
    each.setGivenName("each");
    last.setGivenName("last");
    joined.setGivenName("joined");
    primary.setMaster(root);
    secondary.setMaster(root);
    each.setMaster(secondary);
    last.setMaster(each);
    joined.setMaster(primary);
    joined.setSecondaryMaster(last);
    root.initialize(new String[] { "-f", ids.getPath() });
    tree.main();

    String index = new String(Files.readAllBytes(new File(dir, "index.html").toPath()));
    Matcher m = Pattern.compile("joined</b>: <(\\w+)>").matcher(index);
    StringBuffer got = new StringBuffer();
    while (m.find())
      got.append(m.group(1)).append(' ');
    assertEquals("aa3 ab3 ac3 ba3 bb3 bc3 ", got.toString());
  }

  @Test
  public void reportsWaitForEveryRunOfTheServants() throws Exception {
    File dir = Files.createTempDirectory("tree").toFile();
    LogFileOpener.logFolder = dir.getPath();
    File ids = new File(dir, "ids.txt");
    Files.write(ids.toPath(), "x-y\n".getBytes());
    agTree tree = new agTree();
    rootCell root = new rootCell(idReader_simple.class);
    tree.root = root;
    agCell master = new agCell(Split.class) {
      public Sight.Request makeTask(Trace t) {
        return request(this, id(t, 0));
      }
    };
    agCell mid = new agCell(Split.class) {
      public Sight.Request makeTask(Trace t) {
        return request(this, w(t));
      }
    };
    // Submitted once for each record of master; slow to take a task and to hand its result on.
    agCell servant = new agCell(Split.class) {
      public synchronized void submit(Trace t, Sight.Result F, String parentKey) {
        pause();
        super.submit(t, F, parentKey);
      }

      public void sendToServants(Trace t, Sight.Result r, String key) {
        pause();
        super.sendToServants(t, r, key);
      }

      public Sight.Request makeTask(Trace t) {
        return request(this, w(t) + "z");
      }
    };
    master.setGivenName("master");
    mid.setGivenName("mid");
    servant.setGivenName("servant");
    master.setMaster(root);
    mid.setMaster(master);
    servant.setMaster(mid);
    root.initialize(new String[] { "-f", ids.getPath() });
    tree.main();

    String index = new String(Files.readAllBytes(new File(dir, "index.html").toPath()));
    assertTrue(index, index.indexOf("servant</b>: <xz>") >= 0);
    assertTrue(index, index.indexOf("servant</b>: <yz>") >= 0);
  }
}
