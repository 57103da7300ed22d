/*
 * JUnit tests of the task initiators fastaReader, genomeRegion, Server and justSequence. Each is
 * driven through next() until it throws JobDoneException with its own end message. fastaReader
 * reads a temporary FASTA file, and genomeRegion splits a region given as arguments. Server takes
 * lines from a loopback client and answers each with accepted or rejected. justSequence is fed by
 * a thread that fills in and presses its dialog.
 */
package Sight.Agents.Initiators;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InitiatorsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Fails unless the next call ends the job with exactly this message.
   */
  static void expectDone(TaskInitiator t, String message) {
    try {
      t.next();
      fail();
    }
    catch (JobDoneException exc) {
      assertEquals(message, exc.getMessage());
    }
  }

  @Test
  public void fastaReaderYieldsOneTaskPerEntry() throws Exception {
    File f = tmp.newFile("s.fa");
    FileWriter w = new FileWriter(f);
    // Text before the first '>' is skipped, and sequence lines are joined without blanks. s2,
    // which has no sequence, still yields a task of length 0.
    w.write("junk\n>s1 first one\nACGT\nTT GG\n>s2\n\n>s3\nMKV\n");
    w.close();
    fastaReader r = new fastaReader();
    r.initialize(new String[] { "-f", f.getPath() });
    TaskInitiator.Result t = r.next();
    assertEquals("s1", t.getKey());
    assertEquals(">s1 first one\nACGTTTGG ", r.getReport(t.result, 2));
    assertEquals("s2 (0) ", r.getReport(r.next().result, 1));
    assertEquals("s3 (3) ", r.getReport(r.next().result, 1));
    expectDone(r, "End of file reached.");
  }

  @Test
  public void genomeRegionYieldsOneTaskPerWindow() throws Exception {
    genomeRegion g = new genomeRegion();
    // The arguments are name, from, to, step and overlap. Windows start at 1, 101 and 201, and the
    // second runs 101..211.
    g.initialize(new String[] { "I", "1", "250", "100", "10" });
    assertEquals("I.0", g.next().getKey());
    assertEquals("I.1:101,211 (step 1 for I:1,250) ", g.getReport(g.next().result, 1));
    assertEquals("I.2", g.next().getKey());
    expectDone(g, "End of region reached.");
  }

  @Test(timeout = 30000)
  public void serverYieldsTheTasksAClientSends() throws Exception {
    Server s = new Server();
    // Port 0 lets the system pick a free port, which is read back through getPort.
    s.initialize(new String[] { "-port", "0" });
    Socket c = new Socket(InetAddress.getLoopbackAddress(), s.getPort());
    PrintStream out = new PrintStream(c.getOutputStream(), true);
    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
    out.println("P12345");
    assertEquals("accepted P12345", in.readLine());
    out.println("r 10 5 3 1");
    assertEquals("rejected r 10 5 3 1: empty range", in.readLine());
    out.println("Q 1 20 10 0");
    assertEquals("accepted Q.0", in.readLine());
    assertEquals("P12345", s.next().getKey());
    // All windows of one range line form one task, and its report puts each window on its own
    // line. The rejected line queued nothing.
    assertEquals("Q.0:1,11 (step 0 for Q:1,20) \nQ.1:11,21 (step 1 for Q:1,20) ", s.getReport(s.next().result, 1));
    c.close();
    s.socket.close();
  }

  /** Types the text into the sequence dialog when it shows, then presses Submit or Exit. */
  static void answer(final String text, final boolean exit) {
    // Polls every 100 ms, acts on the first showing justSequenceDialog on the Swing thread, then
    // ends.
    new Thread() {
      public void run() {
        try {
          while (true) {
            Thread.sleep(100);
            Window[] w = Window.getWindows();
            for (int i = 0; i < w.length; i++)
              if (w[i] instanceof justSequenceDialog && w[i].isShowing()) {
                final justSequenceDialog d = (justSequenceDialog) w[i];
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    d.jSequence.setText(text);
                    (exit ? d.jButton1 : d.bSubmit).doClick();
                  }
                });
                return;
              }
          }
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    }.start();
  }

  @Test(timeout = 60000)
  public void justSequenceYieldsTheTypedSequenceUntilExit() throws Exception {
    justSequence j = new justSequence();
    // The answer thread is started before next so that it is already polling when the dialog
    // appears.
    answer("", false);
    TaskInitiator.Result empty = j.next();
    assertEquals("0 ", j.getReport(empty.result, 0));
    answer("MKVLAT", false);
    TaskInitiator.Result t = j.next();
    assertEquals(" Sequence: MKVLAT ", j.getReport(t.result, 2));
    assertNotNull(t.key);
    // Each submission, even an empty one, gets its own key.
    assertFalse(t.key.equals(empty.key));
    answer("MKV", true);
    // Pressing jButton1 instead of Submit stops the job.
    expectDone(j, "Stopped by user.");
  }
}
