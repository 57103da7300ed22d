/*
 * Builds the modal-style input window used to type or paste one sequence. A wrapping text area
 * sits in a scroll pane under a title label, with Paste, Submit and Exit buttons below. Both
 * Submit and Exit close the window. Afterwards the caller reads `finish` to tell them apart, and
 * reads `jSequence` for the text.
 */
package Sight.Agents.Initiators;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

class justSequenceDialog extends JDialog {

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jSequence = new JTextArea();
  JLabel jLabel1 = new JLabel();
  JPanel pnButtons = new JPanel();
  JButton jButton1 = new JButton();
  JButton bSubmit = new JButton();
  JButton bPaste = new JButton();

  /**
   * If `jbInit` throws, the error is only printed and the dialog keeps whatever was laid out so
   * far.
   */
  public justSequenceDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * This dialog has no owner and is non-modal, so the caller must call `setModal(true)` itself to
   * make `show()` block, as `justSequence.go` does.
   */
  public justSequenceDialog() {
    this(null, "", false);
  }
  void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    // Lets a long sequence with no line breaks wrap instead of scrolling sideways.
    jSequence.setLineWrap(true);
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Enter your sequence");
    jButton1.setText("Exit");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    bSubmit.setText("Submit");
    bSubmit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bSubmit_actionPerformed(e);
      }
    });
    bPaste.setText("Paste");
    bPaste.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPaste_actionPerformed(e);
      }
    });
    this.getContentPane().add(panel1);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    panel1.add(jLabel1, BorderLayout.NORTH);
    panel1.add(pnButtons, BorderLayout.SOUTH);
    pnButtons.add(bPaste, null);
    pnButtons.add(bSubmit, null);
    pnButtons.add(jButton1, null);
    jScrollPane1.getViewport().add(jSequence, null);
  }

  void bPaste_actionPerformed(ActionEvent e) {
  // Clearing first makes Paste replace the whole text rather than insert at the caret.
  jSequence.setText("");
  jSequence.paste();
  }

  /**
   * Only Exit sets this to true, so a caller seeing false treats the text as submitted.
   */
  public boolean finish = false;
  void bSubmit_actionPerformed(ActionEvent e) {
    dispose();
  }

  void jButton1_actionPerformed(ActionEvent e) {
    // Set before `dispose()` so the flag is already true when the blocked `show()` returns to the
    // caller.
    finish = true;
    dispose();
  }
}
