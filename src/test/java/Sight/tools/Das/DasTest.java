/*
 * Exercises das_ListSources and das_ListSegments against the ServiceStandIn DAS server, started
 * once for the whole class on the loopback address. One test lists the sources, then the segments
 * of the first source. One test feeds a plain HTML page to see the error for a reply that is not
 * XML. The last test shows that a repeated go with the same request is answered from the cache
 * after the file it first read is deleted.
 */
package Sight.tools.Das;

import static org.junit.Assert.*;

import Sight.util.Options;
import standin.ServiceStandIn;

import java.io.File;
import java.io.FileWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DAS agents against the stand-in DAS server, whose data file is standin/das.fa. */
public class DasTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  static String das;

  @BeforeClass
  public static void start() throws Exception {
    // Each run gets its own cache folder, so no test is answered by replies cached before.
    Options.cacheFolder = tmp.newFolder("cache").getPath();
    // das ends in a slash, and the tests append dsn or a source name to it.
    das = "http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + ServiceStandIn.start(0) + "/das/";
  }

  @AfterClass
  public static void stop() {
    ServiceStandIn.stop();
  }

  @Test
  public void sourcesAndTheirSegmentsAreListed() {
    das_ListSources.Result s = das_ListSources.listSources(das + "dsn");
    assertEquals(2, s.a.length);
    // Level 2 of the first source's report separates its fields with colons. The map master URL in
    // it is built from the server address.
    assertEquals(" : elegans  : elegans  : " + das + "elegans  : Caenorhabditis elegans, sample stretches ",
        das_ListSources.getAvailableAgent().getReport(s, 2).split("\n")[0]);
    assertEquals("yeast", s.a[1].Source_id);
    // The first source's Mapmaster is the URL that the segment listing reads.
    das_ListSegments.Result g = das_ListSegments.listSegments(s.a[0].Mapmaster.toString());
    assertEquals(2, g.a.length);
    // Each segment's report line ends with a space, and the lines are joined with \n.
    assertEquals("Chromosome I no 300 1 300 + I \nChromosome II no 240 1 240 + II ", g.getReport(0));
  }

  /**
   * Writes the text and returns the file, so a call can stand where the path is needed.
   */
  static File write(File f, String text) throws Exception {
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  @Test
  public void aReplyThatIsNotXMLEndsInItsMessage() throws Exception {
    das_ListSources.Request r = das_ListSources.getDefaultRequest();
    // The page is served through a file URI, so no server is involved, and go must throw because
    // the reply is HTML.
    r.Url = write(tmp.newFile("page.html"), "<html><body>Service moved</body></html>\n").toURI().toString();
    try {
      das_ListSources.Public.go(r, r.Url);
      fail();
    }
    catch (Exception exc) {
      assertTrue(exc.getMessage(), exc.getMessage().startsWith("Not a XML document"));
    }
  }

  @Test
  public void aSecondGoIsServedFromTheCache() throws Exception {
    File source = tmp.newFolder("source");
    File ep = write(new File(source, "entry_points"), "<?xml version=\"1.0\"?>\n<DASEP><ENTRY_POINTS>\n"
        + "<SEGMENT id=\"X\"\nstart=\"1\" stop=\"9\" size=\"9\">X</SEGMENT></ENTRY_POINTS></DASEP>\n"); // a tag over two lines
    das_ListSegments.Request r = das_ListSegments.getDefaultRequest();
    // toURI ends a folder with a slash, and the replace removes it. The agent then reads the
    // entry_points file under that folder.
    r.Url = source.toURI().toString().replaceAll("/$", "");
    String first = das_ListSegments.Public.getReport(das_ListSegments.Public.go(r, r.Url), 0);
    // Two fields that the SEGMENT tag does not give show as null.
    assertEquals("X null 9 1 9 null X ", first);
    ep.delete(); // the source is gone: only the cache can answer
    assertEquals(first, das_ListSegments.Public.getReport(das_ListSegments.Public.go(r, r.Url), 0));
  }
}
