package Sight.io.GUI;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A scrolling text console; <code>header</code> is its name.
 */
public class Console extends JScrollPane {

  public String header;
  JTextArea text;

  public Console() {
    this("Console");
  }

  public Console(String _header) {
    header = _header;
    text = new JTextArea();
    text.setEditable(false);
    setViewportView(text);
  }

  /** The longest text kept; the oldest text is dropped beyond it. */
  public int maxLength = 200000;

  /**
   * Appends the text; while the console is shown, another thread's text is appended on the
   * event thread, in order.
   */
  public void append(final String s) {
    if (SwingUtilities.isEventDispatchThread() || !isShowing())
      doAppend(s);
    else
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          doAppend(s);
        }
      });
  }

  void doAppend(String s) {
    text.append(s);
    int n = text.getDocument().getLength();
    if (n > maxLength)
      text.replaceRange("", 0, n - maxLength * 3 / 4);
    text.setCaretPosition(text.getDocument().getLength());
  }

  /** Replaces the text; like append, in order with the appends before it. */
  public void setText(final String s) {
    if (SwingUtilities.isEventDispatchThread() || !isShowing())
      text.setText(s);
    else
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          text.setText(s);
        }
      });
  }

  public String getText() {
    return text.getText();
  }

  public void setTabSize(int size) {
    text.setTabSize(size);
  }

  public void setFont(Font f) {
    super.setFont(f);
    if (text != null)
      text.setFont(f);
  }

  public void setToolTipText(String t) {
    super.setToolTipText(t);
    text.setToolTipText(t);
  }
}
