/*
 * Shows a window where the user writes feedback and saves it as a UTF-8 text file in the feedback
 * folder of the settings folder. The constructor builds the window through jbInit. The Save button
 * calls bSave_actionPerformed, which creates the folder, names the file after the current time and
 * writes a header of date, program, Java and system versions ahead of the text. Success or failure
 * shows in the status label instead of being thrown, and Close only disposes of the window. main
 * opens the window on its own, centred on the screen.
 */
package Sight.band.Forums;

import Sight.tools.xCreator.Options;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The "Send feedback" window. There is no forum server: this stand-in saves the text the user
 * writes (with the date and the program and system versions) as a file of the "feedback"
 * folder of the settings folder, for the user to send on.
 */
public class bFrame extends JFrame
  {
  JLabel lbInfo=new JLabel();
  public JTextArea jText=new JTextArea();
  JPanel pnBottom=new JPanel();
  JPanel pnButtons=new JPanel();
  /**
   * The single space gives the empty label one line of height, so the bottom bar keeps its size
   * before the first status text.
   */
  JLabel lbStatus=new JLabel(" ");
  public JButton bSave=new JButton();
  JButton bClose=new JButton();

  /** The folder the feedback files are saved to. */
  public static File folder=new File(Options.folder,"feedback");

  public bFrame()
    {
    // Errors while building are printed, not passed on, so the constructor always returns a
    // window, built or not.
    try {jbInit();} catch(Exception exc) {exc.printStackTrace();}
    }

  private void jbInit() throws Exception
    {
    setTitle("Send feedback");
    // The html text lets the label break the line at the br tag before the folder path.
    lbInfo.setText("<html>There is no forum server. Your feedback is saved as a text file in<br>"
                   +folder.getAbsolutePath()+"</html>");
    jText.setLineWrap(true);
    jText.setWrapStyleWord(true);
    bSave.setText("Save feedback");
    bSave.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e) {bSave_actionPerformed(e);}
      });
    bClose.setText("Close");
    bClose.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e) {dispose();}
      });
    pnButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
    pnButtons.add(bSave);
    pnButtons.add(bClose);
    pnBottom.setLayout(new BorderLayout());
    pnBottom.add(lbStatus,BorderLayout.CENTER);
    pnBottom.add(pnButtons,BorderLayout.EAST);
    getContentPane().add(lbInfo,BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(jText),BorderLayout.CENTER);
    getContentPane().add(pnBottom,BorderLayout.SOUTH);
    setSize(520,380);
    }

  void bSave_actionPerformed(ActionEvent e)
    {
    try
      {
      folder.mkdirs();
      // The name carries the time down to milliseconds, so saves at least a millisecond apart go
      // to different files.
      File f=new File(folder,"feedback_"+new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date())+".txt");
      PrintWriter w=new PrintWriter(new OutputStreamWriter(new FileOutputStream(f),"UTF-8"));
      w.print("Date: "+new Date()+"\nProgram: Sight 2.1.2, java "+System.getProperty("java.version")+", "
              +System.getProperty("os.name")+" "+System.getProperty("os.version")+"\n\n"+jText.getText()+"\n");
      // Closing flushes the writer; without it the text could stay buffered and never reach the
      // file.
      w.close();
      lbStatus.setText("Saved to "+f.getName());
      }catch(Exception exc)
      {
      // Any failure, of the folder, the file or the encoding, ends here, and the typed text stays
      // in the field to be saved again.
      lbStatus.setText("Unable to save: "+exc.getMessage());
      }
    }

  public static void main(String[] args)
    {
    bFrame f=new bFrame();
    f.setLocationRelativeTo(null);
    f.setVisible(true);
    }
  }
