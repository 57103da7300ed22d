/*
 * Runs DAS_agent against the ServiceStandIn server on the loopback address and compares the
 * stretch it returns with the same bases read straight from the server's das.fa resource.
 */
package Sight.Agents.Variants;

import static org.junit.Assert.*;

import Sight.util.Options;
import standin.ServiceStandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DAS_agentTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsAStretchOfTheDataFile() throws Exception {
    // The cache goes in a fresh temporary folder, so nothing cached by another run is read back.
    Options.cacheFolder = tmp.newFolder("cache").getPath();
    // the sequence of elegans/II in the stand-in's data file
    BufferedReader r = new BufferedReader(new InputStreamReader(ServiceStandIn.class.getResourceAsStream("das.fa")));
    String seq = "";
    boolean in = false;
    // A header line turns the flag on only for elegans/II and off for any other record, so only
    // that record's lines are concatenated.
    for (String s; (s = r.readLine()) != null;)
      if (s.startsWith(">"))
        in = s.startsWith(">elegans/II ");
      else if (in)
        seq += s;
    try {
      DAS_agent.Request q = DAS_agent.getDefaultRequest();
      // ServiceStandIn.start is given port 0, and the value it returns is used as the port in the
      // URL.
      q.Url = "http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + ServiceStandIn.start(0) + "/das/elegans";
      q.Segment = "II";
      q.start = "11";
      q.stop = "70";
      DAS_agent.Result res = (DAS_agent.Result) q.submit().getResult();
      // start and stop are 1-based and inclusive, so 11 to 70 covers 60 bases, which is
      // seq.substring(10, 70).
      assertEquals("II:11,70 " + seq.substring(10, 70) + " ", res.getReport(2));
    }
    finally {
      ServiceStandIn.stop();
    }
  }
}
