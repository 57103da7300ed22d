package Sight.io.GUI.sightfilechooser;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The file chooser of the program: a JFileChooser that can be told its starting folder
 * and that opens a file in one call.
 */
public class SFileChooser extends JFileChooser
  {
  public SFileChooser() {}

  public void setCurrentFolder(File folder)
    {
    if(folder!=null) setCurrentDirectory(folder);
    }

  /** Allows choosing several files at once (see getSelectedFiles). */
  public void setMultipleSelectionEnabled(boolean b)
    {
    setMultiSelectionEnabled(b);
    }

  /**
   * Shows an open dialog starting in the given folder.
   * @return the chosen file, or null if the user cancelled.
   */
  public static File open(String rootFolder)
    {
    SFileChooser c=new SFileChooser();
    if(rootFolder!=null && rootFolder.length()>0) c.setCurrentFolder(new File(rootFolder));
    if(c.showOpenDialog(null)==APPROVE_OPTION) return c.getSelectedFile();
    return null;
    }
  }
