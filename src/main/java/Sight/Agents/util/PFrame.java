/*
 * Builds the program's main Swing window and routes text, memory figures and control toggles
 * through it. jbInit assembles the window once: a task tab, a console tab, a machine tab and an
 * internet tab, plus a tab listing disabled robots. It also registers the frame as Pind.Frame. The
 * buttons write shared static flags in Pind (ConsoleSuppressed, registerExit, ConsoleClosed) that
 * other code reads. Output goes through write, which sends text to the central console, to the
 * Warnings console, or to a named console tab that is created on first use and cached in the
 * consoles map. Memory figures are shown by UpdateMemory, which runs on button presses or every
 * half second from the nested MemoryControlThread while its toggle is on.
 */
package Sight.Agents.util;

import Sight.Log.LogFileOpener;
import Sight.Structures.Strings;
import Sight.io.GUI.Console;
import Sight.io.GUI.Layouts.vertFlowLayout;
import Sight.io.GUI.ThreadInfoLabel;
import Sight.io.GUI.processList;
import Sight.tools.About;
import Sight.util.Platform;
import Sight.util.Recyc.Leak_control_bean;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public class PFrame extends JFrame {
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Set to true by the Step button; nothing in this class reads it or clears it.
   */
  boolean HoldStep = false;
  public long MemoryOnStart = 0;
  /**
   * Holds the running memory-refresh thread, or null when none runs; only MCThread_actionPerformed
   * creates or clears it.
   */
  MemoryControlThread memoryControlThread = null;
  Strings CigTab = new Strings();
  boolean slow = false;
  Border border1;
  int kkk = 0;
  JTabbedPane setTask = new JTabbedPane();
  JPanel setTaskPanel = new JPanel();
  JToggleButton MCThread = new JToggleButton();
  vertFlowLayout verticalFlowLayout4 = new vertFlowLayout();
  vertFlowLayout verticalFlowLayout2 = new vertFlowLayout();
  JTabbedPane Output = new JTabbedPane();
  /**
   * Shows used memory in whole megabytes against a maximum of 256. A JProgressBar clamps its value
   * to that range, so the bar stays full once usage reaches 256 MB.
   */
  JProgressBar Gauge = new JProgressBar();
  JPanel jPanel4 = new JPanel();
  JPanel jNet = new JPanel();
  JTabbedPane Message_pane = new JTabbedPane();
  JPanel jPanel2 = new JPanel();
  JComboBox Contig = new JComboBox();
  JButton TestSound = new JButton();
  JLabel jLabel4 = new JLabel();
  BorderLayout borderLayout9 = new BorderLayout();
  JToggleButton Hold = new JToggleButton();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel Lists = new JPanel();
  BorderLayout borderLayout10 = new BorderLayout();
  JPanel Task1 = new JPanel();
  JButton Refresh = new JButton();
  JButton CloseConsole = new JButton();
  JButton Step = new JButton();
  JButton Reset = new JButton();
  JToggleButton noConsoles = new JToggleButton();
  JPanel ControlPanel = new JPanel();
  JTabbedPane InternetPane = new JTabbedPane();
  JPanel Machine = new JPanel();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JPanel Task = new JPanel();
  vertFlowLayout verticalFlowLayout5 = new vertFlowLayout();
  /**
   * These eleven thread indicator labels fill the first eleven cells of ProcessPanel.
   * getThreadLabels hands them out in the order T1 to T11.
   */
  ThreadInfoLabel T9 = new ThreadInfoLabel();
  ThreadInfoLabel T8 = new ThreadInfoLabel();
  ThreadInfoLabel T7 = new ThreadInfoLabel();
  ThreadInfoLabel T6 = new ThreadInfoLabel();
  ThreadInfoLabel T5 = new ThreadInfoLabel();
  ThreadInfoLabel T4 = new ThreadInfoLabel();
  ThreadInfoLabel T3 = new ThreadInfoLabel();
  ThreadInfoLabel T2 = new ThreadInfoLabel();
  ThreadInfoLabel T1 = new ThreadInfoLabel();
  JTextField Current = new JTextField();
  ThreadInfoLabel T11 = new ThreadInfoLabel();
  ThreadInfoLabel T10 = new ThreadInfoLabel();
  JPanel ProcessPanel = new JPanel();
  JPanel OpenControls = new JPanel();
  JToggleButton registerExit = new JToggleButton();
  JPanel NetPanel = new JPanel();
  GridLayout gridLayout6 = new GridLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout4 = new BorderLayout();
  /**
   * Maps a console name to its Console tab. TreeMap keys compare case-sensitively, while write
   * matches "Warnings" in any case before it consults this map. The map is synchronized, so
   * writers on other threads share one lookup table.
   */
  Map consoles = Collections.synchronizedMap(new TreeMap());
  int cvl = 0;
  JPanel jMainOutput = new JPanel();
  JEditorPane main = new JEditorPane();
  JScrollPane mainSroller = new JScrollPane();
  BorderLayout borderLayout6 = new BorderLayout();
  JPanel jPanel8 = new JPanel();
  JToggleButton UM = new JToggleButton();
  JButton Garbage = new JButton();
  JLabel TaskDef = new JLabel();
  BorderLayout borderLayout7 = new BorderLayout();
  JProgressBar jProgressBar1 = new JProgressBar();
  JPanel jPanel10 = new JPanel();
  JToggleButton ProcessControl = new JToggleButton();
  Leak_control_bean leak_control_bean1 = new Leak_control_bean();
  JPanel jPanel1 = new JPanel();
  JTextArea Mu = new JTextArea();
  JTextArea Mr = new JTextArea();
  JLabel jLabel10 = new JLabel();
  GridLayout gridLayout5 = new GridLayout();
  GridLayout gridLayout4 = new GridLayout();
  JLabel jLabel9 = new JLabel();
  GridLayout gridLayout1 = new GridLayout();
  JTextArea Mf = new JTextArea();
  vertFlowLayout verticalFlowLayout1 = new vertFlowLayout();
  JLabel jLabel3 = new JLabel();
  JPanel Memory3 = new JPanel();
  JPanel Memory2 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JPanel Memory1 = new JPanel();
  JToggleButton Consoles = new JToggleButton();
  JPanel Folders = new JPanel();
  vertFlowLayout verticalFlowLayout3 = new vertFlowLayout();
  JButton AboutButton = new JButton();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jVirtualMachine = new JLabel();
  ButtonGroup GenePredictionMode = new ButtonGroup();
  JLabel jMain = new JLabel();
  JPanel jDisabled = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * The text of this area is the disabled-robot list. Names are separated by whitespace, Disable
   * appends to it, and isDisabled reads it.
   */
  JTextArea jDisabledRobots = new JTextArea();
  BorderLayout borderLayout5 = new BorderLayout();
  JPanel jPanel9 = new JPanel();
  JCheckBox jAutoDisable = new JCheckBox();
  Console jWarnings = new Console();
  BorderLayout borderLayout8 = new BorderLayout();
  JSplitPane jSplitPane1 = new JSplitPane();
  Console jCentral = new Console();
  JPanel jBathPanel = new JPanel();
  BorderLayout borderLayout11 = new BorderLayout();
  JScrollPane spBatch = new JScrollPane();
  processList jBatch = new processList();
  JProgressBar jMainProgressBar = new JProgressBar();
  JTextArea URL = new JTextArea();
  Console jHTML = new Console();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel Internet_panel = new JPanel();


  /**
   * Pind.loadIcons() runs before jbInit, which reads Pind.icons for the button icons. Any Throwable from
   * initialization is printed and not rethrown, so the frame can come up partly built.
   */
  public PFrame() {
    Pind.loadIcons();
    // Enabling window events lets processWindowEvent receive window closing even though no
    // WindowListener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
      try {
        // This turns Scroll Lock off at startup. Toolkits that cannot control the key throw
        // UnsupportedOperationException, and that exception is ignored.
        getToolkit().setLockingKeyState(KeyEvent.VK_SCROLL_LOCK,false);
      }
      catch (UnsupportedOperationException exc) {
        ;
      }
    }
    catch (Throwable e) {
      e.printStackTrace();
    }

  }

  //Component initialization
  private void jbInit() throws Exception {

    // The 4 by 3 grid gives exactly 12 cells: eleven thread labels plus jPanel8, which holds the
    // Garbage and UM buttons.
    gridLayout6.setColumns(3);
    gridLayout6.setRows(4);
    NetPanel.setLayout(gridBagLayout1);
    registerExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        registerExit_actionPerformed(e);
      }
    });
    registerExit.setText("Exit when possible");
    registerExit.setToolTipText("Exit program at the gap between subtasks");
    registerExit.setMargin(new Insets(2, 4, 2, 4));
    OpenControls.setLayout(verticalFlowLayout5);
    ProcessPanel.setLayout(gridLayout6);
    ProcessPanel.setPreferredSize(new Dimension(687, 130));
    ProcessPanel.setMinimumSize(new Dimension(65, 32));
    Current.setBackground(UIManager.getColor("Menu.background"));
    Current.setSelectionStart(0);
    Current.setSelectionEnd(0);
    Current.setPreferredSize(new Dimension(163, 21));
    // All eleven thread labels ask for the same 32 by 32 pixel size.
    Dimension dim = new Dimension(32, 32);
    T1.setPreferredSize(dim);
    T2.setPreferredSize(dim);
    T3.setPreferredSize(dim);
    T4.setPreferredSize(dim);
    T5.setPreferredSize(dim);
    T6.setPreferredSize(dim);
    T7.setPreferredSize(dim);
    T8.setPreferredSize(dim);
    T9.setPreferredSize(dim);
    T10.setPreferredSize(dim);
    T11.setPreferredSize(dim);
    verticalFlowLayout5.setVgap(0);
    // A JFrame's default content pane is a JPanel, so this cast holds unless a different content
    // pane has been installed.
    contentPane = (JPanel) this.getContentPane();
    border1 = new MatteBorder(null);
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(697, 549));
    this.setTitle("Sight 2.1.0 runtime environment");
    contentPane.setMinimumSize(new Dimension(720, 420));
    contentPane.setPreferredSize(new Dimension(720, 512));
    contentPane.setToolTipText("");
    // The frame becomes reachable through Pind.Frame only at this point. If an earlier line in
    // jbInit throws, Pind.Frame is never set, because the constructor only prints the error.
    Pind.Frame = this;
    MCThread.setText("Memory control thread");
    MCThread.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MCThread_actionPerformed(e);
      }
    });
    verticalFlowLayout2.setHgap(2);
    // UpdateMemory feeds the gauge in megabytes, so 256 here means the bar is full at 256 MB used.
    Gauge.setMaximum(256);
    jNet.setLayout(borderLayout10);
    jPanel2.setLayout(verticalFlowLayout2);
    Contig.setMinimumSize(new Dimension(30, 21));
    Contig.setPreferredSize(new Dimension(40, 21));
    Contig.setEditable(true);
    jLabel4.setPreferredSize(new Dimension(40, 15));
    jLabel4.setText("Current Id:");
    Hold.setText("|| net");
    Hold.setMargin(new Insets(2, 2, 2, 2));
    Lists.setLayout(borderLayout8);
    Task1.setLayout(gridBagLayout4);
    Refresh.setText("Refresh");
    Refresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Refresh_actionPerformed(e);
      }
    });
    CloseConsole.setActionCommand("CloseConsole");
    CloseConsole.setText("Close graphic interface");
    CloseConsole.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CloseConsole_actionPerformed(e);
      }
    });
    Step.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Step_actionPerformed(e);
      }
    });
    Step.setText("Step");
    Step.setMaximumSize(new Dimension(35, 25));
    Step.setMinimumSize(new Dimension(35, 25));
    Step.setPreferredSize(new Dimension(35, 25));
    Step.setMargin(new Insets(2, 2, 2, 2));
    Reset.setActionCommand("MemoryReset");
    Reset.setText("Collect garbage");
    Reset.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Reset_actionPerformed(e);
      }
    });
    noConsoles.setText("Suppress consoles");
    noConsoles.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        noConsoles_actionPerformed(e);
      }
    });
    ControlPanel.setLayout(verticalFlowLayout4);
    Machine.setLayout(borderLayout2);
    Task.setLayout(borderLayout9);
    setTaskPanel.setLayout(borderLayout4);
    // The main pane is an HTML viewer that starts with a single dot and cannot be edited by the
    // user.
    main.setContentType("text/html");
    main.setText(".");
    main.setEditable(false);
    jMainOutput.setLayout(borderLayout6);
    mainSroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    mainSroller.setDoubleBuffered(true);
    // The icons are picked from Pind.icons by index. If the array is missing or too short, the
    // exception is swallowed and both buttons stay without icons.
    try {
    UM.setIcon(Pind.icons[Pind.RAM]);
    Garbage.setIcon(Pind.icons[Pind.TRASH]);
    }
    catch (Exception exc) {
      ;
    }
    UM.setMargin(new Insets(0, 0, 0, 0));
    UM.setPreferredSize(new Dimension(10, 24));
    UM.setMinimumSize(new Dimension(7, 7));
    // The text stays "0" until UpdateMemory replaces it with "used/total" in megabytes.
    UM.setText("0");
    UM.setToolTipText("Memory control thread");
    UM.setMaximumSize(new Dimension(300, 24));
    UM.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UM_actionPerformed(e);
      }
    });
    Garbage.setMaximumSize(new Dimension(30, 24));
    Garbage.setPreferredSize(new Dimension(24, 24));
    Garbage.setToolTipText("Collect garbage now");
    Garbage.setMargin(new Insets(0, 0, 0, 0));
    Garbage.setText("");
    Garbage.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Garbage_actionPerformed(e);
      }
    });
    jPanel8.setLayout(gridBagLayout3);
    TaskDef.setHorizontalAlignment(SwingConstants.CENTER);
    TaskDef.setText("no task specified");
    jPanel10.setLayout(borderLayout7);
    ProcessControl.setText("Threads...");
    // This starts selected so that it matches ProcessPanel, which is visible by default.
    ProcessControl.setSelected(true);
    ProcessControl.setToolTipText("Show the thread control panel");
    ProcessControl.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ProcessControl_actionPerformed(e);
      }
    });
    jPanel1.setLayout(verticalFlowLayout1);
    jPanel1.setBorder(BorderFactory.createLoweredBevelBorder());
    Mu.setText("press Refresh");
    Mu.setBackground(UIManager.getColor("Menu.background"));
    Mr.setText("jTextField2");
    Mr.setText("press Refresh");
    Mr.setBackground(SystemColor.menu);
    jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel10.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel10.setText("Memory, Mb :");
    jLabel9.setMaximumSize(new Dimension(50, 17));
    jLabel9.setMinimumSize(new Dimension(50, 17));
    jLabel9.setPreferredSize(new Dimension(50, 17));
    jLabel9.setText("Free:      ");
    Mf.setBackground(UIManager.getColor("Menu.background"));
    Mf.setText("press Refresh");
    jLabel3.setMaximumSize(new Dimension(50, 17));
    jLabel3.setMinimumSize(new Dimension(50, 17));
    jLabel3.setPreferredSize(new Dimension(50, 17));
    jLabel3.setText("Total:     ");
    Memory3.setLayout(gridLayout4);
    Memory2.setLayout(gridLayout1);
    jLabel2.setMaximumSize(new Dimension(50, 17));
    jLabel2.setMinimumSize(new Dimension(50, 17));
    jLabel2.setPreferredSize(new Dimension(50, 17));
    jLabel2.setText("Used:  ");
    Memory1.setLayout(gridLayout5);
    Consoles.setText("Consoles");
    // This starts selected, which agrees with noConsoles starting unselected; the two toggles are
    // kept as opposites by their handlers.
    Consoles.setSelected(true);
    Consoles.setToolTipText("Allow output to Sight consoles");
    Consoles.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Consoles_actionPerformed(e);
      }
    });
    Folders.setLayout(verticalFlowLayout3);
    AboutButton.setHorizontalTextPosition(SwingConstants.CENTER);
    AboutButton.setMargin(new Insets(0, 14, 2, 0));
    AboutButton.setText("About Sight  ");
    AboutButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        About_actionPerformed(e);
      }
    });
    jPanel8.setBorder(BorderFactory.createLoweredBevelBorder());
    jVirtualMachine.setMaximumSize(new Dimension(10, 10));
    jVirtualMachine.setPreferredSize(new Dimension(20, 20));
    jVirtualMachine.setHorizontalAlignment(SwingConstants.CENTER);
    jVirtualMachine.setText("Cannot determine java virtual machine");
    try {
    // System.getProperty can throw SecurityException under a security manager. In that case the
    // "Cannot determine" text stays. A property that is absent yields null, and the label then
    // shows "null".
    String machine = System.getProperty("java.runtime.name");
    String version = System.getProperty("java.runtime.version");
    jVirtualMachine.setText("Running on " + machine + " v " + version);
    }
    catch (Exception exc) {
      ;
    }
    jMain.setText("Main class here");
    jMain.setHorizontalAlignment(SwingConstants.CENTER);
    jMain.setPreferredSize(new Dimension(20, 20));
    jMain.setMaximumSize(new Dimension(10, 10));
    jDisabled.setLayout(borderLayout5);
    jAutoDisable.setSelected(true);
    jAutoDisable.setText("Disable robots that continuosly fails");
    jWarnings.setToolTipText("Warnings and error messages");
    // The central console starts with a hint naming the log folder that LogFileOpener reports.
    jCentral.setText("To see result, open .html files in folder " + LogFileOpener.getLogFolder() + "\n" + "Analysis is in progress.\n");
    jCentral.setToolTipText("Main output console");
    // These two settings are overridden: the jSplitPane1.add calls below put jBathPanel on top and
    // jCentral at the bottom. jAutoDisable is then moved into jPanel9, because a component can have
    // only one parent.
    jSplitPane1.setLeftComponent(jAutoDisable);
    jSplitPane1.setRightComponent(jCentral);
    jBathPanel.setLayout(borderLayout11);
    jMainProgressBar.setOrientation(SwingConstants.VERTICAL);
    Output.setTabPlacement(SwingConstants.RIGHT);
    jBatch.setToolTipText("List of subtasks");
    URL.setText("no URL");
    URL.setToolTipText("");
    Internet_panel.setLayout(borderLayout3);
    Internet_panel.setToolTipText("");
    // The component tree is: setTask tabs, then setTaskPanel, then Message_pane with the Task,
    // Console, Machine and Internet tabs, with OpenControls under it. The disabled-robots tab sits
    // beside setTaskPanel.
    contentPane.add(setTask, BorderLayout.CENTER);
    setTask.add(setTaskPanel, "Set and run task");
    setTaskPanel.add(Message_pane, BorderLayout.CENTER);
    Task.add(Task1, BorderLayout.SOUTH);
    // Task1 is a single grid row: TaskDef in column 0, the "Current Id:" label in column 1, and
    // the Contig combo in column 2. Contig alone has weightx 1.0, so it takes all extra width.
    Task1.add(Contig,
              new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 0, 0), 0, 0));
    Task1.add(TaskDef,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH,
                                     new Insets(0, 0, 0, 0), 120, 0));
    Task1.add(jLabel4,
              new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 40, 0));
    Task.add(Lists, BorderLayout.CENTER);
    Lists.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jCentral, JSplitPane.BOTTOM);
    jSplitPane1.add(jBathPanel, JSplitPane.TOP);
    jBathPanel.add(spBatch, BorderLayout.CENTER);
    // The vertical main progress bar runs along the left edge of the task list and central
    // console.
    Lists.add(jMainProgressBar, BorderLayout.WEST);
    spBatch.getViewport().add(jBatch, null);
    jNet.add(InternetPane, BorderLayout.NORTH);
    jNet.add(jPanel2, BorderLayout.WEST);
    jPanel2.add(Hold, null);
    jPanel2.add(Step, null);
    jNet.add(Internet_panel, BorderLayout.CENTER);
    Internet_panel.add(jHTML, BorderLayout.CENTER);
    Internet_panel.add(URL, BorderLayout.SOUTH);
    Machine.add(Gauge, BorderLayout.NORTH);
    Machine.add(ControlPanel, BorderLayout.WEST);
    ControlPanel.add(jMain, null);
    ControlPanel.add(jPanel1, null);
    jPanel1.add(jLabel10, null);
    jPanel1.add(Memory2, null);
    Memory2.add(jLabel2, null);
    Memory2.add(Mu, null);
    jPanel1.add(Memory3, null);
    Memory3.add(jLabel9, null);
    Memory3.add(Mf, null);
    jPanel1.add(Memory1, null);
    Memory1.add(jLabel3, null);
    Memory1.add(Mr, null);
    ControlPanel.add(Refresh, null);
    ControlPanel.add(MCThread, null);
    ControlPanel.add(Reset, null);
    ControlPanel.add(CloseConsole, null);
    ControlPanel.add(noConsoles, null);
    ControlPanel.add(jPanel4, null);
    jPanel4.add(TestSound, null);
    Machine.add(leak_control_bean1, BorderLayout.CENTER);
    Machine.add(Folders, BorderLayout.EAST);
    Machine.add(jVirtualMachine, BorderLayout.SOUTH);
    setTaskPanel.add(OpenControls, BorderLayout.SOUTH);
    OpenControls.add(ProcessPanel, null);
    ProcessPanel.add(T1, null);
    ProcessPanel.add(T2, null);
    ProcessPanel.add(T3, null);
    ProcessPanel.add(T4, null);
    ProcessPanel.add(T5, null);
    ProcessPanel.add(T6, null);
    ProcessPanel.add(T7, null);
    ProcessPanel.add(T8, null);
    ProcessPanel.add(T9, null);
    ProcessPanel.add(T10, null);
    ProcessPanel.add(T11, null);
    // jPanel8 fills the twelfth grid cell after T1 to T11.
    ProcessPanel.add(jPanel8, null);
    jPanel8.add(Garbage,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 0), 0, 0));
    // UM has weightx 1.0 and Garbage has 0, so widening jPanel8 stretches only the memory toggle.
    jPanel8.add(UM,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 0), 0, 0));
    OpenControls.add(NetPanel, null);
    // NetPanel uses columns 0, 2, 3, 4 and 6. Empty columns 1 and 5 take no width, and Current,
    // with weightx 1.0, absorbs the spare space.
    NetPanel.add(Current,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
    NetPanel.add(ProcessControl,
                 new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
    NetPanel.add(Consoles,
                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
    NetPanel.add(AboutButton,
                 new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
    NetPanel.add(registerExit,
                 new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTH,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
    setTask.add(jDisabled, "Temorary disabled robots");
    jDisabled.add(jScrollPane1, BorderLayout.CENTER);
    jDisabled.add(jPanel9, BorderLayout.NORTH);
    jPanel9.add(jAutoDisable, null);
    jScrollPane1.getViewport().add(jDisabledRobots, null);
    jPanel10.add(jProgressBar1, BorderLayout.NORTH);
    jMainOutput.add(mainSroller, BorderLayout.CENTER);
    mainSroller.getViewport().add(main, null);
    Message_pane.add(Task, "Task");
    Message_pane.add(Output, "Console");
    // Bug.gif is looked up next to this class. If the resource is absent, getResource yields null and
    // the ImageIcon constructor throws. The constructor only prints that error, so the Warnings tab,
    // the Machine and Internet tabs and the divider position are then never set up.
    ImageIcon bug = new ImageIcon(PFrame.class.getResource("Bug.gif"));
    Output.addTab("Warnings", bug, jWarnings);
    Message_pane.add(Machine, "Machine");
    Message_pane.add(jNet, "Internet");
    // This places the split divider 120 pixels from the split pane's leading edge.
    jSplitPane1.setDividerLocation(120);

  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The superclass call runs first so that any registered window listeners still see the event.
    // After that, a closing request ends the JVM at once, whether or not a task is running.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }

   void jMenuFileExit_actionPerformed(ActionEvent e) {
     System.exit(0);
   }
   void Step_actionPerformed(ActionEvent e) {
     HoldStep = true;
   }
   /**
    * Collection runs before the refresh, so the figures shown are those after garbage collection.
    */
   void Reset_actionPerformed(ActionEvent e) {
     Platform.gc();
     UpdateMemory();
   }
   /**
    * Converts the Runtime byte counts to decimal megabytes by integer division, which truncates.
    * For example, a total of 268,435,456 bytes gives 268 and free memory of 100,000,000 bytes
    * gives 100. Used memory is then 168, UM shows "168/268" and the gauge is set to 168 out of
    * 256. This method is called both from button handlers and from MemoryControlThread.
    */
   public void UpdateMemory() {
     Runtime R=Runtime.getRuntime();
     long m = R.freeMemory()/1000000;
     long mt = R.totalMemory()/1000000;
     String mr = Long.toString(mt);
     String mf = Long.toString(m);
     String mu = Long.toString(mt-m);
     Mr.setText(mr);
     Mf.setText(mf);
     Mu.setText(mu);
     UM.setText(mu+"/"+mt);
     // Used memory in megabytes fits easily in an int, so this cast does not lose value in
     // practice.
     Gauge.setValue((int)(mt-m));
   }
   void Refresh_actionPerformed(ActionEvent e) {
     UpdateMemory();
   }
   /**
    * The flag is set before dispose so that code checking Pind.ConsoleClosed stops using the
    * window. Disposing the frame does not end the JVM, so the work in progress continues.
    */
   void CloseConsole_actionPerformed(ActionEvent e) {
     Pind.ConsoleClosed=true;
     this.dispose();
     System.out.println("Graphic interface closed, mane thread continues.");
     System.out.println("Important messages and errors are now redirected to console.");
   }
   /**
    * This calls System.gc directly, while the Collect garbage and trash buttons go through
    * Platform.gc.
    */
   void Clear_cache_actionPerformed(ActionEvent e) {
     System.gc();
   }
   /**
    * The boolean result of delete is ignored, so a missing or locked file fails silently.
    */
   void deleteFile(String file) {
     File d = new File(file);
     d.delete();
   }
   
   /**
    * Does the same as the Close graphic interface button.
    */
   void jMenuItem5_actionPerformed(ActionEvent e) {
     CloseConsole_actionPerformed(null);
   }
   /**
    * Starts a refresh thread only when none exists, so a repeated selection does not start a
    * second one. Deselecting asks the thread to stop and drops the reference at once. UM is kept
    * in step with MCThread, and UM_actionPerformed calls back into this method.
    */
   void MCThread_actionPerformed(ActionEvent e) {
     if (MCThread.isSelected()) {
       if (memoryControlThread==null) {
         memoryControlThread = new MemoryControlThread(this);
         memoryControlThread.start();
         UM.setSelected(true);
       }
     }
     else {
       if (memoryControlThread!=null) {
         // keep is volatile, so the loop sees the change on its next check. The old thread may
         // still call UpdateMemory once more before it exits, up to 500 ms later.
         memoryControlThread.keep=false;
         memoryControlThread=null;
         UM.setSelected(false);
       }
     }
   }
   void ContigLabel_actionPerformed(ActionEvent e) {
   }
   void DoForFileButton_actionPerformed(ActionEvent e) {
   }

   /**
    * Asks every thread label to repaint.
    */
   public void repaintNetIcon() {
     ThreadInfoLabel [] T = getThreadLabels();
     for (int i=0;i<T.length;i++) T[i].repaint();
   }
   /**
    * Builds a new eleven-element array on every call: T1 goes to index 0 and T11 to index 10. A
    * caller can therefore modify the array without affecting the frame.
    */
   ThreadInfoLabel[] getThreadLabels() {
      ThreadInfoLabel [] T = new ThreadInfoLabel[11];
      int p=0;
      T[p++]=T1;
      T[p++]=T2;
      T[p++]=T3;
      T[p++]=T4;
      T[p++]=T5;
      T[p++]=T6;
      T[p++]=T7;
      T[p++]=T8;
      T[p++]=T9;
      T[p++]=T10;
      T[p]=T11;
      return T;
    }
    /**
     * Both overloads pass the current label array to ThreadInfoLabel.getLabel, which makes the
     * choice of label; the second overload also passes a specific thread.
     */
    ThreadInfoLabel ThreadLabel() {
       return ThreadInfoLabel.getLabel(getThreadLabels());
    }
    ThreadInfoLabel ThreadLabel(Thread thr) {
       return ThreadInfoLabel.getLabel( getThreadLabels(), thr);
    }
    /**
     * With no task running, this exits immediately. Otherwise it records the toggle state in
     * Pind.registerExit so the exit can happen between subtasks. Unselecting the toggle clears the
     * request again.
     */
    void registerExit_actionPerformed(ActionEvent e) {
      if (!Pind.TaskIsRunning) System.exit(0);
      Pind.registerExit=registerExit.isSelected();
    }
    /**
     * Keeps Consoles as the exact opposite of this toggle. Unlike Consoles_actionPerformed, it
     * leaves the thread panel's visibility alone.
     */
    void noConsoles_actionPerformed(ActionEvent e) {
      Pind.ConsoleSuppressed=noConsoles.isSelected();
      Consoles.setSelected(!noConsoles.isSelected());
  }

   /**
    * Routing works as follows: a null console name goes to jCentral, and "Warnings" in any case
    * goes to jWarnings. Any other name uses the cached tab, or writeOpening when that name is not
    * yet cached. For the central and warnings consoles a null message is appended as the text
    * "null"; for a named console a null message clears it.
    */
   public void write(String console, Object message) {
      if (console==null) {
        jCentral.append(message+"\n");
        return;
      }
      if (console.equalsIgnoreCase("Warnings")) {
        jWarnings.append(message+"\n");
        return;
      }
      Console cf = (Console) consoles.get(console);
      if (cf==null) writeOpening(console,message);
      else {
        if (message==null) cf.setText("");
        else cf.append(message.toString()+"\n");
      }
    }
    /**
     * Looks for an existing Console tab in Output whose header equals the name exactly. Tabs that
     * are not Consoles are skipped through the ClassCastException. Only a newly created tab is put
     * into the consoles map, so writes to a tab found by this search repeat the search every time.
     */
    private void writeOpening(String console, Object message) {
      Console cf=null;
      for (int i=0;i<Output.getComponentCount();i++) {
        try {
          Console cc = (Console)Output.getComponent(i);
          if (cc.header.compareTo(console)==0) {
            cf = cc;
            break;
          }
        }                                                          
        catch (ClassCastException cce) {
          ;
        }
      }
      if (cf==null) {
        // The new tab is titled with the console name and uses "<name> output" as its tooltip.
        Output.addTab(console, null,
                      (cf = new Console(console)), console + " output");
        consoles.put(console,cf);
      }
      if (message==null) cf.setText("");
      else cf.append(message.toString()+"\n");
    }
    /**
     * Shows or hides the grid of thread labels to match the toggle. A null event is accepted,
     * because the event argument is not read.
     */
    void ProcessControl_actionPerformed(ActionEvent e) {
      ProcessPanel.setVisible(ProcessControl.isSelected());
    }
    /**
     * Copies the UM state onto MCThread and then runs the same start/stop logic, so the two
     * toggles act as one control.
     */
    void UM_actionPerformed(ActionEvent e) {
      MCThread.setSelected(UM.isSelected());
      MCThread_actionPerformed(e);
    }
    void Garbage_actionPerformed(ActionEvent e) {
      Platform.gc();
    }
    /**
     * Matches existing entries without regard to case. A match is only selected and returns early,
     * without updating the title. For example, calling setTaskId("Resumed") a second time selects
     * the existing entry, while the first call added it and set the title to "Resumed/<task def> -
     * Sight 2.1.0".
     */
    public void setTaskId(String tid) {
      for (int i=0;i<Contig.getItemCount();i++) {
        if (String.valueOf(Contig.getItemAt(i)).equalsIgnoreCase(tid)) {
          Contig.setSelectedIndex(i);
          return;
        }
      }
      Contig.addItem(tid);
      Contig.setSelectedItem(tid);
      setTitle(tid + "/" + TaskDef.getText() + " - Sight 2.1.0");
    }
    /**
     * Only the label changes here; the window title takes this text the next time setTaskId adds a
     * new id.
     */
    public void setTaskDef(String tid) {
      TaskDef.setText(tid);
    }
    /**
     * Sets the shared suppression flag and mirrors noConsoles as its opposite. It also shows the
     * thread panel only while consoles are allowed.
     */
    void Consoles_actionPerformed(ActionEvent e) {
      Pind.ConsoleSuppressed=!Consoles.isSelected();
      noConsoles.setSelected(!Consoles.isSelected());
      ProcessControl.setSelected(Consoles.isSelected());
      ProcessControl_actionPerformed(null);
    }
    void mnuExit_actionPerformed(ActionEvent e) {
      System.exit(0);
    }
   public void setStatistics(String s) {}
    void mnuSequenceAn_actionPerformed(ActionEvent e) {
      DoForFileButton_actionPerformed(null);
    }
    void About_actionPerformed(ActionEvent e) {
      About.Show();
    }
    /**
     * The text appears in the Machine tab above the memory figures.
     */
    public void setMainClass(String msg) {
      jMain.setText(msg);
    }
    /**
     * Compares the fully qualified class name from getName against each whitespace-separated
     * token, ignoring case. For example, a line "a.b.Robot" disables the class a.b.Robot but not a
     * bare "Robot". An empty list returns false, and each match prints a notice to standard
     * output.
     */
    public boolean isDisabled(Class robot) {
      String n = robot.getName();
      StringTokenizer st = new StringTokenizer(jDisabledRobots.getText().trim());
      while (st.hasMoreTokens()) {
        String s = st.nextToken();
        if (s.trim().equalsIgnoreCase(n)) {
          System.out.println(robot.getName()+" disabled.");
          return true;
        }
      }
      return false;
    }
    /**
     * Appends the name without checking for duplicates; isDisabled stops at the first match, so a
     * repeated name does no harm.
     */
    public void Disable(Class robot) {
      jDisabledRobots.append(robot.getName()+"\n");
    }
    /**
     * The checkbox starts selected, so auto-disabling is on unless the user clears it.
     */
    public boolean isAutoDisabling() {
      return jAutoDisable.isSelected();
    }

    /**
     * setSelected on a toggle button does not fire its action listeners, so Pind.registerExit is
     * not changed here. The chosen text is then added to the id combo as a status entry.
     */
    public void setRegisterExit(boolean exit) {
      registerExit.setSelected(exit);
      setTaskId(exit ? "Terminating..." :  "Resumed");
    }
    /**
     * Both toggles are set before the handlers run, because Consoles_actionPerformed reads
     * Consoles and overwrites noConsoles and ProcessControl from it. The thread panel's visibility
     * is therefore applied twice, with the same result.
     */
    public void setConsolesSuppressed(boolean suppressed) {
      Consoles.setSelected(!suppressed);
      ProcessControl.setSelected(!suppressed);
      Consoles_actionPerformed(null);
      ProcessControl_actionPerformed(null);
    }

   /**
    * A thread that refreshes the memory display every half second
    */
   static class MemoryControlThread extends Thread {
     /**
      * volatile makes a false value written from the event thread visible to the loop in run.
      */
     volatile boolean keep;
     private final PFrame frame;

     MemoryControlThread(PFrame frame) {
      this.frame = frame;
      keep = true;
    }

    /**
     * The loop refreshes and sleeps until keep becomes false. An interrupt during the sleep ends
     * the thread quietly.
     */
    public void run() {
      try {
        while (keep) {
          frame.UpdateMemory();
          sleep(500);
        }
      } catch (InterruptedException iex) {}
    }
  }
}
