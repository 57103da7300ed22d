package Sight.io.GUI;

import Sight.Agents.util.Pind;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Shows what one working thread is doing on the net.
 */
public class ThreadInfoLabel extends JLabel {

  Thread thread;
  int state;

  public ThreadInfoLabel() {
    setOpaque(true);
  }

  /** The label of the current thread. */
  public static ThreadInfoLabel getLabel(ThreadInfoLabel[] T) {
    return getLabel(T, Thread.currentThread());
  }

  /**
   * The label that shows this thread; else the first one free or whose thread
   * has ended, else the last.
   */
  public static synchronized ThreadInfoLabel getLabel(ThreadInfoLabel[] T, Thread thr) {
    for (int i = 0; i < T.length; i++)
      if (T[i].thread == thr)
        return T[i];
    for (int i = 0; i < T.length; i++)
      if (T[i].thread == null || !T[i].thread.isAlive()) {
        T[i].thread = thr;
        return T[i];
      }
    T[T.length - 1].thread = thr;
    return T[T.length - 1];
  }

  /** Shows the state (a Pind.NET_ value, DONE or ERROR) and its text. */
  public void setState(int _state, String text) {
    state = _state;
    setText(text);
    setToolTipText(thread == null ? text : thread.getName() + ": " + text);
    setBackground(colour(state));
    repaint();
  }

  static Color colour(int state) {
    switch (state) {
      case Pind.NET_OFF: return Color.lightGray;   // off
      case Pind.NET_XML_WAITING: return Color.yellow;      // waiting
      case Pind.NET_PLUS: return Color.green;       // reading
      case Pind.DONE: return Color.cyan;        // done
      default: return Color.red;        // error
    }
  }
}
