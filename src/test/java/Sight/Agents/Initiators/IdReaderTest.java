/*
 * JUnit tests of idReader_simple and idReader, which read ids from files written to a
 * TemporaryFolder. They check three things. Each line gives a task key. A range line "name from to
 * step overlap" is split into overlapping windows. idReader skips ids up to the one in hot.log,
 * writes the rest to done and notes the restart in Restarts.
 */
package Sight.Agents.Initiators;

import static org.junit.Assert.*;

import Sight.Log.LogFileOpener;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IdReaderTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  File write(String name, String text) throws Exception {
    File f = tmp.newFile(name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  static String report(Object result) {
    return ((idReader_simple.Result) result).getReport(1);
  }

  @Test
  public void simpleReaderYieldsEachLineThenEndOfFile() throws Exception {
    // Neither the range r 50 10 (from above to) nor the blank line yields a task, so P12345 comes
    // first.
    File ids = write("ids.txt", "r 50 10 5 1\nP12345\n\n  Q1 10 20  \n"); // an empty range is passed over
    idReader_simple r = new idReader_simple();
    r.initialize(new String[] { "-f", ids.getPath() });
    assertEquals("P12345", r.next().getKey());
    // Surrounding blanks are dropped, and a line with two numbers reports as name:from,to.
    assertEquals("Q1:10,20 ", report(r.go(null)));
    try {
      r.go(null);
      fail();
    }
    catch (JobDoneException exc) {
      assertEquals("End of file reached.", exc.getMessage());
    }
  }

  @Test
  public void rangesAreSplitByStepAndOverlap() {
    idReader_simple r = new idReader_simple();
    // Windows start every 1000 and are 1000+100 long: 1..1101, 1001..2101 and 2001..3101, the last
    // running past 2500.
    idReader_simple.Result rt = r.mkResultFromString("r1 1 2500 1000 100");
    assertEquals(3, rt.a.length);
    assertEquals("r1.0:1,1101 (step 0 for r1:1,2500) ", "" + rt.getReportForRecord(rt.a[0], 1));
    assertEquals("r1.2:2001,3101 (step 2 for r1:1,2500) ", "" + rt.getReportForRecord(rt.a[2], 1));
    // a missing overlap stays 5
    rt = r.mkResultFromString("r 1 2001 1000");
    assertEquals("1001,2006 2001", rt.a[1].from + "," + rt.a[1].to + " " + rt.a[2].from);
    // a bad number keeps the defaults from there on: to 100, step 1000
    rt = r.mkResultFromString("r 7 x 10 2");
    assertEquals(1, rt.a.length);
    // From 7 with the default to of 100 gives a single window, 7..7+1000+5.
    assertEquals("7,1012", rt.a[0].from + "," + rt.a[0].to);
    rt = r.mkResultFromString("r 7 x");
    assertEquals(1, rt.a.length);
    // A bad to with no step keeps its text "x".
    assertEquals("x", rt.a[0].to);
    assertEquals(0, r.mkResultFromString("r 50 10 5 1").a.length);
  }

  @Test(timeout = 60000)
  public void hotRestartResumesAfterTheLastIdDone() throws Exception {
    // The log files hot.log, done and Restarts live in the temporary folder.
    LogFileOpener.logFolder = tmp.newFolder("log").getPath();
    write("log/hot.log", "b\n");
    File ids = write("ids.txt", "a\nb\nc\nd\n");
    // The static instance is cleared so this reader does not meet one left by another test.
    idReader.instance = null;
    final boolean[] finished = new boolean[1];
    idReader r = new idReader() {
      // Still runs do_on_finish and flags that the call happened; the flag is checked after
      // joining thr.
      void finish() {
        do_on_finish();
        finished[0] = true;
      }
    };
    r.initialize(new String[] { "-f", ids.getPath() });
    assertEquals("c", r.next().getKey());
    assertEquals("d", r.next().getKey());
    try {
      r.next();
      fail();
    }
    catch (JobDoneException exc) {
      assertEquals("End of list reached.", exc.getMessage());
    }
    r.thr.join(30000);
    assertTrue(finished[0]);
    // After lines starting with Task completed are removed, done holds exactly the ids handed out
    // after the restart.
    assertEquals("c\nd\n", read(LogFileOpener.OpenRead("done")).replaceAll("Task completed.*\n", ""));
    assertTrue(read(LogFileOpener.OpenRead("Restarts")).startsWith("after b at "));
    idReader.instance = null;
  }

  static String read(java.io.BufferedReader r) throws Exception {
    StringBuffer b = new StringBuffer();
    for (String s; (s = r.readLine()) != null;)
      b.append(s).append('\n');
    r.close();
    return b.toString();
  }
}
