/*
 * Runs the new-robot wizard. The user fills in the robot's class name, package, description and
 * source folder, describes the service's form in a form editor and picks a generator from the
 * shared list. Opening a generator creates its window by reflection from the class named in
 * installed, hands it the trimmed names and the form editor as its form provider, and shows it.
 * The static instance tracks whether the wizard is open. When the wizard closes, or a generator
 * closes with no wizard left, a hidden but still displayable team builder is shown again.
 */
package Sight.tools.xCreator;

import Sight.tools.xCreator.Components.frmSelectGenerator;
import Sight.tools.xForm.pntComplexURL;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The "new robot" wizard: the user describes the form of the web service, names the robot and
 * chooses one of the installed generators, which opens with that form.
 */
public class Generators extends JFrame {

  /** The installed generators: window class, name, what the robots it makes do. */
  public static final String[][] installed = {
      { "Sight.tools.xWrapper.frmWrapper", "Direct result section generator",
          "Submits the form and builds records directly from the reply: one record per reply, "
              + "or one per line with tab separated columns." },
      { "Sight.tools.xWeka.frmWeka", "Weka text-mining generator",
          "Sorts texts into positive and negative with a Weka classifier trained on examples." }, };

  /**
   * Set by main. While it is null, every closed generator window brings the builder back.
   */
  static Generators instance;

  public pntComplexURL pnForm = new pntComplexURL();
  JPanel pnNames = new JPanel();
  JTextField jName = new JTextField("NewRobot");
  JTextField jPackage = new JTextField("robots");
  JTextField jDescription = new JTextField();
  /**
   * The default source folder comes from the saved settings, read when the wizard is built.
   */
  JTextField jFolder = new JTextField(Options.current.getJavaFolder());
  JPanel pnGenerators = new JPanel();
  public JList jGenerators = frmSelectGenerator.createList();
  JButton bOpen = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  public Generators() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("New robot");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pnNames.setLayout(gridBagLayout1);
    pnNames.setBorder(BorderFactory.createTitledBorder("Robot"));
    addRow(0, "Class name", jName);
    addRow(1, "Package", jPackage);
    addRow(2, "Description", jDescription);
    addRow(3, "Source folder", jFolder);
    pnForm.setBorder(BorderFactory.createTitledBorder("Form of the service"));
    pnGenerators.setLayout(new BorderLayout());
    pnGenerators.setBorder(BorderFactory.createTitledBorder("Generator"));
    pnGenerators.setPreferredSize(new Dimension(250, 200));
    bOpen.setText("Open generator");
    bOpen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOpen_actionPerformed(e);
      }
    });
    // Preselecting the first generator lets Open work without a click in the list.
    jGenerators.setSelectedIndex(0);
    pnGenerators.add(new JScrollPane(jGenerators), BorderLayout.CENTER);
    pnGenerators.add(bOpen, BorderLayout.SOUTH);
    getContentPane().add(pnNames, BorderLayout.NORTH);
    getContentPane().add(pnForm, BorderLayout.CENTER);
    getContentPane().add(pnGenerators, BorderLayout.EAST);
  }

  /**
   * Each row puts a label in column 0 and the field in column 1. Only the field has horizontal
   * weight, so widening the window widens just the fields.
   */
  void addRow(int y, String label, JTextField field) {
    pnNames.add(new JLabel(label), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(1, 3, 1, 5), 0, 0));
    pnNames.add(field, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 3), 0, 0));
  }

  void bOpen_actionPerformed(ActionEvent e) {
    int i = jGenerators.getSelectedIndex();
    if (i < 0)
      return;
    try {
      open(i);
    }
    catch (Throwable exc) {
      exc.printStackTrace();
      JOptionPane.showMessageDialog(this, "Unable to open " + installed[i][1] + ":\n" + exc);
    }
  }

  /** Opens the generator with this index on the wizard's form and names. */
  public frmResponseAnalysisFrame open(int i) throws Exception {
    // The named class needs a public no-argument constructor and must extend
    // frmResponseAnalysisFrame. Otherwise creation or the cast fails and the caller reports it.
    frmResponseAnalysisFrame g = (frmResponseAnalysisFrame) Class.forName(installed[i][0]).newInstance();
    g.agentName = jName.getText().trim();
    g.Package = jPackage.getText().trim();
    g.Description = jDescription.getText();
    g.outputFolder = jFolder.getText().trim();
    g.setFormProvider(pnForm);
    // Grows the window to at least 700 by 520 without shrinking a larger one. The 40-pixel offset
    // from the wizard keeps both windows visible.
    g.setSize(Math.max(g.getWidth(), 700), Math.max(g.getHeight(), 520));
    g.setLocation(getX() + 40, getY() + 40);
    g.setVisible(true);
    return g;
  }

  /** Closing the wizard brings the hidden team builder back. */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // DISPOSE_ON_CLOSE makes this event follow a close. Clearing instance first lets later
    // generator closes bring the builder back.
    if (e.getID() == WindowEvent.WINDOW_CLOSED) {
      if (instance == this)
        instance = null;
      showBuilder();
    }
  }

  /** A generator window was closed: without the wizard the builder comes back. */
  static void generatorClosed(frmResponseAnalysisFrame f) {
    if (instance == null)
      showBuilder();
  }

  static void showBuilder() {
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++)
      if (frames[i] instanceof Sight.tools.teamFrame && frames[i].isDisplayable() && !frames[i].isVisible())
        frames[i].setVisible(true);
  }

  public static void main(String[] args) {
    try {
      Generators g = new Generators();
      g.setSize(900, 600);
      g.setLocation(60, 60);
      g.setVisible(true);
      instance = g;
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }
}
