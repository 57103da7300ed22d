/*
 * Drives the generator wizard on the Swing event thread: it starts the wizard through main, fills
 * in the agent name and package, and opens the first installed generator. The form that generator
 * returns must carry those two values and a default connector class. A displayable builder frame
 * stays hidden while the generator is open, and becomes visible again once the generator is
 * disposed and the wizard is closed. The test reads that only after one more empty event-thread
 * task, which lets the closing events run first.
 */
package Sight.tools.xCreator;

import static org.junit.Assert.*;

import Sight.Generators.Form;
import Sight.tools.teamFrame;
import Sight.tools.xWrapper.frmWrapper;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class GeneratorsTest {

  Generators wizard;
  frmResponseAnalysisFrame generator;

  @Test
  public void wizardOpensGeneratorOnItsFormAndClosingBringsBuilderBack() throws Exception {
    final teamFrame builder = new teamFrame();
    builder.addNotify(); // displayable, hidden: as the builder leaves it
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          Generators.main(new String[0]);
          wizard = Generators.instance;
          wizard.jName.setText("Finder");
          wizard.jPackage.setText("my.robots");
          // The wizard's list must show one entry per installed generator.
          assertEquals(Generators.installed.length, wizard.jGenerators.getModel().getSize());
          generator = wizard.open(0);
        }
        catch (Exception exc) {
          throw new RuntimeException(exc);
        }
      }
    });
    try {
      assertTrue(generator instanceof frmWrapper);
      Form f = generator.getForm();
      assertEquals("Finder", f.agentName);
      assertEquals("my.robots", f.Package);
      assertEquals("Sight.tools.xForm.complexURLConnector", f.get("connect:connector"));
      assertFalse(builder.isVisible());
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          generator.dispose();
          wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
        }
      });
      SwingUtilities.invokeAndWait(new Runnable() { // after the WINDOW_CLOSED events
        public void run() {
        }
      });
      assertTrue(builder.isVisible());
    }
    finally {
      builder.dispose();
    }
  }
}
