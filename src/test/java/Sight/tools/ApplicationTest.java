/*
 * Starts Application on the Swing thread and checks that it shows a teamFrame. The frame's content
 * must hold a pnTeam that points back to the frame, and the panel's menu must be installed as the
 * frame's menu bar.
 */
package Sight.tools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Sight.tools.Team.pnTeam;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ApplicationTest {

  @Test
  public void mainOpensTheTeamBuilder() throws Exception {
    // main runs inside invokeAndWait, so its window exists before the search starts.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Application.main(new String[0]);
      }
    });
    teamFrame frame = null;
    Frame[] all = Frame.getFrames();
    // getFrames also lists frames that are hidden or were made earlier in the same JVM, so only a
    // visible teamFrame counts.
    for (int i = 0; i < all.length; i++)
      if (all[i] instanceof teamFrame && all[i].isVisible())
        frame = (teamFrame) all[i];
    assertNotNull("no visible team builder window", frame);
    pnTeam team = null;
    Component[] c = frame.getContentPane().getComponents();
    for (int i = 0; i < c.length; i++)
      if (c[i] instanceof pnTeam)
        team = (pnTeam) c[i];
    assertNotNull(team);
    assertSame(frame, team.frame);
    assertSame(team.getMenu(), frame.getJMenuBar());
    assertTrue(frame.getJMenuBar().getMenuCount() > 0);
    // The window is disposed so it does not stay open after the test.
    frame.dispose();
  }
}
