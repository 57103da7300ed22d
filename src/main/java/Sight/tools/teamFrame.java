package Sight.tools;

import javax.swing.JFrame;

/**
 * The main window of the program: it holds the team builder.
 */
public class teamFrame extends JFrame {

  public teamFrame() {
    setTitle("New unititled team");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
  }
}
