/*
 * Builds the Swing panel in which a user assembles a team of agents: a task initiator chosen by
 * radio buttons or by class name, plus agents loaded from class or source files or created from
 * built-in classes. Agent panels sit as tabs of a tabbed pane whose first tab is the initiator
 * form, while a tree panel mirrors which agent feeds which. The static usedNames set keeps agent
 * instance names unique. A team is turned into Java source by teamGenerator, written out through
 * the editor launcher, compiled on a background thread and started as a separate JVM through a
 * shell or batch script it writes. Save and open write and read a team archive holding team.xml
 * plus the agent classes.
 */
package Sight.tools.Team;

import Sight.Agents.Agent;
import Sight.Agents.Initiators.Server;
import Sight.Agents.Initiators.TaskInitiator;
import Sight.Agents.Initiators.fastaReader;
import Sight.Agents.Initiators.genomeRegion;
import Sight.Agents.Initiators.idReader;
import Sight.Agents.Initiators.idReader_simple;
import Sight.Agents.Initiators.justSequence;
import Sight.Agents.Variants.DAS_agent;
import Sight.band.Forums.bFrame;
import Sight.io.GUI.fileControl.JFile;
import Sight.io.GUI.sightfilechooser.SFileChooser;
import Sight.io.file.XMLStream;
import Sight.tools.About;
import Sight.tools.Team.Swing.frmCompiling;
import Sight.tools.Team.Swing.frmPreRun;
import Sight.tools.Team.Swing.pnTree;
import Sight.tools.teamFrame;
import Sight.tools.xCreator.Components.frmSelectGenerator;
import Sight.tools.xCreator.Generators;
import Sight.tools.xCreator.Options;
import Sight.tools.xCreator.Wizards.useAgent;
import Sight.tools.xCreator.javaEditors.multiEdit;
import Sight.util.Libraries.Manager;
import Sight.util.Pizza.Swing.frmAlterCompiler;
import Sight.util.Pizza.compiler;

import impl.debug.Simulator;
import impl.manipulators.SignalMan;
import impl.manipulators.numberFilter;
import impl.manipulators.rangeSelector;
import impl.manipulators.regExpFinder;
import impl.manipulators.stringFilter;
import impl.manipulators.translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class presents the panel for defining the robot team.
 * It can load, edit and save the teams that combine a main task initiator such as
 * the {@link idReader} and some set of {@link pnAgent}.
 *
 * The initiator is one of the classes from the Sight.Agents.Initiators package, selected
 * by the radio buttons of the initiator panel, or any other {@link TaskInitiator} class
 * given by its name.
 */
public class pnTeam extends JPanel
  {
  /**
   * The team's task initiator; initiatorChanged replaces it with a fresh instance whenever an
   * initiator radio button or the auto-restart box changes. The starting value matches the
   * id-reader button that jbInit selects, with auto-restart off.
   */
  TaskInitiator initiator=new idReader_simple();


  /**
   * Key under which the Options properties remember the folder of the last opened team file; Save
   * as and Open both start their choosers there and fall back to the Java folder when it is
   * absent.
   */
  static String teamFolderProperty="TeamFolder";
  /**
   * Extension forced onto saved team files and the only one TeamFilter shows besides folders.
   */
  static String teamFileTypeExtension=".tjar";

  JPanel pnAllAgents = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel pnControlPanel = new JPanel();
  JButton bAddAgent = new JButton();
  /**
   * Owning window, assigned from outside; titles, hiding and dialog placement all go through it,
   * so the menu actions that use it need it set first.
   */
  public teamFrame frame=null;

  static final Insets nullInsets=new Insets(0,0,0,0);


  /**
   * Panel last focused through focusAttention; addAgent(Agent) attaches each new agent under it in
   * the tree, and it is null while the initiator form is shown.
   */
  pnAgent selectedAgent=null;

  /**
   * Folder where the Java file choosers open; each accepted selection moves it to the parent of
   * the chosen file.
   */
  String jF=Options.defaultPolygon;

  /**
   * Class loader shared by all instances, taken from AgentClassLoader.loader on the first load.
   */
  static AgentClassLoader loader;

  JButton bApply = new JButton();
  /**
   * Instance names already given out; static, so shared by every pnTeam. getNameFor and
   * addAgent(pnAgent) add to it, agentRemoved takes a name out.
   */
  public static TreeSet usedNames=new TreeSet();
  JRadioButton rbGenomeRegion = new JRadioButton();
  ButtonGroup bgInitiator = new ButtonGroup();
  JButton bGenerate = new JButton();
  JButton bCodeGenerators = new JButton();
  /**
   * Cache for getInitiator, so the same initiator panel is returned until the initiator object
   * itself is replaced.
   */
  private pnAgent oldInitiatorPanel=null;

  /**
   * Chooser filter for agent code: .java, .pizza and .class files whose path holds no '$', which
   * leaves out inner-class files, plus directories so the user can browse. Matching ignores case
   * because the path is lowered first, e.g. Agent.JAVA is accepted.
   */
  static final FileFilter javaFilter=new FileFilter()
    {
    public boolean accept (File pathname)
      {
      String typ=pathname.getPath().toLowerCase();
      if(typ.endsWith(".java") || typ.endsWith(".pizza"))
        return true;
        else if(typ.endsWith(".class") && typ.indexOf("$")<0)  return true;
        else if(pathname.isDirectory()) return true;
      return false;
      }
    public String getDescription () {return "Java class";}
    };

  JMenuBar jMenu = new JMenuBar();
  JMenu mnAgents = new JMenu();
  JMenuItem mnAddAgent = new JMenuItem();
  JMenuItem mnCreate = new JMenuItem();
  JMenu mnTeam = new JMenu();
  JMenuItem mnRunGenerate = new JMenuItem();
  JMenuItem mnRunExisting = new JMenuItem();
  JMenuItem mnGenerate = new JMenuItem();
  JMenuItem mnApply = new JMenuItem();
  JButton bRunCurrent = new JButton();
  JMenu mnAddRobot = new JMenu();
  JMenu mnJava = new JMenu();
  JMenuItem mnJavaEditor = new JMenuItem();
  JMenuItem mnCreateCode = new JMenuItem();
  JMenuItem mnShowClasses = new JMenuItem();
  JButton bAddSelector = new JButton();
  JButton bAddStringFilter = new JButton();
  JButton bAddNumericFilter = new JButton();
  JLabel jLabel4 = new JLabel();
  JSplitPane jSplit = new JSplitPane();
  pnTree pTree = new pnTree();
  JTextArea jDescription = new JTextArea();
  JTabbedPane pnAgents = new JTabbedPane();
  JPanel pInitiator = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel lbPurpose = new JLabel();
  JRadioButton rbFastaReader = new JRadioButton();
  JTextField jName = new JTextField();
  JTextField jPackage = new JTextField();
  JRadioButton rbSequence = new JRadioButton();
  JRadioButton rbIdReader = new JRadioButton();
  JCheckBox cbLongRun = new JCheckBox();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel2 = new JLabel();
  BorderLayout borderLayout5 = new BorderLayout();
  JScrollPane spPurpose = new JScrollPane();
  JLabel jLabel1 = new JLabel();
  BorderLayout borderLayout3 = new BorderLayout();
  JFile jFolder = new JFile();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JMenuItem jMenuItem2 = new JMenuItem();
  JMenuItem jMenuItem3 = new JMenuItem();
  JMenuItem acStringFilter = new JMenuItem();
  JMenuItem acNumericFilter = new JMenuItem();
  JMenuItem acRangeSelector = new JMenuItem();
  JMenuItem acTranslator = new JMenuItem();
  JMenuItem acFragmentFinder = new JMenuItem();
  JMenuItem acBell = new JMenuItem();
  JCheckBox cbXML = new JCheckBox();
  JMenuItem mnAlterJavaCompiler = new JMenuItem();
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel jLabel6 = new JLabel();
  JMenuItem mnTmSaveAs = new JMenuItem();
  JMenu mnFile = new JMenu();
  JMenuItem mnExit = new JMenuItem();
  JMenuItem mnNew = new JMenuItem();
  JMenu mnHelp = new JMenu();
  JMenuItem mnAbout = new JMenuItem();
  /**
   * Team file last saved or opened; while it is null, Save falls through to Save as.
   */
  File currentFile=null;
  JMenuItem mnListGenerators = new JMenuItem();
  JMenuItem mnFeedback = new JMenuItem();
  JRadioButton rbServer = new JRadioButton();
  JMenuItem mnDAS = new JMenuItem();
  JMenuItem mnXMLOpen = new JMenuItem();
  JRadioButton rbOther = new JRadioButton();
  JTextField jOtherClass = new JTextField();
  JMenuItem mnXMLSave = new JMenuItem();
  private String teamClassFile;
  JButton bExplain_1 = new JButton();
  JMenuItem mnJTest = new JMenuItem();
  JMenuItem mnDebugSimulator = new JMenuItem();

    public pnTeam ()
      {
      try
        {
        // Builds the widgets first; the option values below then overwrite the defaults that
        // jbInit wrote into the folder and package fields.
        jbInit();
        Options op=Options.current;
        jFolder.setFileName(op.getJavaFolder());
        jPackage.setText(op.getTeamPackageName());
        // Brings the initiator object and the dependent controls in line with the radio button
        // that jbInit selected.
        initiatorChanged();
        }catch (Exception e){e.printStackTrace();}
      }

  /**
   * Wires every button and menu item to its handler, lays out the initiator form and assembles the
   * menu bar. Several menu items share a handler with a toolbar button, so both routes behave
   * alike.
   */
  private void jbInit() throws Exception
    {
    this.setLayout(borderLayout1);
    pnAllAgents.setLayout(borderLayout2);
    bAddAgent.setToolTipText("Open file dialog and load existing robot code");
    bAddAgent.setMargin(new Insets(0, 3, 0, 3));
    bAddAgent.setText("existing robot");
    bAddAgent.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bAddAgent_actionPerformed(e);
       }
      });

    bApply.setMargin(nullInsets);
    bApply.setText("apply");
    bApply.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bApply_actionPerformed(e);
       }
      });
    bGenerate.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     bGenerate_actionPerformed(e);
     }
    });
    bGenerate.setText("generate");
    bGenerate.setBackground(new Color(164, 255, 203));
    bGenerate.setToolTipText(
        "Create defined robot team, show save corresponding java code");
    bGenerate.setMargin(new Insets(0, 3, 0, 3));
    bCodeGenerators.setBackground(new Color(255, 189, 177));
    bCodeGenerators.setToolTipText("Assist in creating the new robot");
    bCodeGenerators.setMargin(new Insets(0, 3, 0, 3));
    bCodeGenerators.setText("new robot");
    bCodeGenerators.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     bCodeGenerators_actionPerformed(e);
     }
    });
    mnAgents.setText("Agents");
    mnAddAgent.setText("Add existing...");
    mnAddAgent.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bAddAgent_actionPerformed(e);
       }
      });
    mnCreate.setText("Create new...");
    mnCreate.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     bCodeGenerators_actionPerformed(e);
     }
    });
    mnTeam.setText("Team");
    mnRunGenerate.setText("Run current");
    mnRunGenerate.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bRunCurrent_actionPerformed(e);
       }
      });
    mnRunExisting.setActionCommand("Run existing...");
    mnRunExisting.setText("Run existing ...");
    mnRunExisting.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bRunTeam_actionPerformed(e);
       }
      });
    mnGenerate.setText("Generate");
    mnGenerate.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     bGenerate_actionPerformed(e);
     }
    });
    mnApply.setText("Apply changes");
    mnApply.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bApply_actionPerformed(e);
       }
      });
    bRunCurrent.setBackground(new Color(255, 190, 177));
    bRunCurrent.setToolTipText("Run this team, closing the team generator");
    bRunCurrent.setMargin(new Insets(0, 3, 0, 3));
    bRunCurrent.setText("run team");
    bRunCurrent.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bRunCurrent_actionPerformed(e);
       }
      });
    pnControlPanel.setLayout(flowLayout1);
    mnAddRobot.setText("Add robot");
    mnAddRobot.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bAddAgent_actionPerformed(e);
       }
      });
    borderLayout1.setHgap(2);
    borderLayout1.setVgap(3);
    mnJava.setText("Java programming");
    mnJavaEditor.setText("Start java editor");
    mnJavaEditor.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       mnJavaEditor_actionPerformed(e);
       }
      });
    mnCreateCode.setText("Create code for using a robot");
    mnCreateCode.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       mnCreateCode_actionPerformed(e);
       }
      });
    mnShowClasses.setText("Show robot request/response classes");
    mnShowClasses.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       mnShowClasses_actionPerformed(e);
       }
      });

    bAddSelector.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bAddSelector_actionPerformed(e);
       }
      });
    bAddSelector.setText("subsequence selector");
    bAddSelector.setMargin(new Insets(0, 3, 0, 3));
    bAddSelector.setToolTipText(
        "Add module that selects needed region of the sequence");
    bAddStringFilter.setToolTipText(
        "Add test for specified string regular expression");
    bAddStringFilter.setMargin(new Insets(0, 3, 0, 3));
    bAddStringFilter.setText("string filter");
    bAddStringFilter.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     bAddStringFilter_actionPerformed(e);
     }
    });
    bAddNumericFilter.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bAddNumericFilter_actionPerformed(e);
       }
      });
    bAddNumericFilter.setText("numeric filter");
    bAddNumericFilter.setMargin(new Insets(0, 3, 0, 3));
    bAddNumericFilter.setToolTipText(
        "Add test for specified numeric interval");
    jLabel4.setText("Add: ");
    pTree.setPreferredSize(new Dimension(200, 324));
    pTree.setTeam(this);
    jDescription.setLineWrap(true);
    jDescription.setRows(2);
    jDescription.setWrapStyleWord(true);
    jDescription.setText("My special analysis of my special data.");
    jDescription.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jDescription.setPreferredSize(new Dimension(296, 40));
    pnAgents.setTabPlacement(SwingConstants.RIGHT);
    pnAgents.setPreferredSize(new Dimension(200, 8000));
    pInitiator.setLayout(gridBagLayout2);
    jPanel4.setLayout(borderLayout5);
    jPanel2.setLayout(borderLayout3);
    lbPurpose.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lbPurpose.setText("Purpose of this team");
    rbFastaReader.setText("File, containing sequences (FASTA)");
    rbFastaReader.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     initiatorChanged(e);
     }
    });
    // Default team name carries the creation time in milliseconds, so two panels opened at
    // different moments get different names.
    jName.setText("team_" + System.currentTimeMillis());
    jPackage.setText("teams");
    rbSequence.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
      initiatorChanged(e);
       }
      });
    rbSequence.setText("User-entered sequence or id");
    // Id reader is the initial choice, matching the starting value of the initiator field.
    rbIdReader.setSelected(true);
    rbIdReader.setText(
        "File, containing ids. Id can be followed by the region in the object.");
    rbIdReader.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     initiatorChanged(e);
     }
    });
    cbLongRun.setToolTipText(
        "After running out of memory, save the current state and exit with code 55. After restart, load the current state.");
    cbLongRun.setHorizontalAlignment(SwingConstants.RIGHT);
    cbLongRun.setText("add auto-restart support");
    cbLongRun.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     cbLongRun_actionPerformed(e);
     }
    });
    jLabel5.setText("Team name");
    jLabel3.setText("Package");
    borderLayout5.setHgap(5);
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jLabel1.setText("Initiator");
    borderLayout3.setHgap(5);
    jFolder.setFileName(Options.defaultPolygon);
    jFolder.setText("folder");
    jFolder.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    jMenuItem2.setToolTipText("Create new web robot or wrapper");
    jMenuItem2.setText("New...");
    jMenuItem2.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bCodeGenerators_actionPerformed(e);
       }
      });
    jMenuItem3.setToolTipText("Add existing robot class");
    jMenuItem3.setText("Existing...");
    jMenuItem3.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       bAddAgent_actionPerformed(e);
       }
      });
    acStringFilter.setToolTipText(
        "Add agent that filters only records, where selected field matches some string pattern");
    acStringFilter.setText("String filter");
    // Each built-in agent menu item gets its own adaptor holding the class, which is instantiated
    // anew on every click through acRunBuiltIn.
    acStringFilter.addActionListener(
        new pnTeam.runBuiltIn_adaptor( stringFilter.class));
    acNumericFilter.setToolTipText(
        "Add agent that filters only records, where selected field belongs to given interval");
    acNumericFilter.setText("Numeric filter");
    acNumericFilter.addActionListener(
        new pnTeam.runBuiltIn_adaptor( numberFilter.class));
    acRangeSelector.setToolTipText(
        "Add specified sequence range (from-to) selector");
    acRangeSelector.setText("Sequence range selector");
    acRangeSelector.addActionListener( new pnTeam.runBuiltIn_adaptor(
        rangeSelector.class));
    acTranslator.setToolTipText("Addbuilt-in rna translator");
    acTranslator.setText("RNA translator");
    acTranslator.addActionListener(
        new pnTeam.runBuiltIn_adaptor(
            translator.class));
    acFragmentFinder.setToolTipText(
        "Add agent that returns the surrounding of the PROSITE-like pattern in a given string");
    acFragmentFinder.setText("String fragment finder");
    acFragmentFinder.addActionListener( new pnTeam.runBuiltIn_adaptor(
        regExpFinder.class));
    acBell.setToolTipText(
        "Stores the messages about the events that occur where it is connected");
    acBell.setText("Annotation event listener");
    acBell.addActionListener(new pnTeam_acBell_actionAdapter(this));
    cbXML.setToolTipText("Write XML report on the task");
    cbXML.setHorizontalAlignment(SwingConstants.RIGHT);
    cbXML.setText("Write XML");
    mnAlterJavaCompiler.setText("Set alternative java compiler");
    mnAlterJavaCompiler.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     mnAlterJavaCompiler_actionPerformed(e);
     }
    });
    jLabel6.setText("   ");

    mnTmSaveAs.setText("Save as..");
    mnTmSaveAs.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       mnTmSaveAs_actionPerformed(e);
       }
      });
    mnFile.setText("File");
    mnExit.setText("Exit");
    mnExit.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     ExitAction(e);
     }
    });
    mnNew.setText("New");
    mnNew.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     mnNew_actionPerformed(e);
     }
    });
    mnHelp.setText("Help");
    mnAbout.setText("About Sight");
    mnAbout.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       mnAbout_actionPerformed(e);
       }
      });
    mnListGenerators.setText("Installed generators");
    mnListGenerators.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     mnListGenerators_actionPerformed(e);
     }
    });
    mnFeedback.setText("Send feedback");
    mnFeedback.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     mnFeedback_actionPerformed(e);
     }
    });
    rbServer.setText("Server (uses port 4525 on the current host)");
    rbServer.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     initiatorChanged(e);
     }
    });
    mnDAS.setToolTipText(
        "If you select \"Server\" as the task initiator, you MUST add at least one DAS server endpoint!");
    mnDAS.setText("DAS server endpoint");
    mnDAS.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     mnDAS_actionPerformed(e);
     }
    });
    mnXMLOpen.setText("Open..");
    mnXMLOpen.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       mnTmOpen_actionPerformed(e);
       }
      });
    rbOther.setText("Other");
    rbOther.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     initiatorChanged(e);
     }
    });
    mnXMLSave.setText("Save");
    mnXMLSave.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       mnTmSave_actionPerformed(e);
       }
      });
    bExplain_1.setMargin(new Insets(2, 2, 2, 2));
    bExplain_1.setText("explain this");
    bExplain_1.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     bExplain_1_actionPerformed(e);
     }
    });
    mnJTest.setEnabled(false);
    mnJTest.setText("Junction test");
    mnJTest.addActionListener(new java.awt.event.ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
       mnJTest_actionPerformed(e);
       }
      });
    mnDebugSimulator.setText("Debug simulator");
    mnDebugSimulator.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
     mnDebugSimulator_actionPerformed(e);
     }
    });
    add(pnAllAgents, BorderLayout.CENTER);
    pnAllAgents.add(jSplit, BorderLayout.CENTER);
    // The tree goes on the left of the split pane, the agent tabs on the right.
    jSplit.add(pTree, "left");
    jSplit.add(pnAgents, "right");
    // The initiator form must stay the first tab: getAgents skips index 0 on that basis, and mnNew
    // adds it back first.
    pnAgents.add(pInitiator, "i");
    jPanel2.add(jLabel3, BorderLayout.WEST);
    jPanel2.add(jPackage, BorderLayout.CENTER);
    // Form rows: 0 name, 1 package, 2 folder, 3 initiator label, 4 id reader with the explain
    // button in column 2, 5 server, 6 auto-restart, 7 sequence, 8 FASTA, 9 other with its class
    // field, 10 wide spacer label with the XML box, 11 and 12 the purpose text.
    pInitiator.add(jPanel4,
                   new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(2, 5, 0, 5), 0, 0));
    pInitiator.add(jPanel2,
                   new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 5), 0, 0));
    jPanel4.add(jLabel5, BorderLayout.WEST);
    jPanel4.add(jName, BorderLayout.CENTER);
    pInitiator.add(jFolder,
                   new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(jLabel1,
                   new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(rbIdReader,
                   new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(cbLongRun,
                   new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(rbSequence,
                   new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(rbFastaReader,
                   new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 0), 0, 0));
    pInitiator.add(jLabel2,
                   new GridBagConstraints(0, 10, 3, GridBagConstraints.REMAINDER, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 5), 300, 0));
    pInitiator.add(lbPurpose,
                   new GridBagConstraints(0, 11, 3, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 5), 0, 0));
    // Only the purpose scroll pane carries weights, so it takes all spare space when the form
    // grows.
    pInitiator.add(spPurpose,
                   new GridBagConstraints(0, 12, 3, 1, 1.0, 1.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 5, 0, 5), 0, 0));
    pInitiator.add(rbServer,
                   new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 0), 0, 0));
    pInitiator.add(cbXML,
                   new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.SOUTHEAST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 2, 0, 3), 0, 0));
    pInitiator.add(rbOther,
                   new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 0), 0, 0));
    pInitiator.add(jOtherClass,
                   new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 0), 0, 0));
    pInitiator.add(bExplain_1,
                   new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0), 0, 0));
    spPurpose.getViewport().add(jDescription);

    add(pnControlPanel, BorderLayout.NORTH);
    pnControlPanel.add(jLabel4, null);
    pnControlPanel.add(bAddAgent, null);
    pnControlPanel.add(bCodeGenerators, null);
    pnControlPanel.add(bAddSelector, null);
    pnControlPanel.add(bAddStringFilter, null);
    pnControlPanel.add(bAddNumericFilter, null);
    pnControlPanel.add(jLabel6, null);
    pnControlPanel.add(bGenerate, null);
    pnControlPanel.add(bRunCurrent, null);
    pnControlPanel.add(bApply, null);
    jMenu.add(mnFile);
    jMenu.add(mnAgents);
    jMenu.add(mnTeam);
    jMenu.add(mnAddRobot);
    jMenu.add(mnJava);
    jMenu.add(mnHelp);
    mnAgents.add(mnAddAgent);
    mnAgents.add(mnCreate);
    mnTeam.add(mnRunGenerate);
    mnTeam.add(mnRunExisting);
    mnTeam.addSeparator();
    mnTeam.add(mnGenerate);
    mnTeam.addSeparator();
    mnTeam.add(mnApply);
    mnJava.add(mnShowClasses);
    mnJava.add(mnCreateCode);
    mnJava.add(mnJavaEditor);
    mnJava.addSeparator();
    mnJava.add(mnAlterJavaCompiler);
    mnAddRobot.add(jMenuItem3);
    mnAddRobot.add(jMenuItem2);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acStringFilter);
    mnAddRobot.add(acNumericFilter);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acFragmentFinder);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acRangeSelector);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acTranslator);
    mnAddRobot.addSeparator();
    mnAddRobot.add(acBell);
    mnAddRobot.add(mnDAS);
    mnAddRobot.addSeparator();
    mnAddRobot.add(mnDebugSimulator);
    mnFile.add(mnXMLSave);
    mnFile.add(mnTmSaveAs);
    mnFile.addSeparator();
    mnFile.add(mnXMLOpen);
    mnFile.addSeparator();
    mnFile.add(mnNew);
    mnFile.addSeparator();
    mnFile.add(mnExit);
    jSplit.setDividerLocation(220);

    // Grouping makes the initiator buttons mutually exclusive, so initiatorChanged finds exactly
    // one of the grouped buttons selected.
    bgInitiator.add(rbIdReader);
    bgInitiator.add(rbSequence);
    bgInitiator.add(rbFastaReader);
    bgInitiator.add(rbServer);
    bgInitiator.add(rbOther);
    try

    {
      // The feedback item is added only when the local address lookup succeeds and the address
      // text does not start with this prefix; a failed lookup leaves the item out without any
      // message.
      String ip=InetAddress.getLocalHost().getHostAddress();
      if(!ip.startsWith("203.0.113.")) mnHelp.add(mnFeedback);
    }
    catch(Exception exc){};
    mnHelp.addSeparator();
    mnHelp.add(mnListGenerators);
    mnHelp.add(mnAbout);
  }


  /**
   * Adds an agent to the list of added PNAgents.
   * Each agent is added as the right side of the split-pane, switched by  clicking
   * the corresponding node in the tree.
   * @param agent Agent
   * @return pnAgent
   */
  public pnAgent addAgent(Agent agent)
  {
    // Builds a panel for the agent, shows it as the selected tab and hooks it into the tree under
    // the currently selected panel before its connections are set up.
    pnAgent ag=new pnAgent();
    ag.setAgent(agent);
    ag.setTeam(this);
    // Instance name is the agent's simple class name, made unique by getNameFor.
    ag.setAgentInstanceName(getNameFor(ag.getAgent()));
    pnAgents.add(ag, "");
    pnAgents.setSelectedComponent(ag);
    pnAgents.revalidate();
    pTree.addAgent(selectedAgent, ag);
    // Connections are set up by the panel's selector only after the panel belongs to this team and
    // sits in the tree.
    ag.selector.autoConnect();
    return ag;
  }

  /**
   * No automatic attachment of the agent to the tree container occurs.
   * @param ag pnAgent
   */
  public void addAgent(pnAgent ag)
  {
    // Keeps usedNames in step with the name the panel already carries, so later getNameFor calls
    // avoid it; unlike addAgent(Agent), no tree node is made.
    ag.setTeam(this);
    usedNames.add(ag.getAgentInstanceName());
    pnAgents.add(ag,"");
  }

  public void agentRemoved(pnAgent x)
  {
    // Takes the panel out of the tree and frees its instance name for reuse.
    System.out.println(x.getAgent().getAgentName() + " removed.");
    pTree.remove(x);
    usedNames.remove(x.getAgentInstanceName());

    // Clearing the selection stops later additions from attaching under a removed panel.
    if(selectedAgent==x)
      {
        selectedAgent=null;
      }
  }

  public void openAddDialog()
    {bAddAgent_actionPerformed(null);}

  void bAddAgent_actionPerformed(ActionEvent e)
    {
    // An agent whose result is not standard cannot feed further agents, so adding is refused with
    // a message while one is selected.
    if(selectedAgent instanceof pnAgent)
      if(!selectedAgent.providesStandardResult())
        {
         JOptionPane.showMessageDialog(this,selectedAgent.getAgent().getAgentName()
                                       +" result data structure is not standard"
                                       +"\nand can only be used for report.");
         return;
        }

    // On cancel getJavaFiles gives an empty array, so the loop below simply runs zero times.
    File[] files=getJavaFiles();
    if(files==null) return;

    // Files that no longer exist are skipped; each other file goes through addAgent(File), which
    // reports its own failures.
    for(int i=0;i<files.length;i++) if(files[i].exists())addAgent(files[i]);
    }

  /**
   * Add java class file or .java source file as agent
   * If a source file is given, it is compiled to the same folder.
   * @param file File
   * @return Agent
   */
  public synchronized Agent addAgent(File file)
  {
   // Any path not ending in .class, such as a .java or .pizza source, is compiled first and
   // handled by addCompileAgent.
   if(!file.getPath().endsWith(".class")) return addCompileAgent(file);
    try
    {
      if(loader==null) loader=AgentClassLoader.loader;
      Class c=loader.Load(file);

      // A class that is not an Agent fails this cast with ClassCastException and gets its own
      // message; a malformed class file raises ClassFormatError, an Error rather than an
      // Exception, which is why it has a separate catch.
      Agent a=(Agent)c.newInstance();
      // The absolute path of the class file is recorded on the new panel; on any failure the
      // method returns null after showing a message.
      addAgent(a).setAgentClassLocation(file.getAbsolutePath());
      return a;
    }catch(ClassCastException exc)
      {
      JOptionPane.showMessageDialog(this,file.getAbsoluteFile()+" is not a valid Sight agent class");
      exc.printStackTrace();
      }
      catch(Exception exc)
      {
        JOptionPane.showMessageDialog(this, file.getAbsoluteFile() +
                                      " seems not containing a valid Sight agent class");
        exc.printStackTrace();
      }
      catch(java.lang.ClassFormatError exc)
      {
        JOptionPane.showMessageDialog(this, file.getAbsoluteFile() +
                                      " is not a valid java compiled class");
        exc.printStackTrace();
      }
      return null;
}

public Agent addCompileAgent(File file)
      {
      try
        {
        // A failed compile or load gives null here; the resulting exception on newInstance lands
        // in the catch and shows the generic message.
        Class c=addCompileClass(file);
        Object a=c.newInstance();

        if(a instanceof Agent)
          {
          addAgent((Agent) a).setAgentClassLocation(file.getAbsolutePath());

          return (Agent)a;
          }
          else
            JOptionPane.showMessageDialog(this,c.getName()+" is not a valid agent class.");
        }
        catch(Exception exc)
        {
        JOptionPane.showMessageDialog(this,file.getAbsoluteFile()+" is not a valid agent class file.");
        }
      return null;
      }

    public pnAgent[] getAgents()
      {
      Component[] ac=pnAgents.getComponents();
      // One slot per tab except the initiator tab at index 0; e.g. the initiator plus two agent
      // tabs give an array of 2. Tabs that are not pnAgent leave their slots null at the end.
      pnAgent[] agents=new pnAgent[ac.length-1];
      int p=0;

      for(int i=1;i<ac.length;i++)
        if(ac[i]!=null && ac[i] instanceof pnAgent) agents[p++]=(pnAgent)ac[i];
      return agents;
      }

  /**
   * Find an instance of the agent originated from the class with the given name
   * @param name String
   * @return Agent
   */
  public Agent getAgentByName(String name)
  {
    pnAgent[] ags=getAgents();
    for(int i=0;i<ags.length;i++)
    if(ags[i].getAgent()!=null)
    {
    // Compares the agent's class name ignoring case and returns the first match in tab order;
    // panels without an agent are skipped.
    if(ags[i].getAgent().getAgentName().equalsIgnoreCase(name)) return ags[i].getAgent();
    }
    return null;
  }

  /**
   * Get the agent using its internal Id
   * @param id int
   * @return pnAgent
   */
  public pnAgent getAgentPanelById(int id)
    {
      // Id 0 stands for the initiator, which is not among the agent tabs and is served by
      // getInitiator.
      if(id==0)return getInitiator();
      pnAgent[] ags = getAgents();

      for(int i=0;i<ags.length;i++)if(ags[i].Id==id)return ags[i];
      System.out.println("Agent "+id+" not found between the "+ags.length+" agents.");
      return null;
    }

  public void focusAttention(pnAgent p)
    {
      selectedAgent=p;
      // A null panel brings back the initiator form; a panel that is not one of the tabs makes
      // setSelectedComponent throw, which is ignored here, leaving the tab choice unchanged.
      if(p==null)pnAgents.setSelectedComponent(pInitiator);
      else
       try
          {
          pnAgents.setSelectedComponent(p);
          }catch(Exception exc){}
    }



  public void update()
    {
      pTree.update();
    }


void bApply_actionPerformed(ActionEvent e)

    {
    update();
    }


public String getNameFor(Agent x)
  {
  // Strips the package, then appends _0, _1 and so on until the name is free, and reserves the
  // result at once. Example: for a.b.Filter with Filter and Filter_0 taken, the loop tries Filter,
  // Filter_0, then returns Filter_1. A dot at index 0 is not stripped because of a>0.
  String n=x.getAgentName();
  int a=n.lastIndexOf(".");
  if(a>0) n=n.substring(a+1);
  int i=0;
  String name=n;
  while(usedNames.contains(name)) name=n+"_"+(i++);
  usedNames.add(name);
  return name;
  }
/**
 * Set initiator to some specific class
 * @param newInitiator TaskInitiator
 */
public void setInitiatorDirect(TaskInitiator newInitiator)
  {
  initiator=newInitiator;
  // With the other button selected and its field holding the class name, initiatorChanged creates
  // a new instance of that class through Class.forName. So the object passed in is replaced by a
  // fresh one, and its class needs a public no-argument constructor and must be loadable by name.
  rbOther.setSelected(true);
  jOtherClass.setText(initiator.getClass().getName());
  initiatorChanged();
  }

public pnAgent getInitiator()
    {
    // Reuses the cached panel while it still wraps the current initiator object; any new initiator
    // instance gets a new panel named initiator, which then becomes the cache.
    if(oldInitiatorPanel!=null && initiator==oldInitiatorPanel.getAgent()) return oldInitiatorPanel;

    pnAgent pnI=new pnAgent();
    pnI.setAgent(initiator);
    pnI.setTeam(this);
    pnI.setAgentInstanceName("initiator");
    oldInitiatorPanel=pnI;
    return pnI;
    }


    void initiatorChanged(ActionEvent e)
      {
      initiatorChanged();
      }

      void initiatorChanged()
        {
        // Creates a fresh initiator for the selected button; the id reader becomes the restartable
        // idReader when auto-restart is ticked, else idReader_simple. If loading the 'other' class
        // fails, a message is shown and the previous initiator stays.
        if(rbFastaReader.isSelected())
          initiator=new fastaReader();
         else
        if(rbIdReader.isSelected())
          {
          if(this.cbLongRun.isSelected())
            initiator=new idReader();
           else
            initiator=new idReader_simple();
          }
         else
        if(rbGenomeRegion.isSelected())
          initiator=new genomeRegion();
         else
        if(rbSequence.isSelected())
          initiator=new justSequence();
        else
        if(rbServer.isSelected())
           initiator=new Server();
        else
        if(rbOther.isSelected())
          {
          try
          {
          initiator=(TaskInitiator)Class.forName(jOtherClass.getText()).newInstance();
          }catch(Exception exc)
          {
          JOptionPane.showMessageDialog(this,"Unable to load the initiator class "+jOtherClass.getText());
          exc.printStackTrace();
          }
          }


        // The class field always shows the class actually in use, so after a failed load it goes
        // back to the previous class name.
        jOtherClass.setText(initiator.getClass().getName());
        jOtherClass.setEnabled(rbOther.isSelected());

        // Auto-restart is offered only for the id reader, server and other initiators.
        cbLongRun.setEnabled(rbIdReader.isSelected() || rbServer.isSelected()|| rbOther.isSelected());
        for(int i=0;i<pnAgents.getComponentCount();i++)
          {
          Object x=pnAgents.getComponent(i);
          if(x instanceof pnAgent)
            {
            pnAgent p=(pnAgent)x;
            // Agents fed straight by an initiator are rewired to the panel for the new one.
            // getInitiator builds that panel once per initiator object, so all of them share the
            // same new panel.
            if(p.getTaskSource().getAgent() instanceof TaskInitiator)
                 p.replaceTaskSource(getInitiator());
            }
          }
        pTree.initiatorChanged();
        System.out.println(initiator.getClass().getName());
        }

void bGenerate_actionPerformed(ActionEvent e)
  {
  // The generated source goes to store, which writes it and opens it in the editor.
  teamGenerator r=new teamGenerator(this);
  String java=r.create_team();
  store(java);
  }

void bCodeGenerators_actionPerformed(ActionEvent e)
  {
  // Hides the team window and starts the robot generator wizard instead.
  frame.setVisible(false);
  Generators.main(new String[0]);
  }

     public File store(String s)
     {
       // Options are saved before the path is built. The path is
       // folder/package-as-folders/name.java: folder /w, package my.teams and name T give
       // /w/my/teams/T.java, and an empty package puts the file straight in the folder. Any
       // failure shows a message and returns null.
       saveOptions();
      File fout=null;
      try
      {
         String n = jName.getText();
         String pkg = jPackage.getText().trim();
         if (pkg.length() > 0)
           pkg = pkg + "/";
         pkg = pkg.replace('.', '/');
         fout = new File(jFolder.getFile() + File.separator + pkg + n + ".java");
         multiEdit.launch_file(fout, s);
      System.out.println("Generated to "+fout.getAbsolutePath());
      return fout;
   }catch(Exception exc)
  {
  JOptionPane.showMessageDialog(null,"Unable to save.");
    }return  null;
 }

public void saveOptions()
 {
 Options.current.setJavaFolder(jFolder.getFileName());
 Options.current.setTeamPackageName(jPackage.getText());
 Options.save();
 }

void bRunTeam_actionPerformed(ActionEvent e)
    {

    File f=getJavaFile();
    runTeam(f);
    }

public void runTeam(File f)
    {
    // A null file, e.g. from a cancelled chooser or a failed store, does nothing; a failed compile
    // also ends here silently apart from the compiler's messages.
    if(f==null) return;
    Options.current.setExeFolder(jFolder.getFileName());

    Class c=addCompileClass(f);


    if(c!=null)
      {

      String n=c.getName();
      String packageName;
      // Package is everything before the last dot of the class name, e.g. teams.T gives teams; a
      // class without a package gives null.
      int a=n.lastIndexOf('.');
      if(a>0)
        packageName=n.substring(0,a);
       else
         packageName=null;
      System.out.println("Package: "+packageName);
      System.out.println("Command:");
      // Class path is the compiled classes' root for that package plus the main library path.
      String classPath=compiler.getClassPath(f.getAbsolutePath(),packageName)
              +File.pathSeparator+Manager.getMainLibraryPath();
      String command="java -cp "+arg(classPath)+" "+c.getName();
      // The launch takes the same command as a list of arguments, so a space in a path stays in it;
      // the command written to the script quotes such a path.
      java.util.List argv=new ArrayList(Arrays.asList(new String[]{"java","-cp",classPath,c.getName()}));
      System.out.println(command);
      try{
         String path=System.getProperty("java.home");
         // When java.home is known, both the script and the launch use that JVM's java binary
         // instead of whatever java is on the path; without java.home no script is written and
         // nothing is launched.
         if(path!=null)
           {
           command=arg(path+File.separator+"bin"+File.separator+"java")+command.substring("java".length());
           argv.set(0,path+File.separator+"bin"+File.separator+"java");
           System.out.println("For Sight built-in JVM it will be:");
           System.out.println(command);
        String dir="";
        try
          {
          dir=Options.defaultPolygon;
          }catch(Exception exc){}
        // Script name is the simple class name plus .sh on Linux or .bat elsewhere, e.g. teams.T
        // gives T.sh, placed in the default folder.
        String runName=c.getName();
        a=runName.lastIndexOf('.');
        if(a>0)
          runName=runName.substring(a+1);
        if(Options.Linux)
          runName=runName+".sh";
         else
          runName=runName+".bat";



          final String workDir=dir;
        final frmPreRun fp=new frmPreRun();
        File fileCmd=new File(dir+File.separator+runName);
        // The dialog returns the user's choice and lets the user change the script path, which is
        // read back from it next.
        int msg=frmPreRun.Show(fileCmd.getAbsolutePath(),command,fp);


        fileCmd=new File(fp.lsFile.getText());
        File autoTask=fp.getAutoTask();
        // An optional task file is added as -f both to the script command and to the argument list
        // used for the launch.
        if(autoTask!=null) {command+=" -f "+arg(autoTask.getAbsolutePath()); argv.add("-f"); argv.add(autoTask.getAbsolutePath());}

        PrintStream fcmd=new PrintStream(new FileOutputStream(fileCmd));
        System.out.println("If automatic start fails, launch manually "+fileCmd.getAbsolutePath());
        if(!Options.Linux)
          {
          // With auto-restart the batch file jumps back to the label while the exit code is 55 or
          // more, since an ERRORLEVEL test means greater or equal; 55 is the exit code the
          // auto-restart option uses after running out of memory.
          if(cbLongRun.isSelected())
            {
            fcmd.println("@echo This program will auto-restart after running out of memory until the task is finished.");
            fcmd.println(":LOOP");
            }
          fcmd.println(command);
          if(cbLongRun.isSelected())
            fcmd.println("if ERRORLEVEL 55 goto :LOOP");
          fcmd.close();
          }
        else
          {
          // On Linux the auto-restart form wraps the command in an until loop, so it reruns until
          // it exits with status zero.
          if(cbLongRun.isSelected())
            fcmd.print("until ");
          fcmd.print(command);
          if(cbLongRun.isSelected())
            fcmd.print("; do :; done");
          fcmd.close();
          }

        // The argument array is taken only now, after the optional -f arguments were added.
        final String[] commandLine=(String[])argv.toArray(new String[0]);
        if(msg==frmPreRun.RUN_AND_EXIT)
          {
          // Launches off the event thread in the working folder and shuts this JVM down two
          // seconds after the child process was started.
          new Thread()
            {
            public void run()
              {
              try
              {
              Runtime.getRuntime().exec(commandLine,null,new File(workDir));
              System.out.println("The main program terminates in 2 seconds.");
              try{Thread.sleep(2000);}catch(InterruptedException ex){}
              System.exit(0);
              }catch(Exception exc){exc.printStackTrace();}
              }
            }.start();
          }
        else
          if(msg==frmPreRun.RUN_AND_CONTINUE)
            {
            // Same launch, but this program keeps running alongside the child.
            new Thread()
              {
                public void run()
                  {
                  try
                    {
                    Runtime.getRuntime().exec(commandLine, null, new File(workDir));
                    System.out.println("The main program should continue.");
                    }
                    catch (Exception exc)
                    {
                    exc.printStackTrace();
                    }
                  }
              }.start();
            }
          else
            System.out.println("Cancelled.");
           }
        }catch(Exception exc)
        {
        System.out.println("Unable to launch "+command);
        if(exc!=null)
          System.out.println(exc.getMessage());
        exc.printStackTrace();
        }
      }
    }


        /** A command-line argument, in quotes if it holds a space. */
        static String arg(String s)
          {
          // Wraps in double quotes only when a space is present, e.g. C:\My Dir\java becomes
          // "C:\My Dir\java" while /usr/bin/java is left as is.
          return s.indexOf(' ')<0?s:"\""+s+"\"";
          }

        public Class addCompileClass(File file)
          {
          // The class file is looked for beside the source by swapping the extension, e.g.
          // /w/T.java gives /w/T.class. Sources are compiled on a compileThread while this thread
          // polls every 250 ms and advances the progress window; other files are loaded directly
          // if that class file exists.
          Options.current.setExeFolder(jFolder.getFileName());

          String fi=file.getAbsolutePath();
          int a=fi.lastIndexOf('.');
          File cf=new File(fi.substring(0,a)+".class");
          if(file.getAbsolutePath().endsWith(".java") || file.getAbsolutePath().endsWith(".pizza"))
            {
            // Removing any old class file first means that a class file found afterwards came from
            // this compile, and a failed compile leaves none to load.
            cf.delete();
            // Paints now, because the polling loop below holds the calling thread until
            // compilation ends.
            paint(getGraphics());
            System.out.println("Compiling "+file.getAbsolutePath());

            final frmCompiling frame=new frmCompiling();
            frame.show();
            compileThread t=new compileThread(file);
            t.start();
            try
              {
              int p=0;
              // -777 is compileThread's not-finished marker; the compiler's result, or -1 after
              // any throwable, ends the wait.
              while(t.rt==-777)
                {
                try
                {
              frame.setProgress(p++);
                Thread.sleep(250);
                }catch(InterruptedException ex){}
                }
              }
            catch(Exception exc)
              {
              System.out.println("Terminated by user.");
              return null;
              }
              frame.dispose();
            }
          if(cf.exists())
          {
          System.out.println("Class file "+cf.getAbsolutePath()+" exists.");
          try
            {
            if(loader==null) loader=AgentClassLoader.loader;
            // Failure to load is printed and gives null, as does a missing class file after
            // compiling.
            return loader.Load(cf);
              }
              catch (Exception exc)
              {System.out.println("Unable to load "+cf.getAbsolutePath()+": "+exc);
              return null;}
          }
          System.out.println("Unable to find .class file after compilation, looking for "+cf.getAbsolutePath());
          return null;
          }

        public File getJavaFile()
        {
        SFileChooser c=new SFileChooser();
        c.setCurrentFolder(new File(jF));
        c.setFileFilter(javaFilter);
        // Single-file chooser; returns null on cancel and otherwise remembers the chosen file's
        // folder for the next chooser.
        if(c.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
          {
          File sel=c.getSelectedFile();
          jF=sel.getParent();
          return sel;
          }
          return null;
        }

        /**
         * Gets one or more java files, used for locating the class(es) of robot agent
         * @return File[]
         */
        public File[] getJavaFiles()

          {
          SFileChooser c= new SFileChooser();
          c.setCurrentFolder(new File(jF));
          c.setFileFilter(javaFilter);
          c.setMultipleSelectionEnabled(true);

          // Cancelling gives an empty array rather than null; an accepted selection moves jF to
          // the folder of the first file.
          if (c.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
           {
           File[] f=c.getSelectedFiles();
           if(f!=null && f.length>0) jF=f[0].getParent();
           return f;
           }
           return new File[0];
          }

void rbSequence_actionPerformed(ActionEvent e)
  {

  }

public JMenuBar getMenu()
  {
  return jMenu;
  }

void bRunCurrent_actionPerformed(ActionEvent e)

    {
    // Generates the source, writes it with store and runs it; if store fails and returns null,
    // runTeam does nothing.
    teamGenerator r=new teamGenerator(this);
    String java=r.create_team();
    runTeam(store(java));
    }

void mnAbout_actionPerformed(ActionEvent e)

    {
    About.Show();
    }

void mnJavaEditor_actionPerformed(ActionEvent e)
  {
     // Opens the editor on an empty new.java in the team folder.
     multiEdit.launch_file(
         new File(jFolder.getFile() + File.separator + "new.java"), "");
  }

void cbLongRun_actionPerformed(ActionEvent e)

    {
    // The id reader's class depends on this box, so the initiator is rebuilt whenever it is
    // toggled.
    initiatorChanged(e);
    }

/**
 * Generates the code for using the agent, loaded from the selected java or class file.
 * @param e ActionEvent
 */
void mnCreateCode_actionPerformed(ActionEvent e)

    {
    try
    {
    // A cancelled chooser or a failed compile gives null here, and the resulting exception is only
    // printed.
    Agent a=(Agent)addCompileClass(getJavaFile()).newInstance();
    useAgent.Generate(a);
    }catch(Exception exc){exc.printStackTrace();}
    }

void mnShowClasses_actionPerformed(ActionEvent e)

    {
    try
    {
    Agent a=(Agent)addCompileClass(getJavaFile()).newInstance();
    useAgent.Info(a);
    }catch(Exception exc){exc.printStackTrace();}
    }

void bAddSelector_actionPerformed(ActionEvent e)

    {
    addAgent(new rangeSelector());
    }

void bAddStringFilter_actionPerformed(ActionEvent e)  {addAgent(new stringFilter());}
void bAddNumericFilter_actionPerformed(ActionEvent e) {addAgent(new numberFilter());}




void acRunBuiltIn(Class cls)
  {
  try
    {
    // The class must be an Agent with a public no-argument constructor; any failure is only
    // printed.
    addAgent((Agent)cls.newInstance());
    }
    catch(Exception exc)
      {
        exc.printStackTrace();
      }
  }

/**
 * Menu listener bound to one agent class, handing it to acRunBuiltIn on every click.
 */
class runBuiltIn_adaptor implements ActionListener
    {
    Class instantiate;
    runBuiltIn_adaptor(Class cls)
    {
    instantiate=cls;
    }
    public void actionPerformed(ActionEvent e) {acRunBuiltIn(instantiate);}
  }

static class compileThread extends Thread
{
/**
 * -777 means still compiling; run replaces it with the compiler's result or with -1, and
 * addCompileClass polls this field.
 */
public int rt=-777;
    public final File file;
public compileThread(File _file){file=_file;}
public void run()
  {
  try
    {
    rt=compiler.compile(file.getAbsolutePath());
    }
    catch (Throwable exc)
    {
    rt=-1; // ends the wait in addCompileClass
    System.out.println("Unable to compile the given file "+file.getAbsolutePath());
    if(exc!=null)
               System.out.println(exc.getMessage());

    exc.printStackTrace();
    }
  System.out.println("Done");
  }

}

void acBell_actionPerformed(ActionEvent e)
  {
  acRunBuiltIn(SignalMan.class);
  }



    void mnAlterJavaCompiler_actionPerformed(ActionEvent e)
      {
      // Modal, so this call blocks until the dialog is closed; it appears offset 20 pixels from
      // the team window.
      frmAlterCompiler aj=new frmAlterCompiler();
      aj.setSize(400, 300);
   aj.setLocation(frame.getX()+20, frame.getY()+20);
   aj.setModal(true);

   aj.setVisible(true);
}



void mnTmSaveAs_actionPerformed(ActionEvent e)
  {
  try
    {
    // Starts in the remembered team folder. A name without the extension gets it appended, e.g.
    // team1 becomes team1.tjar. Setting currentFile first makes the call to mnTmSave write the
    // archive instead of coming back here.
    String fileName=Options.current.properties.getProperty(teamFolderProperty,Options.current.getJavaFolder());
    File file= new File(fileName);
    JFileChooser c=new JFileChooser(file);
    c.setFileFilter(new TeamFilter());
    int v=c.showSaveDialog(this);
    if(v!=JFileChooser.APPROVE_OPTION) return;
    file=c.getSelectedFile();
    if(file==null) return;
    if(!file.getAbsolutePath().endsWith(teamFileTypeExtension))
        file=new File(file.getAbsolutePath()+teamFileTypeExtension);
    currentFile=file;
    mnTmSave_actionPerformed(null);
    frame.setTitle(currentFile.getAbsolutePath()+" - Sight");
    }
    catch(Exception exc)
      {
      exc.printStackTrace();
      }
  }

  static class TeamFilter extends FileFilter
    {
    public boolean accept (File pathname)
       {
       // The extension check is case-sensitive, so a file ending in .TJAR is hidden.
       return pathname.isDirectory()||pathname.getName().endsWith(teamFileTypeExtension);
       }
    public String getDescription()
        {
        return  "*"+teamFileTypeExtension+" - Sight 2.1.2 robot team";
        }

    }

  /**
   * Copies text, selection and enabled state from one component tree onto another, pairing
   * children by index and recursing into containers. The target must mirror the source's structure
   * and types; otherwise a cast or index error is thrown.
   */
  private void same(Component _from, Component _to)
    {
    if(_from instanceof JTextComponent )
      {
      JTextComponent from_c=(JTextComponent)_from;
      JTextComponent to_c=(JTextComponent)_to;
      to_c.setText(from_c.getText());
      }
      if(_from instanceof AbstractButton )
        {
        AbstractButton from_b=(AbstractButton)_from;
        AbstractButton to_b=(AbstractButton)_to;
        to_b.setText(from_b.getText());
        to_b.setSelected(from_b.isSelected());
        to_b.setEnabled(from_b.isEnabled());
        }
      if(_from instanceof Container)
        {
        Container from_c=(Container)_from;
        Container to_c=(Container)_to;
        for(int i=0;i<from_c.getComponentCount();i++)
          same(from_c.getComponent(i),to_c.getComponent(i));
        return;
        }
    }



    void ExitAction(ActionEvent e)  { System.exit(0); }

    void mnNew_actionPerformed(ActionEvent e)
      {
      // Clears every tab and puts the initiator form back as the first tab, which getAgents relies
      // on; then empties the tree and forgets the current file.
      pnAgents.removeAll();
      pnAgents.add(pInitiator,"");
      pTree.Root.removeAllChildren();
      pTree.update();
      currentFile=null;
      frame.setTitle("New unititled team");
      }

  void mnListGenerators_actionPerformed(ActionEvent e)
    {
    frmSelectGenerator.main(null);
    }



  void mnFeedback_actionPerformed(ActionEvent e)
    {
    bFrame.main(null);
    }

  void mnDAS_actionPerformed(ActionEvent e)
    {
    addAgent(new DAS_agent());
    }


void createTeamJarFile(String name)
{
 // Progress messages from the archive writer are shown in the window title.
 final teamJarFile t=new teamJarFile(name){
  public void listen(String msg)
    {frame.setTitle(msg);}
  };
    t.startWriting();

    // team.xml is written first: a Sight root with a version attribute, the team settings, then
    // one element per agent.
    OutputStream xo=t.store("team.xml");
    XMLStream xml=new XMLStream(xo,XMLStream.NO_HEADER);

    xml.xml("<?xml version=\"1.0\" ?>");
    xml.open("Sight","version","2.1.2");

    xml.open("team");
    xml.field("description",jDescription.getText());
    xml.field("initiator",initiator.getClass().getName());
    xml.field("team_name",jName.getText());
    xml.field("team_package",jPackage.getText());
    xml.field("auto_restart",cbLongRun.isSelected());
    xml.field("xml_logging",cbXML.isSelected());
    xml.close("team");

    pnAgent[] agents=getAgents();
    // Agents whose master wraps a TaskInitiator are flagged, so loading can reattach them to the
    // initiator instead of looking up a master id.
    for(int i=0;i<agents.length;i++)if(agents[i].Boss.getAgent() instanceof TaskInitiator)agents[i].isNextToInitiator=true;

    xml.open("agents");
    for(int i=0;i<agents.length;i++) agents[i].writeXML(xml);
    xml.close("agents");

      xml.close("Sight");
    xml.flush();
    try
    {
    // The XML entry is closed before each agent writes its class files into the archive.
    t.out.closeEntry();
    for(int i=0;i<agents.length;i++)agents[i].writeAgentClasses(t);
    t.endWriting();
    t.close();
    }catch(Exception exc)
    {
    exc.printStackTrace();
    t.close();
    }
  }

 void mnTmOpen_actionPerformed(ActionEvent e)
 {
 String fileName=Options.current.properties.getProperty(teamFolderProperty
                                                          ,Options.current.getJavaFolder());
  File file= new File(fileName);
  SFileChooser c=new SFileChooser();
  c.setCurrentFolder(file);
  c.setFileFilter(new TeamFilter());
  if(c.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) return;
  file=c.getSelectedFile();

  if(file==null) return;
  // Remembers the chosen file's folder for the next Open or Save as.
  Options.current.properties.setProperty(teamFolderProperty,file.getParentFile().getAbsolutePath());
  Options.save();
  // The current team is cleared before loading; a failure part-way leaves whatever had been added
  // by then.
  mnNew_actionPerformed(null);
  final teamJarFile fteam;
String initiatorClassName="null";
  try
    {
    fteam = new teamJarFile(file)
      {
      public void listen(String msg)
        {frame.setTitle(msg);}
      };
      InputStream bu=fteam.open("team.xml");
DocumentBuilderFactory dbf = null;
DocumentBuilder db = null;

try
  {
  dbf = DocumentBuilderFactory.newInstance();
  // Reject DOCTYPE declarations so that no external entities are resolved
  try
    {
    // Turning off DOCTYPE declarations keeps the parser from resolving external entities; parsers
    // that do not know this feature fall back to not expanding entity references.
    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    }
    catch (ParserConfigurationException unsupported)
    {
    dbf.setExpandEntityReferences(false);
    }
  db = dbf.newDocumentBuilder();
}
 catch (ParserConfigurationException exc)
{
    System.out.println("Unexpected internal error while configuring XML parser.");
    	exc.printStackTrace(System.out);
    	return;
      }
      // The XML may contain errors that make it un-parsable;
      // these are caught by the outer exception handler.
      Document doc = db.parse(bu);

      // Only the first team element is read.
      Node team= doc.getElementsByTagName("team").item(0);
      initiatorClassName=get(team,"initiator");
          Class initiatorClass= Class.forName(initiatorClassName);
          // The initiator class must load by name and have a no-argument constructor; a failure
          // here aborts the whole load with a message.
          setInitiatorDirect((TaskInitiator)initiatorClass.newInstance());
          // Each field is copied only when present in the XML, so missing entries leave the
          // current values.
          Set(team,jDescription,"description");
          Set(team,jName,"team_name");
          Set(team,jPackage,"team_package");
          Set(team,cbLongRun,"auto_restart");
          Set(team,cbXML,"xml_logging");
          // Runs again after auto-restart is restored; the other button is selected at this point,
          // so the initiator is recreated from its class name and getInitiator then wraps that
          // instance.
          initiatorChanged();
          pnAgent pInitiator=getInitiator();

    // Builds a panel from each agent element and skips other child nodes such as whitespace text.
    // Keys are the ids as strings, so the TreeMap walks them in text order, e.g. 10 before 2.
    NodeList agents= doc.getElementsByTagName("agents").item(0).getChildNodes();
    Map agMap=new TreeMap();
    for(int i=0;i<agents.getLength();i++)
      {
        final Node agent = agents.item(i);
        if(agent.getNodeName().equals("agent"))
          {
          final pnAgent p = new pnAgent(agent);
          pnAgents.add(p);
          agMap.put("" + p.Id, p);
          }
      }
      Iterator iter=agMap.keySet().iterator();

      while(iter.hasNext())
        {
        String key=(String)iter.next();
        pnAgent a=(pnAgent)agMap.get(key);
        pnAgent m;
        // Flagged agents are fed by the initiator; others look up their master by id, and an
        // unknown master id is only printed.
        if(a.isNextToInitiator)
          m=pInitiator;
          else
          m=(pnAgent)agMap.get(a.getMasterId());
        if(m!=null)
          a.setTaskSource(m); else System.out.println("no id "+key);
          a.setTeam(this);
          a.finishConnectionsWithTeam();
        }

        // The tree is built in a second pass, after every agent is connected: initiator-fed agents
        // become root nodes, the rest go under their master.
        iter=agMap.entrySet().iterator();

        while(iter.hasNext())
          {
            pnAgent p=(pnAgent)((Map.Entry)iter.next()).getValue();
            if(p.isNextToInitiator)
              pTree.addRootAgent(p);
              else
              pTree.addAgent(p.Boss,p);
        }
    // Unpacks the archive's remaining content into the Java folder.
    fteam.unpack(new File(Options.current.getJavaFolder()));

    currentFile=file;
    frame.setTitle(currentFile.getAbsolutePath()+" - Sight");

    }catch(Exception exc)
      {
      exc.printStackTrace(System.out);
      JOptionPane.showMessageDialog(this,"Unable to load the team.");
    }
  }

  String get(Node root,String tag)
    {
    // Returns the first text child of the first direct child element named tag that has one; null
    // for a null root, a missing tag or a tag without text. Only direct children are searched.
    if(root==null) return null;
    NodeList n=root.getChildNodes();
    for(int i=0;i<n.getLength();i++)
      {
    if(n.item(i).getNodeName().equals(tag))
      {
      NodeList l=n.item(i).getChildNodes();
      for(int k=0;k<l.getLength();k++)
        {
        if(l.item(k).getNodeType()==Node.TEXT_NODE)
          return l.item(k).getNodeValue();
        }
        }
    }
    return null;
    }

  void Set(Node root,JTextComponent component,String tag)
    {
    String v=get(root,tag);
    if(v!=null)component.setText(v);
    }

  void Set(Node root,JCheckBox component,String tag)
    {
    String v=get(root,tag);
    if(v!=null)
      {
      // Only the text true, in any case, ticks the box; any other present value unticks it.
      boolean b=v.equalsIgnoreCase("true");
      component.setSelected(b);
      }
    }

  void Set(Node root,JFile component,String tag)
    {
    String v=get(root,tag);
    if(v!=null)component.setFileName(v);
    }


void mnTmSave_actionPerformed(ActionEvent e)
  {
  // Without a current file the user picks one through Save as first.
  if(currentFile==null) mnTmSaveAs_actionPerformed(null);
   else
    createTeamJarFile(currentFile.getAbsolutePath());
  }

public void setTeamClassFile(String teamClassFile)
  {
  this.teamClassFile = teamClassFile;
  }

public String getTeamClassFile()
  {
  return teamClassFile;
  }

void bExplain_1_actionPerformed(ActionEvent e)
  {
  // Explains the task file line syntax of the id reader initiator.
  JOptionPane.showMessageDialog(this,
  "In current Sight 2.1.2 each string in the task file for this initiator may\n"+
      "contain up to four fields. The first field is the accession number of the\n" +
      "object in the database. It may be followed by the two optional fields ('from' and 'to'),\n" +
      "specifying the region in the object if it refers to DNA, RNA or protein sequence. \n" +
      "\n" +
      "If this region is very long, you may set splitting of it into sub regions.\n" +
      "For this, the region must be followed by two extra fields, defining the \n" +
      "length of the sub region and the overlap between subregions.\n" +
      "The complete syntax is ID [from to [subregion_length [subregion_overlap]].");
  }

private Agent sim(String name)
  {
  return new Simulator(name);
  }

void mnJTest_actionPerformed(ActionEvent e)
  {
  // Builds a fixed demo tree: each add attaches under selectedAgent, so Root receives prim, sec
  // and side_c, and after prim is selected it receives follows. prim then takes sec as its
  // secondary stream.
  pnAgent r=addAgent(sim("Root"));
  selectedAgent=r;
  pnAgent a=addAgent(sim("prim"));
  pnAgent b=addAgent(sim("sec"));
  addAgent(sim("side_c"));
  selectedAgent=a;
  addAgent(sim("follows"));
  a.setSecondaryStream(b);
  jName.setText("Simulator_team");
  }

  void mnDebugSimulator_actionPerformed(ActionEvent e)
    {
    // Adds one simulator agent under the currently selected panel.
    addAgent(new Simulator());
    }
}
