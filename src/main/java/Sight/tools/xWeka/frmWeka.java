/*
 * Builds a Swing window that trains a Weka text classifier from a keyword file, a file of positive
 * examples and a file of negative examples, tests it, and then generates robot source from the
 * trained model. jbInit lays out the tabs and restores the jar path saved in the options. The
 * options entries weka_folder and weka_classifiers_ plus that path link the jar chooser, the
 * rescan button and the classifier combo. "Start training" reads the keywords and the
 * blank-line-separated examples, and Training then trains an msgcInstance and counts its right and
 * wrong answers on a test set, returning a conclusion. That model stays in classifier for
 * Generate, while "Compare classifiers" repeats training for each combo entry on a background
 * thread and lists the sorted conclusions.
 */
package Sight.tools.xWeka;

import Sight.Generators.Form;
import Sight.io.GUI.Console;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.fileControl.JFile;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.frmResponseAnalysisFrame;
import Sight.tools.xCreator.swing.pnField;
import Sight.util.Libraries.Manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Samples come from the example files rather than through addSample, which this class overrides to
 * throw.
 */
public class frmWeka extends frmResponseAnalysisFrame {
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jMainPanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  JLabel jLeftMargin = new JLabel();

  private Form form;

  public frmWeka() {
    // Enabling the window event mask lets this frame receive its own window events.
    enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
    try {

      jbInit();
    }
    catch (IllegalArgumentException ile) {
      System.out.println(ile.getMessage());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    // Every widget used here is a field initialised where it is declared. Java runs those
    // initialisers before the constructor body, so fields declared further down are ready when
    // jbInit runs.
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setTitle("Creating a Weka text mining agent");
    jMainPanel.setLayout(borderLayout2);
    jLeftMargin.setPreferredSize(new Dimension(10, 0));
    // Generate stays disabled until bTrain_actionPerformed gets a result back from Training.
    bGenerate.setEnabled(false);
    bGenerate.setToolTipText(
        "Generate web robot that uses the selected classifier");
    bGenerate.setMargin(new Insets(2, 2, 2, 2));
    bGenerate.setText("Generate");
    bGenerate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGenerate_actionPerformed(e);
      }
    });
    jPanel1.setLayout(verticalFlowLayout2);
    pnPositives.setLayout(verticalFlowLayout1);
    pnPositives.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    pnPositives.setPreferredSize(new Dimension(480, 480));
    cbCache.setToolTipText("Cache results (check for slow classifiers)");
    cbCache.setSelected(true);
    cbCache.setText("cache results");
    cbNoFast.setToolTipText(
        "Run classifier in separate thread (chek for slow classifiers)");
    cbNoFast.setSelected(true);
    cbNoFast.setText("separate thread");
    cbNoFast.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbNoFast_actionPerformed(e);
      }
    });
    jKeys.setToolTipText("List of keywords that will be minded in provided texts");
    jKeys.setText("Keyword list");
    jPositives.setToolTipText("File, containing the list of positive examples");
    jPositives.setText("List of positives");
    jNegatives.setToolTipText("File, containing the list of negative examples");
    jNegatives.setText("List of negatives");
    bTrain.setToolTipText(
        "Start training session on selected classifier");
    bTrain.setMargin(new Insets(2, 2, 2, 2));
    bTrain.setText("Start training");
    bTrain.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bTrain_actionPerformed(e);
      }
    });
    jLabel1.setToolTipText(
        "Class inside Weka package that will be called from generated robot");
    jLabel1.setText(
        "Classifier class (see Weka page for alternatives)");
    jTopInfo.setBackground(SystemColor.info);
    jTopInfo.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    jTopInfo.setBorder(BorderFactory.createRaisedBevelBorder());
    jTopInfo.setText(
        "You are about to use Weka package, released under Gnu public license and described in http://www.cs.waikato.ac.nz/~ml/. " +
        "You can download and install this package yourself from http://sourceforge.net/projects/weka/ .");
    jTopInfo.setLineWrap(true);
    jTopInfo.setWrapStyleWord(true);
    jResponseFields.setPreferredSize(new Dimension(100, 4000));
    jResponseFields.setLayout(verticalFlowLayout3);
    bAddField.setToolTipText("Add user field (value will be passed from request to response)");
    bAddField.setMargin(new Insets(1, 1, 1, 1));
    bAddField.setText("+ Field");
    bAddField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAddField_actionPerformed(e);
      }
    });
    bRemoveField.setText("- Field");
    bRemoveField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bRemoveField_actionPerformed(e);
      }
    });
    bRemoveField.setToolTipText("Remove field");
    bRemoveField.setMargin(new Insets(1, 1, 1, 1));
    spFields1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    pnRequestFields.setLayout(gridLayout2);
    pnRequestFields.setPreferredSize(new Dimension(480, 480));
    spFields2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    pnResponseFields.setLayout(gridLayout3);
    pnResponseFields.setPreferredSize(new Dimension(480, 480));
    jRequestFields.setLayout(verticalFlowLayout4);
    jRequestFields.setPreferredSize(new Dimension(100, 4000));
    console.setText("Press \"Start training\" to evaluate");
    console.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 11));
    jClassifierClass.setToolTipText("Class inside Weka package");
    jClassifierClass.setEditable(true);
    // This combo holds two empty placeholders until classifierListChanged replaces it with one
    // listing the scanned classifiers.
    jClassifierClass.setSelectedIndex(0);
    jClassifierClass.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jClassifierClass_actionPerformed(e);
      }
    });
    jEva.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    jEva.setBorder(BorderFactory.createLoweredBevelBorder());
    jHelp.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    jHelp.setText("This generator creates robots that locally calls various Weka classifiers. "
                  + "To create a new classifier, you need a file with positive examples, file with negative examples and the list "
                  + "of keywords that will be used to classify the messages. "
                  + "Examples in files must be separated by empty line. "
                  + "The created robot will only pass to its output requests, similar to positive examples. "
                  + "The text to recognise must be connected to the 'Text' field of request. "
                  + "Use other fields just to pass data through.");
    jHelp.setLineWrap(true);
    jHelp.setWrapStyleWord(true);
    jWekaArch.setText("");
    jWekaArch.setFilterString("jar");
    jWekaArch.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jWekaArch_actionPerformed(e);
      }
    });
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel2.setText("Please show where did you stored the downloaded weka archive:");
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel3.setText("Specify training data:");
    jLabel4.setToolTipText("This file must  contain both source and compiled classes.");
    jLabel4.setText("Path to weka-3-2-3.jar, weka-3-3-4.jar or compatible (do not unpack):");
    bBest.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bBest_actionPerformed(e);
      }
    });
    bBest.setText("Compare classifiers");
    bBest.setToolTipText("Compare all available classifiers by work quality and speed.");
    bBest.setMargin(new Insets(2, 2, 2, 2));
    jAbout.setBackground(SystemColor.menu);
    jAbout.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11));
    jAbout.setText(
        "The created wrapper will sort input in two categoriest (\"yes\" and \"no\"). " +
        "You must provide space-delimited list of keywords, list of positive examples " +
        "(separated by empty lines) and list of negative examples.");
    jAbout.setLineWrap(true);
    jAbout.setRows(5);
    jAbout.setWrapStyleWord(true);
    pnClassifiers.setLayout(gridLayout1);
    bRescan.setToolTipText("Find all classifiers, available in the selected Weka package");
    bRescan.setMargin(new Insets(2, 2, 2, 2));
    bRescan.setText("Rescan package");
    bRescan.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bRescan_actionPerformed(e);
      }
    });
    jPanel1.setToolTipText("Find all classifiers in the given package now.");
    jPicture.setToolTipText(
        "One ot the two Weka project emblems, displayed for identifecation purpose only.");
    jxNegatives.setToolTipText(
        "File, containing the list of negative examples");
    jxNegatives.setText("List of negatives");
    jxPositives.setToolTipText(
        "File, containing the list of positive examples");
    jxPositives.setText("List of positives");
    cbSeparateTestingSet.setText("Use the set abve as a testing set");
    jTextArea1.setBackground(SystemColor.menu);
    jTextArea1.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    jTextArea1.setText(
        "The additional testing set, specified here, can replace the training set for more exact estimation");
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    // The tabs end up in this order: Training data, Request, Response, Evaluation, Help, Testing
    // set. The Testing set panel is filled further down.
    jTabs.add(pnPositives, "Training data");
    contentPane.add(jMainPanel, BorderLayout.SOUTH);
    contentPane.add(jLeftMargin, BorderLayout.WEST);
    contentPane.add(jPanel1, BorderLayout.EAST);
    jPanel1.add(jPicture, null);
    jPanel1.add(bGenerate, null);
    contentPane.add(jTabs, java.awt.BorderLayout.CENTER);
    contentPane.add(jTopInfo, java.awt.BorderLayout.NORTH);
    pnPositives.add(jLabel2, null);
    pnPositives.add(jLabel4, null);
    pnPositives.add(jWekaArch, null);
    pnPositives.add(jLabel3, null);
    pnPositives.add(jKeys, null);
    pnPositives.add(jPositives, null);
    pnPositives.add(jNegatives, null);
    pnPositives.add(spAbout, null);
    spAbout.getViewport().add(jAbout, null);
    pnPositives.add(jLabel1, null);
    pnPositives.add(pnClassifiers, null);
    pnClassifiers.add(jClassifierClass, null);
    pnPositives.add(jEva, null);
    pnPositives.add(pnBottomChecks, null);
    pnBottomChecks.add(cbNoFast, null);
    pnBottomChecks.add(cbCache, null);
    jResponseFields.add(pfText, null);
    jPanel1.add(bTrain, null);
    jPanel1.add(bAddField, null);
    jPanel1.add(bRemoveField, null);
    jPanel1.add(bBest, null);
    jPanel1.add(bRescan, null);
    jTabs.add(pnRequestFields, "Request");
    pnRequestFields.add(spFields1, null);
    spFields1.getViewport().add(jRequestFields, null);
    jRequestFields.add(pfInputText, null);
    jTabs.add(pnResponseFields, "Response");
    pnResponseFields.add(spFields2, null);
    jTabs.add(console, "Evaluation");
    jTabs.add(jHelp, "Help");
    jTabs.add(pnTestData, "Testing set");

    spFields2.getViewport().add(jResponseFields);
    // The request side starts with a fixed Text field at record 0, the input the generated robot
    // classifies. The response side gets a clone at the same record number, commented as the text
    // of selected positives.
    Field fr = new Field();
    fr.comment = "Text to sort.";
    fr.name = "Text";
    fr.dataType = "CharSequence";
    fr.recNum = 0;
    pfInputText.setField(fr);

    fr = (Field) fr.Clone();
    fr.comment = "Text of selected positives";
    fr.name = "Text";
    fr.recNum = 0;
    pfText.setField(fr);

    console.setTabSize(80);
    // Builds the real classifier combo, scanning the jar first if no list is cached yet.
    classifierListChanged();

    //initial fields
    this.bAddField_actionPerformed(null);
    this.bAddField_actionPerformed(null);

    // getResource looks Weka.gif up relative to this class's package on the classpath.
    jPicture.setIcon(new ImageIcon(getClass().getResource("Weka.gif")));
    pnTestData.setLayout(verticalFlowLayout5);
    pnTestData.add(jxPositives, null);
    pnTestData.add(jxNegatives, null);
    pnTestData.add(cbSeparateTestingSet, null);
    pnTestData.add(jTextArea1, null);
    // Restores the jar path from the weka_folder option, falling back to
    // lib/weka_3-3-4-Sight-1.jar under Manager.getEgo(). A path not found on disk leaves the
    // chooser empty, and any exception here is swallowed so the window still opens.
    try {
      String wfn = Options.current.properties.getProperty("weka_folder", "");
      if ((wfn == null) || (wfn.trim().equals(""))) {
        wfn = Manager.getEgo().getAbsolutePath() + File.separator + "lib" +
            File.separator +
            "weka_3-3-4-Sight-1.jar";
      }
      if (new File(wfn).exists()) {
        jWekaArch.setFileName(wfn);
      }
      else {
        System.out.println(wfn + " not found, clearing the field.");
      }
    }
    catch (Exception exc) {}

    getContentPane().add(contentPane, null);
  }

  /**
   * Rebuilds the classifier combo from the String[] stored in the options under weka_classifiers_
   * plus the current jar path. The options table holds the array object itself, not text. When no
   * list can be found, the old combo stays in place.
   */
  public void classifierListChanged() {
    String key = "weka_classifiers_" +
        Options.current.properties.getProperty("weka_folder", "");
    // The list is cached by wekaLoader; when nothing has filled it yet, the loader scans the jar.
    if (Options.current.properties.get(key) == null) {
      wekaLoader.evWekaLibraryChanged();
    }
    String[] classifiers = (String[]) Options.current.properties.
        get(key);
    if (classifiers != null) {
      pnClassifiers.removeAll();
      // Replaces the field itself, so later reads of jClassifierClass see the new combo, not the
      // one set up in jbInit; it gets the same editing and listener.
      jClassifierClass = new JComboBox(classifiers);
      jClassifierClass.setEditable(true);
      jClassifierClass.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jClassifierClass_actionPerformed(e);
        }
      });
      pnClassifiers.add(jClassifierClass);
    }
  }

  /**
   * jPanel1 is the east-side button column; all the widgets from here on are configured and placed
   * in jbInit.
   */
  JPanel jPanel1 = new JPanel();
  JButton bGenerate = new JButton();

  JPanel pnPositives = new JPanel();
  JCheckBox cbCache = new JCheckBox();
  JCheckBox cbNoFast = new JCheckBox();
  JFile jKeys = new JFile();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JFile jPositives = new JFile();
  JFile jNegatives = new JFile();
  JButton bTrain = new JButton();
  JLabel jLabel1 = new JLabel();
  JTextArea jTopInfo = new JTextArea();

  vertFlowLayout verticalFlowLayout3 = new vertFlowLayout();
  JPanel jResponseFields = new JPanel();
  pnField pfText = new pnField();
  JMenuBar mnMenu = new JMenuBar();
  vertFlowLayout verticalFlowLayout2 = new vertFlowLayout();
  JButton bAddField = new JButton();
  JButton bRemoveField = new JButton();
  GridLayout gridLayout2 = new GridLayout();
  JScrollPane spFields1 = new JScrollPane();
  JPanel pnRequestFields = new JPanel();
  GridLayout gridLayout3 = new GridLayout();
  JScrollPane spFields2 = new JScrollPane();
  JPanel pnResponseFields = new JPanel();
  vertFlowLayout verticalFlowLayout4 = new vertFlowLayout();
  JPanel jRequestFields = new JPanel();
  pnField pfInputText = new pnField();
  /**
   * The Evaluation tab. Summaries of training runs and the comparison table are appended here, so
   * earlier runs stay visible.
   */
  final Console console = new Console();
  JComboBox jClassifierClass = new
      JComboBox(new String[] {
                "",
                ""});
  JTextArea jEva = new JTextArea();
  JTextArea jHelp = new JTextArea();
  JFile jWekaArch = new JFile();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JPanel pnBottomChecks = new JPanel();
  JLabel jLabel4 = new JLabel();

  /**
   * Generates robot source without setting sample texts, unlike bGenerate_actionPerformed, and
   * opens it in the multi-file editor with this frame's form.
   */
  void mnGenerateJava_actionPerformed(ActionEvent e) {
    rMaker r = new rMaker();
    String java = r.create_robot(this);
    Sight.tools.xCreator.javaEditors.multiEdit.launch_form(
        this.getForm(), java);
  }

  /**
   * Inherited hook that this generator does not use; every call gets an Error.
   */
  public void addSample(CharSequence text, String base) {
    throw new Error(
        "The method is not used by this class and must never be called.");
  }

  /**
   * Sorted, duplicate-free keywords of the latest training run. They are set before Training is
   * called, so they remain even if training then fails.
   */
  String[] m_Keywords = null;
  JButton bBest = new JButton();
  JScrollPane spAbout = new JScrollPane();
  JTextArea jAbout = new JTextArea();
  JPanel pnClassifiers = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JButton bRescan = new JButton();
  JLabel jPicture = new JLabel();
  JPanel pnTestData = new JPanel();
  JFile jxNegatives = new JFile();
  JFile jxPositives = new JFile();
  vertFlowLayout verticalFlowLayout5 = new vertFlowLayout();
  JCheckBox cbSeparateTestingSet = new JCheckBox();
  JTextArea jTextArea1 = new JTextArea();


  /**
   * Runs one training and test pass with the selected classifier and returns its conclusion;
   * bBest_actionPerformed also calls it with a null event, once per combo entry. Any exception,
   * such as an unreadable keyword file or the RuntimeException Training throws for a missing jar,
   * shows a dialog and yields a conclusion holding that exception. Cls is still null if the
   * failure came before the combo was read.
   */
  conclusion bTrain_actionPerformed(ActionEvent e) {

    String Cls = null;
    try {
      File negatives = jNegatives.getFile();
      File positives = jPositives.getFile();
      File keys = jKeys.getFile();

      // Keywords are split on spaces, tabs, line breaks, commas, semicolons, quotes, hashes, dots,
      // hyphens and colons. The TreeSet sorts them case-sensitively and drops repeats, so the
      // lines "spam, offer" and "offer" give the array [offer, spam].
      BufferedReader reader = new BufferedReader(new FileReader(keys));
      String s;
      Set keywords = new TreeSet();
      while ( (s = reader.readLine()) != null) {
        StringTokenizer st = new StringTokenizer(s, " \t\r\n,;\"\'#.-:");
        while (st.hasMoreTokens()) {
          keywords.add(st.nextToken());
        }
      }
      reader.close();
      String[] k = new String[keywords.size()];
      Iterator iter = keywords.iterator();
      int i = 0;
      while (iter.hasNext()) {
        k[i++] = (String) iter.next();
      }
      m_Keywords = k;

      // The combo is editable, so this can be a typed class name as well as a listed one.
      Cls = (String) jClassifierClass.getSelectedItem();
      conclusion hence;
      // With the box cleared, the training files double as the test set, so the counts show how
      // well the model fits its own training data. Each file is read again for the test pass.
      if (cbSeparateTestingSet.isSelected()) {
        File x_negatives = jxNegatives.getFile();
        File x_positives = jxPositives.getFile();

        hence = Training(jWekaArch.getFileName(), Cls, k, readExamples(
            negatives), readExamples(positives),
                         readExamples(x_negatives),
                         readExamples(x_positives));
      }
      else {
        hence = Training(jWekaArch.getFileName(), Cls, k, readExamples(
            negatives), readExamples(positives),
                         readExamples(negatives),
                         readExamples(positives));
      }
      // Reached whenever Training returns rather than throws.
      bGenerate.setEnabled(true);
      jTopInfo.setVisible(false);
      return hence;
    }
    catch (Exception exc) {
      JOptionPane.showMessageDialog(this,
                                    "Unable to start training, be sure that all your files exist.");
      return new conclusion(Cls, exc);
    }
  }

  /**
   * Reads a whole example file through readExample, one string per blank-line-separated block. On
   * any exception, such as a file that cannot be opened, the trace is printed and the examples
   * read so far are returned, possibly none.
   */
  public Collection readExamples(File f) {
    Collection k = new ArrayList();
    try {
      BufferedReader reader = new BufferedReader(new FileReader(f));
      String s;
      // readExample returns null only at the end of the file; blank lines only separate examples.
      while ( (s = readExample(reader)) != null) {
        if ( (s == null) || (s.trim().length() == 0)) {
          break;
        }

        k.add(s);
      }
      reader.close();
      return k;
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    return k;
  }

  /**
   * Reads one example: lines up to the next empty line, joined by spaces.
   * @param reader BufferedReader
   * @return the example, or null if nothing was read
   */
  public String readExample(BufferedReader reader) {
    // Blank or whitespace-only lines before the example are skipped; its lines are joined with
    // single spaces until the next blank line. "a\nb\n\n\nc" gives "a b" and then "c".
    StringBuffer b = new StringBuffer();
    // An IOException ends the example early, and whatever was collected is still returned.
    try {
      String s;
      while ( (s = reader.readLine()) != null) {
        if ( (s == null) || s.trim().length() == 0) {
          if (b.length() == 0) {
            continue;
          }
          break;
        }
        // Each kept line is followed by one space; the trailing one is removed by the trim below.
        b.append(s).append(' ');
      }
    }
    catch (IOException exc) {}

    // b is empty only at the end of the file.
    if (b.length() == 0) {
      return null;
    }
    return b.toString().trim();
  }

  /**
   * Holds the model from the last Training call. bGenerate_actionPerformed refuses to run while it
   * is null, and Training nulls it first so that a failed construction leaves no earlier model
   * behind.
   */
  msgcInstance classifier = null;

  /**
   * Trains a fresh classifier on the given examples, then counts its answers on the test examples.
   * Training labels are the strings negative and positive, and test answers are compared with
   * positive, so any other answer counts as negative. Load, training and testing failures are
   * written to jEva and come back as a conclusion carrying the exception; only a missing jar path
   * is thrown.
   */
  public conclusion Training(String wekaPath, String Cls,
                             String[] keywords, Collection negatives,
                             Collection positives,
                             Collection x_negatives,
                             Collection x_positives) {
    Iterator iter;

    // The check uses the caller's path, but the classifier is loaded from the path Manager.Install
    // returns for the weka_folder option and the name weka.jar.
    if ( (wekaPath.trim().length() == 0) || ! (new File(wekaPath).exists())) {
      msg("Cannot find Weka at:\n" + (new File(wekaPath).getAbsolutePath()) +
          "\n" +
          ". Donwload weka-3-3-4.jar from\n" +
          "http://sourceforge.net/projects/weka/\n" +
          "and show where did you placed the file.");
      throw new RuntimeException("No weka");
    }

    String wp = Manager.Install(Options.current.properties.
                                getProperty("weka_folder", ""), "weka.jar");

    classifier = null;
    // training_time covers building the msgcInstance and every updateModel call.
    long time = System.currentTimeMillis();
    long training_time;
    try {
      classifier = new msgcInstance(wp, Cls, keywords);

      // All negatives are fed to the model before any positives.
      for (iter = negatives.iterator(); iter.hasNext(); ) {
        classifier.updateModel( (String) iter.next(), "negative");
      }
      for (iter = positives.iterator(); iter.hasNext(); ) {
        classifier.updateModel( (String) iter.next(), "positive");
      }
      training_time = System.currentTimeMillis() - time;
    }
    catch (ClassNotFoundException cne) {
      jEva.setText("Incompative Weka version:\nUnable to load " +
                   cne.getMessage() +
                   "\nTry Weka 3.2.3 instead. ");
      return new conclusion(Cls,
                            new Exception(cne.getMessage() + " not found"));
    }
    catch (NoClassDefFoundError eex) {
      jEva.setText("Incompative Weka version:\nUnable to load " +
                   eex.getMessage() +
                   "\nTry Weka 3.2.3 instead. ");
      return new conclusion(Cls,
                            new Exception(eex.getMessage() + " not found"));
    }
    catch (Throwable exc) {
      exc.printStackTrace();
      String msg = "";
      if (exc != null) {
        msg = exc.getMessage();
      }
      jEva.setText(
          "Unable to use this classifier, training problem:\n" + msg);
      return new conclusion(Cls, exc);
    }

    System.out.println("Training finished, now testing:");
    // tp and fn come from the positive test set, fp and tn from the negative one. With 10
    // positives of which 8 come back positive, tp is 8 and fn is 2.
    int tn = 0;
    int fn = 0;
    int tp = 0;
    int fp = 0;
    time = 0L;
    try {
      String s;
      time = System.currentTimeMillis();
      //To measure the actual classification time only.
      for (iter = x_positives.iterator(); iter.hasNext(); ) {
        s = (String) iter.next();
        String o = classifier.classifyMessage(s);
        if (o.equals("positive")) {
          tp++;
        }
        else {
          fn++;
        }
      }
      for (iter = x_negatives.iterator(); iter.hasNext(); ) {
        s = (String) iter.next();
        String o = classifier.classifyMessage(s);
        if (o.equals("positive")) {
          fp++;
        }
        else {
          tn++;
        }
      }
    }
    catch (Exception exc) {
      String msg = "";
      if (exc != null) {
        msg = exc.getMessage();
      }
      jEva.setText(
          "Unable to use this classifier, classification problem:\n" + msg);
      return new conclusion(Cls, exc);
    }
    String conclude;
    conclude = "Classifier: " + Cls +
        "\nTrue positives:  " + tp + "\nTrue negatives:  " + tn + "\n" +
        "\nFalse positives: " + fp + "\nFalse negatives: " + fn;
    // The summary goes to the Evaluation console, where runs accumulate, and to jEva, which shows
    // only the latest run.
    console.append(conclude + "\n\n");
    jEva.setText(conclude);
    try {
      // Passes the trained Weka model held by the msgcInstance to btCoder.encode; a failure there
      // is only printed and doesn't change the returned conclusion.
      btCoder.encode(classifier.classifier);
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }

    // The conclusion carries the four counts, the time elapsed since testing began and
    // training_time, which the comparison table lists.
    return new conclusion(Cls,
                          tp, tn, fp, fn,
                          System.currentTimeMillis() - time, training_time);
  }

  /**
   * Builds the robot from the trained state. The first example of each training file is handed to
   * rMaker as sample text, and the generated source opens in the multi-file editor for this
   * frame's form.
   */
  void bGenerate_actionPerformed(ActionEvent e) {

    // Disabling the button again keeps it off until another training run.
    if (classifier == null) {
      JOptionPane.showMessageDialog(this,
                                    " You must perform training before generation.");
      bGenerate.setEnabled(false);
      return;
    }
    Collection negatives = readExamples(jNegatives.getFile());
    Collection positives = readExamples(jPositives.getFile());
    // rMaker gets one example of each kind, so an empty file stops generation with a message.
    if (negatives.isEmpty() || positives.isEmpty()) {
      msg("Each example file must hold at least one example.");
      return;
    }
    String negative = negatives.iterator().next().toString();
    String positive = positives.iterator().next().toString();

    rMaker r = new rMaker();
    r.negativeExample = negative;
    r.positiveExample = positive;
    String java1 = r.create_robot(this);
    Sight.tools.xCreator.javaEditors.multiEdit.launch_form(
        this.getForm(), java1);

  }

  /**
   * Adds one user field to both tabs as a pair. recNum is the current number of request panels, so
   * with Text at 0 the first added field gets 1. The response panel gets f.Clone() with the same
   * recNum and data type.
   */
  void bAddField_actionPerformed(ActionEvent e) {
    int fi = jRequestFields.getComponentCount();
    Field f = new Field();
    f.recNum = fi;
    f.dataType = "CharSequence";
    pnField pn = new pnField();
    pn.setField(f);

    f = (Field) f.Clone();
    jRequestFields.add(pn);
    pn = new pnField();
    pn.setField(f);
    jResponseFields.add(pn);

    this.repaint();
  }

  /**
   * Removes the last pair from both tabs. Panels are added in pairs and each side starts with one
   * Text panel, so the counts match, and the guard keeps the Text field at record 0.
   */
  void bRemoveField_actionPerformed(ActionEvent e) {
    if (jRequestFields.getComponentCount() > 1) { //Not allow to delete last field
      jRequestFields.remove(jRequestFields.getComponentCount() - 1);
      jResponseFields.remove(jResponseFields.getComponentCount() - 1);
      this.repaint();
    }
  }

  void cbNoFast_actionPerformed(ActionEvent e) {

  }

  /**
   * Shows a modal message dialog over this frame.
   */
  void msg(String msg) {
    JOptionPane.showMessageDialog(this, msg);
  }

  /**
   * Trains and tests every combo entry in turn on a background thread, then lists the conclusions
   * in sorted order. Each entry is selected first because bTrain_actionPerformed reads the
   * selected item. The TreeSet orders conclusions by their own comparison, and two that compare
   * equal are kept only once.
   */
  void bBest_actionPerformed(ActionEvent e) {
    this.jTabs.setSelectedComponent(console);
    console.setText("Trying various classifiers...\n");
    new Thread() {
      public void run() {
        SortedSet conclusions = new TreeSet();
        for (int i = 0; i < jClassifierClass.getItemCount(); i++) {
          String cla = jClassifierClass.getItemAt(i).toString();
          p("Trying " + cla);
          jClassifierClass.setSelectedIndex(i);
          conclusions.add(bTrain_actionPerformed(null));
        }
        // Replaces the per-run output with a table header; each row below is one conclusion's
        // toString.
        console.setText(
            "Classifier class, Errors, Duration (classification/taining), notes\n");
        for (Iterator iter = conclusions.iterator(); iter.hasNext(); ) {
          p(iter.next().toString());
        }
      }
    }
        .start();
  }

  /**
   * Appends one line to the Evaluation console.
   */
  public void p(String msg) {
    console.append(msg + "\n");
  }

  /**
   * Shows the selected classifier's self-check in jAbout. It loads
   * weka.classifiers.CheckClassifier through wekaLoader's class loader and runs its main with -W
   * and the class name, while System.out and System.err are redirected into two buffers.
   */
  void jClassifierClass_actionPerformed(ActionEvent e) {
    PrintStream prevErr = System.err;
    PrintStream prevOut = System.out;
    StringBuffer b = new StringBuffer();
    StringBuffer be = new StringBuffer();
    try {
      System.setOut(new RedirectedStream(b));
      System.setErr(new RedirectedStream(be));
      try {
        //Print all possible information about this classifier
        ClassLoader loader = wekaLoader.loader;
        Class cc = loader.loadClass("weka.classifiers.CheckClassifier");
        String[] sa = {"-W",
                      jClassifierClass.getSelectedItem().toString()};
        Method Main = cc.getMethod("main", sa.getClass());
        // The String[] is wrapped in an Object[] so that invoke passes it as main's single
        // argument instead of as the argument list.
        Main.invoke(null, new Object[] {sa});
      }
      catch (Exception exc) {
        // This prints to the redirected System.out, so a load failure's trace also ends up in
        // jAbout.
        exc.printStackTrace(System.out);
      }
    }
    finally {
      // Both branches put back the original streams. Only standard output is shown; whatever went
      // to System.err is dropped. Any output widens jAbout to 8 rows and hides the top notice,
      // while no output collapses it to a short note.
      if (b.length() > 0) {
        System.out.flush();
        jTopInfo.setVisible(false);
        jAbout.setRows(8);
        jAbout.setText(b.toString());
        // Selecting the first character moves the caret back to the start of the text.
        jAbout.setSelectionStart(0);
        jAbout.setSelectionEnd(1);
        System.setErr(prevErr);
        System.setOut(prevOut);
      }
      else {
        System.setErr(prevErr);
        System.setOut(prevOut);
        jAbout.setRows(0);
        jAbout.setText("Unable to tell more about " +
                       jClassifierClass.getSelectedItem().toString());
      }
    }
  }

  /**
   * Installs the chosen jar. It stores the path as weka_folder, reloads the library, rebuilds the
   * combo and saves the options, with a small dialog shown meanwhile. The option must be set
   * before classifierListChanged, since that method builds its cache key from it.
   */
  void jWekaArch_actionPerformed(ActionEvent e) {

    JDialog d =
        new JDialog(this, "Installing " + jWekaArch.getFileName() + "..",
                    false);
    // A height of zero leaves just a title bar naming the file.
    d.setSize(400, 0);
    if (this.isVisible()) {
      d.setLocation(this.getX() + 10, this.getY() + 10);
    }
    else {
      d.setLocation(100, 100);
    }
    // The dialog is non-modal, so show returns at once and the work below runs while the dialog is
    // on screen.
    d.show();

    Options.current.properties.setProperty("weka_folder",
                                           jWekaArch.getFileName());

    wekaLoader.evWekaLibraryChanged();

    classifierListChanged();
    Options.save();
    d.dispose();
  }

  /**
   * Drops the cached classifier list for the current jar, so the reinstall below finds no list
   * under that key when it rebuilds the combo.
   */
  void bRescan_actionPerformed(ActionEvent e) {

    String folder = Options.current.properties.getProperty("weka_folder", "");
    Options.current.properties.remove("weka_classifiers_" + folder);
    jWekaArch_actionPerformed(null);
  }

}
