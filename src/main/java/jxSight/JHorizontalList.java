package jxSight;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a list of strings side by side, one framed cell each.
 */
public class JHorizontalList extends JPanel {

  public JHorizontalList() {
    setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
  }

  /** Shows these values; null shows nothing. */
  public void setList(String[] values) {
    removeAll();
    if (values != null)
      for (int i = 0; i < values.length; i++) {
        JLabel l = new JLabel(values[i]);
        l.setBorder(BorderFactory.createEtchedBorder());
        add(l);
      }
    revalidate();
    repaint();
  }
}
