/*
 * Checks that Output calls made while a PFrame is open reach its tabs. w goes to a console tab
 * named by its first argument, e goes to the warnings area and a goes to the central area. write
 * with a null text empties a named console.
 */
package Sight.Agents.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Sight.io.GUI.Console;
import Sight.io.Output;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PFrameTest {

  @Test
  public void writeRoutesToNamedConsoles() throws Exception {
    PFrame f = new PFrame();
    try {
      // Constructing the frame registers it as Pind.Frame. The finally block clears the field and
      // disposes the frame.
      assertSame(f, Pind.Frame);
      Output.w("Team", "first");
      Output.w("Team", "second");
      Output.e("bad thing");
      Output.a("central");
      // The empty invokeAndWait returns only after the Swing thread has run everything queued
      // before it, so the checks see the text written by the Output calls.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      // The name is matched without regard to case, so WARNINGS writes to the Warnings area.
      f.write("WARNINGS", "any case");
      int tab = f.Output.indexOfTab("Team");
      assertTrue("no Team tab", tab >= 0);
      Console team = (Console) f.Output.getComponentAt(tab);
      assertEquals("first\nsecond\n", team.getText());
      assertSame(team, f.consoles.get("Team"));
      assertTrue(f.jWarnings.getText().endsWith("bad thing\nany case\n"));
      assertTrue(f.jCentral.getText().endsWith("central\n"));
      assertTrue(f.Output.indexOfTab("Warnings") >= 0);

      f.write("Team", null); // clears the named console
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      assertEquals("", team.getText());
    }
    finally {
      Pind.Frame = null;
      f.dispose();
    }
  }
}
