/*
 * Shows a label, a text field and a "..." button for picking a file or folder. The button opens an
 * SFileChooser set to the chosen selection mode and extension filter, starting near the file
 * already named in the field. Once the user approves a file, its absolute path goes into the field
 * and each listener added with addActionListener is called with that path. Typing in the field
 * notifies no listener.
 */
package Sight.io.GUI.fileControl;

import Sight.io.GUI.sightfilechooser.SFileChooser;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A labelled file field with a "..." button that opens a file chooser.
 * The listeners added with addActionListener are told when the user chooses a file.
 */
public class JFile extends JPanel
  {
  JLabel jLabel=new JLabel();
  JTextField jField=new JTextField();
  JButton bBrowse=new JButton();
  int selectionMode=JFileChooser.FILES_ONLY;
  /**
   * Null means the chooser offers every file.
   */
  String filter=null;
  ArrayList listeners=new ArrayList();

  public JFile()
    {
    try {jbInit();} catch(Exception exc) {exc.printStackTrace();}
    }

  private void jbInit() throws Exception
    {
    setLayout(new BorderLayout(3,0));
    bBrowse.setText("...");
    bBrowse.setMargin(new Insets(0,3,0,3));
    bBrowse.setToolTipText("Choose");
    bBrowse.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e) {bBrowse_actionPerformed(e);}
      });
    add(jLabel,BorderLayout.WEST);
    add(jField,BorderLayout.CENTER);
    add(bBrowse,BorderLayout.EAST);
    }

  /** Sets the label shown before the field. */
  public void setText(String label) {jLabel.setText(label);}

  /** Only files with this extension (and folders) are offered, e.g. "jar". */
  public void setFilterString(String extension) {filter=extension;}

  /** One of JFileChooser.FILES_ONLY, DIRECTORIES_ONLY, FILES_AND_DIRECTORIES. */
  public void setSelectionMode(int mode) {selectionMode=mode;}

  public void addActionListener(ActionListener l) {listeners.add(l);}

  /**
   * Built from the trimmed field text, so an empty field gives a File with an empty path.
   */
  public File getFile() {return new File(getFileName());}

  public String getFileName() {return jField.getText().trim();}

  public void setFileName(String name) {jField.setText(name==null?"":name);}

  void bBrowse_actionPerformed(ActionEvent e)
    {
    SFileChooser c=new SFileChooser();
    c.setFileSelectionMode(selectionMode);
    File f=getFile();
    // Only a non-empty field moves the chooser: a named folder opens itself, a named file opens
    // its parent.
    if(getFileName().length()>0) c.setCurrentFolder(f.isDirectory()?f:f.getParentFile());
    if(filter!=null)
      c.setFileFilter(new FileFilter()
        {
        // Folders stay visible so the user can move through them; case is ignored, so filter "jar"
        // accepts "Lib.JAR".
        public boolean accept(File p)
          {return p.isDirectory() || p.getName().toLowerCase().endsWith("."+filter.toLowerCase());}
        public String getDescription() {return "*."+filter;}
        });
    // Cancelling or closing the chooser leaves the field as it was and calls no listener.
    if(c.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) return;
    setFileName(c.getSelectedFile().getAbsolutePath());
    // The event's source is this panel and its command is the new absolute path.
    ActionEvent ev=new ActionEvent(this,ActionEvent.ACTION_PERFORMED,getFileName());
    // Listeners run in the order they were added, on the thread of the button click.
    for(int i=0;i<listeners.size();i++) ((ActionListener)listeners.get(i)).actionPerformed(ev);
    }
  }
