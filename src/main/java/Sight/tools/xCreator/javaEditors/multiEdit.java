/*
 * Runs a tabbed Java source editor whose tabs all live in one shared frame. The static launch
 * methods create that frame on first use and route every file to addFile, which opens a new tab
 * and writes it to disk straight away. The field java follows the selected tab: getFile, setFile
 * and the tab-change listener reassign it, so Save and the menu handlers act on whatever tab is
 * selected. Compile hands the saved file to guiCompiler and reports the exit code. Run also loads
 * the matching .class file and calls its main on its own thread while a console window listens.
 */
package Sight.tools.xCreator.javaEditors;

import Sight.Generators.Form;
import Sight.io.GUI.sightfilechooser.SFileChooser;
import Sight.tools.Team.AgentClassLoader;
import Sight.tools.xCreator.Options;
import Sight.util.Pizza.frmCompiling;
import Sight.util.Pizza.guiCompiler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.lang.reflect.Method;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

public class multiEdit extends JFrame {
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabs = new JTabbedPane();
  /**
   * The frame shared by the static launch methods; launch_file sets it on first use, and dispose
   * clears it so the next launch builds a fresh frame.
   */
  public static multiEdit instance = null;

  /**
   * Panel of the selected tab, reassigned by addFile, getFile, setFile and jTabs_stateChanged;
   * Save and the close and save-as handlers read it directly, so those handlers call getFile or
   * Save first to refresh it.
   */
  pnShowJava java=new pnShowJava();
  JMenuBar jMenu = new JMenuBar();
  JMenu mnFile = new JMenu();
  JMenuItem mnSave = new JMenuItem();
  JMenuItem mnSaveAs = new JMenuItem();
  JMenu mnJava = new JMenu();
  JMenuItem mnCompile = new JMenuItem();
  JMenuItem mnClose = new JMenuItem();
  JMenuItem mnOpen = new JMenuItem();
  JMenuItem mnNew = new JMenuItem();
  JMenuItem mnRun = new JMenuItem();

  public multiEdit() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**Component initialization.*/
  private void jbInit() throws Exception  {
    getContentPane().setLayout(borderLayout1);
    jTabs.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jTabs_stateChanged(e);
      }
    });
    getContentPane().add(jTabs, BorderLayout.CENTER);
    setJMenuBar(jMenu);
    setTitle("Java 2/Sight.util.Pizza, version 1.4.0 or compatible.");
    mnFile.setText("File");
    mnSave.setText("Save");
    mnSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnSave_actionPerformed(e);
      }
    });
    mnSaveAs.setText("Save as ...");
    mnSaveAs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnSaveAs_actionPerformed(e);
      }
    });
    mnJava.setText("Java");
    mnCompile.setText("Compile / check syntax");
    mnCompile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnCompile_actionPerformed(e);
      }
    });
    mnClose.setText("Close");
    mnClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnClose_actionPerformed(e);
      }
    });
    mnOpen.setText("Open ...");
    mnOpen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnOpen_actionPerformed(e);
      }
    });
    mnNew.setText("New");
    mnNew.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnNew_actionPerformed(e);
      }
    });
    java.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyTyped(KeyEvent e) {
            java_keyTyped(e);
          }
        });
    mnRun.setText("Run / test");
    mnRun.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnRunTeam_actionPerformed(e);
      }
    });
    jMenu.add(mnFile);
    jMenu.add(mnJava);
    mnFile.add(mnSave);
    mnFile.add(mnSaveAs);
    mnFile.addSeparator();
    mnFile.add(mnClose);
    mnFile.addSeparator();
    mnFile.add(mnOpen);
    mnFile.add(mnNew);
    mnJava.add(mnCompile);
    mnJava.add(mnRun);
  }

  /**
   * Builds outputFolder/package-path/agentName.java; for example, Package "a.b", agentName "X" and
   * outputFolder "out" give out/a/b/X.java.
   */
  public static void launch_form(Form form,String javaCode) {
    /**
     * prepare file name
     */
    String pkg=form.Package.replace('.', '/');
    String file=form.outputFolder+"/"+pkg+"/"+form.agentName+".java";
    launch_file(new File(file),javaCode);
  }

  public static void launch() {
    // A file that is already there, such as an earlier New, is never written over: new1.java,
    // new2.java and so on are taken instead.
    File file=new File("new.java");
    for (int i=1;file.exists();i++) file=new File("new"+i+".java");
    launch_file(file,"/** New Sight 2.1.2related java file */\nclass   {\n   ");
  }

  /**
   * Only the first call builds and places the frame; later calls reuse instance, so each file
   * opens as one more tab in the same window.
   */
  public static void launch_file(File jfile, String javaCode) {
    if (instance==null) {
      multiEdit frame = new multiEdit();
      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = new Dimension(640,480);
      frame.setSize(frameSize);
      if (frameSize.height > screenSize.height) {frameSize.height = screenSize.height;}
      if (frameSize.width > screenSize.width) {frameSize.width = screenSize.width;}
      // Centers the frame and then shifts it 50 pixels right and down; on a 1280x1024 screen,
      // (1280-640)/2+50 = 370 and (1024-480)/2+50 = 322.
      frame.setLocation(50+(screenSize.width - frameSize.width) / 2,
                         50+(screenSize.height - frameSize.height) / 2);
      frame.setVisible(true);
      instance=frame;
    }
    instance.addFile(jfile,javaCode);
  }

  /**
   * A null file gives a tab titled "<new>", and the later Save then returns early; otherwise Save
   * writes the text at once, so a New or opened file is created or rewritten on disk.
   */
  public void addFile(File jfile, String javaCode) {
    String fname="<new>";
    if (jfile!=null) fname=jfile.getName();
    java=new pnShowJava();
    java.jE.setText(javaCode);
    java.setFile(jfile);
    jTabs.add(fname,java);
    jTabs.setSelectedComponent(java);
    // Goes through the static instance rather than this, which is the same frame whenever the
    // frame was built by launch_file.
    instance.toFront();
    Save();
  }

  public void setFile(String n) {
    File file=new File(n);
    setFile(file);
  }

  public void setFile(File file) {
    setTitle(file.getAbsolutePath());
    java=(pnShowJava)jTabs.getSelectedComponent();
    if (java!=null) java.setFile(file);
  }

  public File getFile() {
    java=(pnShowJava)jTabs.getSelectedComponent();
    if (java!=null) return java.getFile();
    else return null;
  }

  void mnClose_actionPerformed(ActionEvent e) {
    Save();
    // Save has just run getFile, so java is the selected tab's panel and that tab is the one
    // removed.
    if (java!=null) jTabs.remove(java);
  }

  void mnSave_actionPerformed(ActionEvent e) {
    Save();
  }

  /**
   * Writes the selected tab's text to its file and skips any file that is a directory. If the file
   * has no parent, the folder Options.defaultPolygon/fragments/ is created, but the file is still
   * opened at its own path. Failures are printed rather than thrown.
   */
  public void Save() {
    File file=getFile();
    if (file==null) return;
    if (!file.isDirectory()) {
      try {
        File parent=file.getParentFile();
        if (parent==null) parent=new File(Options.defaultPolygon+"/fragments/");
        parent.mkdirs();
        PrintStream out=new PrintStream(new FileOutputStream(file));
        out.print(java.jE.getText());
        out.flush();
        out.close();
      }
      catch(Exception exc) {
        exc.printStackTrace();
        showError("Unable to save "+file.getAbsolutePath());
      }
    }
  }

  public void showError(String msg) {
    System.out.println(msg);
  }

  /**
   * Saves the current tab and opens a chooser in that file's folder. It then points the selected
   * tab at the chosen file and saves there. Finally it removes the tab and reopens the text
   * through launch_file, so the new tab carries the new name; addFile saves it once more.
   */
  void mnSaveAs_actionPerformed(ActionEvent e) {
    Save();
    File file=getFile();
    String root="";
    File as=null;
    if (file!=null)
      if (file.getParentFile()!=null)
        root=file.getParent();
    JFileChooser c=new JFileChooser(root);
    c.setApproveButtonText("Save");
    if (c.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {
      as=c.getSelectedFile();
      if (as!=null) {
        file=as;
        setFile(file);
        Save();
        String jc=java.jE.getText();
        jTabs.remove(java);
        launch_file(file,jc);
      }
    }
  }

  void mnOpen_actionPerformed(ActionEvent e) {
    try {
    File file=getFile();
    Save();
    String root="";
    File as=null;
    if (file!=null)
      if (file.getParentFile()!=null)
        root=file.getParent();
    // A null result means nothing was chosen, and then nothing is loaded.
    as=SFileChooser.open(root);
    {
      if (as!=null) {
        file=as;
        // The buffer is sized from the file length plus 5, so for most files it does not need to
        // grow.
        StringBuffer b=new StringBuffer((int)file.length()+5);
        BufferedReader reader=new BufferedReader(new FileReader(file));
        String s=null;
        // Each line gets '\n', so the loaded text always ends with a newline; a failure is
        // reported.
        while ((s=reader.readLine())!=null) {
          b.append(s);
          b.append('\n');
        }
        reader.close();
        launch_file(file,b.toString());
      }
    }
    }
    catch(Exception exc){showError("Unable to open: "+exc);}
  }

  void mnNew_actionPerformed(ActionEvent e) {
    launch();
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent (e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      Save();
      this.dispose();
    }
  }

  void mnCompile_actionPerformed(ActionEvent e) {
    Save();
    // guiCompiler.compile returns an exit code; 0 is reported as correct syntax, and any other
    // value is shown as an error with that code.
    int code=guiCompiler.compile(getFile());
    String msg=null;
    if (code==0) msg="THE FILE SYNTAX IS CORRECT.";
    else msg="ERRORS FOUND, compiler code "+code+".";
    System.out.println("\n"+msg);
    setTitle(msg+" ("+getFile()+")");
  }

  void java_keyTyped(KeyEvent e) {
    System.out.println(e.getKeyCode());
  }

  /**
   * The file must compile with code 0, and the .class file must exist next to the source, before
   * anything runs.
   */
  void mnRunTeam_actionPerformed(ActionEvent e) {
    Save();
    final File file=getFile();
    int r=guiCompiler.compile(file);
    if (r!=0) System.out.println("Unable to compile, hence cannot run.");
    else {
      String fi=file.getAbsolutePath();
      // Swaps the extension after the last dot; for example, /x/Foo.java becomes /x/Foo.class.
      int dotIndex=fi.lastIndexOf('.');
      final File cf=new File(fi.substring(0,dotIndex)+".class");
      if (!cf.exists()) System.out.println("Unable to find .class file after compilation, looking for "+cf.getAbsolutePath());
      else {
        System.out.println("Class file "+cf.getAbsolutePath()+" exists.");
        try {
          final Class c=new AgentClassLoader().Load(cf);
          // look up main(String[])
          Class StringArrayClass=String[].class;
          Class[] strings={StringArrayClass};
          // getMethod finds only a public main taking String[]; if the lookup fails, the catch
          // below reports it.
          final Method run =c.getMethod("main",strings);
          if (run!=null) {
            // main runs on a separate thread so the Swing event thread stays free. The console
            // listens from before the call until the finally block, even when main throws.
            new Thread() {
              public void run() {
                frmCompiling console=frmCompiling.Show();
                try
                {
                  console.startListening();
                  System.out.println("Starting class "+c.getName());
                  // main is static, so the receiver is null. The empty String[] is wrapped in an
                  // Object[] so that invoke passes it as the single argument.
                  run.invoke(null, new Object[] { new String[0] });
                }
                catch(Exception exc)
                {
                  exc.printStackTrace();
                }
                finally {console.stopListening();}
              }
            }.start();
          }
          else System.out.println("main(..) method is not present in this class - unable to start.");
        }
        catch(Exception exc) {
          exc.printStackTrace();
          System.out.println("Unable to start class, check 'main'.");
        }
      }
    }
  }

  /**
   * Called whenever the selected tab changes; once no tab is selected, the frame disposes itself.
   */
  void jTabs_stateChanged(ChangeEvent e) {
    java=(pnShowJava)jTabs.getSelectedComponent();
    if (java==null) this.dispose();
    else setTitle(java.getHeader());
  }

  /**
   * Opens a New file tab and then a second tab with no file, whose Save does nothing.
   */
  public static void main(String[] args) {
    try {
      launch();
      launch_file(null,"/** KU */");
    } catch(Exception exc)
    {
      exc.printStackTrace();
    }
  }

  /**
   * Every title set through this frame, including file paths and compile messages, gets the "Java
   * - " prefix.
   */
  public void setTitle(String header) {super.setTitle("Java - "+header);}

  /**
   * Saves the selected tab before closing. Clearing instance makes the next launch_file build a
   * new frame instead of adding tabs to this disposed one.
   */
  public void dispose() {
    Save();
    instance=null;
    super.dispose();
  }
}
