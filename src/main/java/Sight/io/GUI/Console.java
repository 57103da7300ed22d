package Sight.io.GUI;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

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

  public void append(String s) {
    text.append(s);
    text.setCaretPosition(text.getDocument().getLength());
  }

  public void setText(String s) {
    text.setText(s);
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
