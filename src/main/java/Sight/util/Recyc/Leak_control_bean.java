package Sight.util.Recyc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Draws the used memory over the last minutes, so that a leak shows as a line that keeps
 * rising between garbage collections. It samples once a second while it is on screen.
 */
public class Leak_control_bean extends JPanel {

  static final int SAMPLES = 300;
  long[] used = new long[SAMPLES];
  int count = 0;
  Timer timer = new Timer(1000, new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      sample();
    }
  });

  public Leak_control_bean() {
    setBackground(Color.black);
    setPreferredSize(new Dimension(200, 100));
    setToolTipText("Used memory, one point a second");
  }

  /** Takes one sample of the used memory. */
  public synchronized void sample() {
    Runtime r = Runtime.getRuntime();
    if (count == SAMPLES) {
      System.arraycopy(used, 1, used, 0, SAMPLES - 1);
      count--;
    }
    used[count++] = r.totalMemory() - r.freeMemory();
    repaint();
  }

  public void addNotify() {
    super.addNotify();
    timer.start();
  }

  public void removeNotify() {
    timer.stop();
    super.removeNotify();
  }

  protected synchronized void paintComponent(Graphics g) {
    super.paintComponent(g);
    int w = getWidth(), h = getHeight();
    long max = Runtime.getRuntime().totalMemory();
    g.setColor(Color.green);
    for (int i = 1; i < count; i++) {
      int x0 = w - (count - i + 1) * w / SAMPLES, x1 = w - (count - i) * w / SAMPLES;
      g.drawLine(x0, h - (int) (used[i - 1] * h / max), x1, h - (int) (used[i] * h / max));
    }
    if (count > 0) {
      g.setColor(Color.white);
      g.drawString((used[count - 1] / 1000000) + " / " + (max / 1000000) + " Mb", 4, 14);
    }
  }
}
