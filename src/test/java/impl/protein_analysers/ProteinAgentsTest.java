/*
 * Sets the JVM's HTTP proxy properties to a ServiceStandIn on a free port, so the four agents'
 * requests are answered by pages computed locally from the posted sequence, and sends the cache to
 * a new temporary folder. ask sets a request's public Sequence field by reflection, submits the
 * request and returns its result. Most tests check the shape of the report text and that sequences
 * A and B give different reports.
 */
package impl.protein_analysers;

import static org.junit.Assert.*;

import Sight.Agents.Redirectors.Redirection;
import Sight.Agents.util.FatalAgentException;
import Sight.util.Options;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ServiceStandIn;

/** The four protein agents, asked through the service stand-in set as the JVM's HTTP proxy. */
public class ProteinAgentsTest {

  static final String A = "MLSLRQSIRFFKPATRTLCSSRYLLQQKPVVKTAQNLSEVNGSYDE", B = "MGNIFSSMFDKLWGSNKELRILILGLDGAGKTTIL";

  @BeforeClass
  public static void startStandIn() throws Exception {
    Options.cacheFolder = Files.createTempDirectory("agcache").toString() + "/";
    System.setProperty("http.proxyHost", "127.0.0.1");
    // start(0) returns the port it took, and that port becomes the proxy port.
    System.setProperty("http.proxyPort", "" + ServiceStandIn.start(0));
  }

  @AfterClass
  public static void stopStandIn() {
    ServiceStandIn.stop();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  static Object ask(Sight.Request r, String seq) throws Exception {
    r.getClass().getField("Sequence").set(r, seq);
    // submit is looked up by reflection, and its returned request supplies the result.
    return ((Sight.Agents.Request) r.getClass().getMethod("submit").invoke(r)).getResult();
  }

  /** The reply comes after a META refresh and a JavaScript form submission. */
  @Test
  public void predotarFollowsRedirectsToItsTable() throws Exception {
    Predotar.Result a = (Predotar.Result) ask(Predotar.getDefaultRequest(), A);
    assertEquals(1, a.a.length);
    // From A's first 30 residues, the page computes 6 R/K/H, no D/E, 11 hydrophobic and 6 S/T
    // residues. That gives mitochondria (12 + 5.5) / 30 = 0.58 and plastid (12 + 3) / 30 = 0.50,
    // so the prediction is mitochondrial.
    assertEquals("mitochondrial ", a.getReport(0));
    assertTrue(a.getReport(1).matches("0\\.\\d\\d 0\\.\\d\\d mitochondrial "));
    assertTrue(a.getReport(2).startsWith(" Plastid score:0."));
    assertFalse(a.getReport(1).equals(((Predotar.Result) ask(Predotar.getDefaultRequest(), B)).getReport(1)));
  }

  @Test
  public void interProLinksEachMotif() throws Exception {
    InterPro.Result a = (InterPro.Result) ask(InterPro.getDefaultRequest(), A);
    // N[^P][ST][^P] matches A at NLSE and NGSY, at 1-based positions 36 and 41.
    assertTrue(a.getReport(2).indexOf(" : <a href=\"http://www.ebi.ac.uk/interpro/IEntry?ac=PS00001\"> PS00001 N-glycosylation site: 2 at [36, 41]</a> ") >= 0);
    assertFalse(a.getReport(0).equals(((InterPro.Result) ask(InterPro.getDefaultRequest(), B)).getReport(0)));
  }

  @Test
  public void myristoylationReadsItsSignature() throws Exception {
    // A's second residue is L, not G, so the page keeps its score of -1 and the prediction No.
    assertEquals("no, score -1.00 ", ((Myristoylation.Result) ask(Myristoylation.getDefaultRequest(), A)).getReport(0));
    Myristoylation.Request r = Myristoylation.getDefaultRequest();
    r.Lset = "2";
    assertEquals(" : reliable, score 1.95 ", ((Myristoylation.Result) ask(r, B)).getReport(2));
  }

  @Test
  public void psortReadsItsBlock() throws Exception {
    PSORT.Result a = (PSORT.Result) ask(PSORT.getDefaultRequest(), A);
    assertTrue(a.a.length > 1);
    // The first line of report 2 is built from the Probability and Target of the first record.
    assertEquals(" Probability percent: " + a.a[0].Probability + "  : " + a.a[0].Target + " ", a.getReport(2).split("\n")[0]);
    assertFalse(a.getReport(0).equals(((PSORT.Result) ask(PSORT.getDefaultRequest(), B)).getReport(0)));
  }

  /** The service's error page has no result table: the message says so. */
  @Test
  public void replyWithoutTableGivesItsMessage() throws Exception {
    try {
      // An empty sequence gets the error page, which holds no table.
      ask(Predotar.getDefaultRequest(), "");
      fail();
    }
    catch (FatalAgentException exc) {
      assertEquals("No table at position 2 in the reply.", exc.getMessage());
    }
  }

  @Test
  public void redirWaitLongerStretchesWaits() {
    InterPro.RedirWaitLonger w = new InterPro.RedirWaitLonger();
    Redirection r = w.getRedirection("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"3;URL=http://h/r\">");
    // The test expects a 3-second META refresh to be raised to 55 seconds, a 90-second one to stay
    // 90, and lower-case tags to be read as well.
    assertEquals(55, r.waitFor);
    assertTrue(r.explain.startsWith("Wait longer (55s). META"));
    assertEquals(90, w.getRedirection("<meta http-equiv=\"refresh\" content=\"90;url=x\">").waitFor);
    assertNull(w.getRedirection("<html>done</html>"));
  }
}
