package Sight.tools.xCreator.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A labelled one-line value that may be long (a URL): the text wraps on screen, and line breaks
 * typed into it are not part of the value.
 */
public class pnLongString extends JPanel {

  JLabel jLabel = new JLabel();
  JTextArea jText = new JTextArea();
  BorderLayout borderLayout1 = new BorderLayout();

  public pnLongString() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(borderLayout1);
    borderLayout1.setHgap(5);
    jText.setLineWrap(true);
    add(jLabel, BorderLayout.WEST);
    add(jText, BorderLayout.CENTER);
  }

  public void setLabel(String label) {
    jLabel.setText(label);
  }

  public void setText(String text) {
    jText.setText(text);
  }

  public String getText() {
    return jText.getText().replaceAll("[\r\n]", "");
  }

  public void setEditable(boolean editable) {
    jText.setEditable(editable);
  }
}
