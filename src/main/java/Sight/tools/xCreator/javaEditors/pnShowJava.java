package Sight.tools.xCreator.javaEditors;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * One tab of the Java editor: the text of one source file.
 */
public class pnShowJava extends JPanel {

  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScroll = new JScrollPane();
  /** The editor; new text is shown from its start. */
  public JTextArea jE = new JTextArea() {
    public void setText(String t) {
      super.setText(t);
      setCaretPosition(0);
    }
  };
  File file = null;

  public pnShowJava() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(borderLayout1);
    jE.setFont(new Font("Monospaced", Font.PLAIN, 12));
    jE.setTabSize(4);
    add(jScroll, BorderLayout.CENTER);
    jScroll.getViewport().add(jE, null);
  }

  public void setFile(File f) {
    file = f;
  }

  public File getFile() {
    return file;
  }

  /** The file's path, for the window title. */
  public String getHeader() {
    return file == null ? "<new>" : file.getAbsolutePath();
  }
}
