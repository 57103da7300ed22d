/*
 * A modal dialog shown before a team runs, holding the command file path, the read-only run
 * command and an optional task file. Show fills in the path and command, resets the choice to
 * CANCEL and blocks until one of the three buttons, or closing the window, calls choose. choose
 * records the choice and hides the dialog, and Show then returns that choice. The two "..."
 * buttons open a file chooser at the path already typed and copy the picked file's absolute path
 * back into their field. getAutoTask reads the task field after the dialog closes.
 */
package Sight.tools.Team.Swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The dialog shown before a team is started: the file the run command is written to, the
 * command itself, and an optional task file the team starts on (-f file).
 * {@link #Show} returns 0 to run and close the builder, 1 to run and keep it open, 2 to cancel.
 */
public class frmPreRun extends JDialog {

  /**
   * These are the values Show returns; the choice field holds one of them.
   */
  public static final int RUN_AND_EXIT = 0, RUN_AND_CONTINUE = 1, CANCEL = 2;

  JPanel pnFields = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel lbFile = new JLabel();
  /** The command file (.sh or .bat). */
  public JTextField lsFile = new JTextField();
  JButton bFile = new JButton();
  JLabel lbCommand = new JLabel();
  JTextArea taCommand = new JTextArea();
  JScrollPane spCommand = new JScrollPane();
  JLabel lbTask = new JLabel();
  /** The task file, empty when the team is to ask for its task itself. */
  public JTextField tfTask = new JTextField();
  JButton bTask = new JButton();
  JPanel pnButtons = new JPanel();
  public JButton bRunExit = new JButton();
  public JButton bRunContinue = new JButton();
  public JButton bCancel = new JButton();

  /**
   * Stays CANCEL unless a button sets it, and Show resets it before each showing.
   */
  int choice = CANCEL;

  public frmPreRun() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("Run the team");
    // Because the dialog is modal, setVisible(true) in Show does not return until choose hides it.
    // Without this, Show would return CANCEL at once.
    setModal(true);
    getContentPane().setLayout(new BorderLayout());
    pnFields.setLayout(gridBagLayout1);
    lbFile.setText("Command file");
    bFile.setText("...");
    bFile.setMargin(new Insets(0, 3, 0, 3));
    bFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bFile_actionPerformed(e);
      }
    });
    lbCommand.setText("Command");
    taCommand.setEditable(false);
    taCommand.setLineWrap(true);
    taCommand.setRows(4);
    lbTask.setText("Task file (optional)");
    tfTask.setToolTipText("The team starts on this file (-f); leave empty to choose the task when it starts");
    bTask.setText("...");
    bTask.setMargin(new Insets(0, 3, 0, 3));
    bTask.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bTask_actionPerformed(e);
      }
    });
    pnButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
    bRunExit.setText("Run and close the builder");
    bRunExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        choose(RUN_AND_EXIT);
      }
    });
    bRunContinue.setText("Run and continue");
    bRunContinue.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        choose(RUN_AND_CONTINUE);
      }
    });
    bCancel.setText("Cancel");
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        choose(CANCEL);
      }
    });
    // Closing the window from its title bar counts as Cancel.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        choose(CANCEL);
      }
    });
    // The grid has three rows: command file, command and task file. Column 1 takes all extra
    // width, and the command area spans columns 1 and 2 and takes all extra height.
    Insets in = new Insets(2, 4, 2, 4);
    pnFields.add(lbFile, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, in, 0, 0));
    pnFields.add(lsFile, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, in, 0, 0));
    pnFields.add(bFile, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, in, 0, 0));
    pnFields.add(lbCommand, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, in, 0, 0));
    pnFields.add(spCommand, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, in, 0, 0));
    pnFields.add(lbTask, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, in, 0, 0));
    pnFields.add(tfTask, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, in, 0, 0));
    pnFields.add(bTask, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, in, 0, 0));
    spCommand.getViewport().add(taCommand, null);
    pnButtons.add(bRunExit, null);
    pnButtons.add(bRunContinue, null);
    pnButtons.add(bCancel, null);
    getContentPane().add(pnFields, BorderLayout.CENTER);
    getContentPane().add(pnButtons, BorderLayout.SOUTH);
    setSize(560, 260);
  }

  /**
   * Hiding the dialog is what releases the blocked setVisible call in Show, so choice must be set
   * first.
   */
  void choose(int c) {
    choice = c;
    setVisible(false);
    dispose();
  }

  void bFile_actionPerformed(ActionEvent e) {
    File f = choose(lsFile.getText());
    if (f != null)
      lsFile.setText(f.getAbsolutePath());
  }

  void bTask_actionPerformed(ActionEvent e) {
    File f = choose(tfTask.getText());
    if (f != null)
      tfTask.setText(f.getAbsolutePath());
  }

  /**
   * The chooser opens in the folder of the current path, with that file selected; for example
   * "/data/run.sh" opens in /data. Empty text, or a bare name such as "run.sh" with no parent
   * folder, leaves the chooser in its default folder. Cancelling the chooser returns null, and the
   * field is left unchanged.
   */
  File choose(String current) {
    JFileChooser c = new JFileChooser(current.length() > 0 ? new File(current).getParentFile()
        : null);
    if (current.length() > 0)
      c.setSelectedFile(new File(current));
    if (c.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION)
      return c.getSelectedFile();
    return null;
  }

  /** The task file, or null when none is given. */
  public File getAutoTask() {
    // Trimming makes a field of only spaces count as no task file, so it returns null.
    String t = tfTask.getText().trim();
    return t.length() == 0 ? null : new File(t);
  }

  /**
   * Shows the dialog (modal) and returns the user's choice: 0 run and exit, 1 run and
   * continue, 2 cancel.
   */
  public static int Show(String cmdFile, String command, frmPreRun fp) {
    fp.lsFile.setText(cmdFile);
    fp.taCommand.setText(command);
    // Without this reset, a dialog shown again would return the choice from its last showing if
    // the user closed it some other way.
    fp.choice = CANCEL;
    fp.setLocationRelativeTo(null);
    fp.setVisible(true);
    return fp.choice;
  }
}
