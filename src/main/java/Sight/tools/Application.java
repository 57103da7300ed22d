package Sight.tools;

import Sight.tools.Team.pnTeam;

import java.awt.BorderLayout;

/**
 * Starts the program: the team builder in its main window.
 */
public class Application {

  public static void main(String[] args) {
    teamFrame frame = new teamFrame();
    pnTeam team = new pnTeam();
    team.frame = frame;
    frame.getContentPane().add(team, BorderLayout.CENTER);
    frame.setJMenuBar(team.getMenu());
    frame.setSize(1024, 720);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }
}
