package Sight.band.Forums;

import Sight.tools.xCreator.Options;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The "Send feedback" window. There is no forum server: the window composes the feedback
 * (name, e-mail, subject, text, with the program and system versions) and saves it as a text
 * file in the "feedback" folder of the settings folder, for the user to send on.
 */
public class bFrame extends JFrame
  {
  JLabel lbInfo=new JLabel();
  JTextField jName=new JTextField();
  JTextField jMail=new JTextField();
  JTextField jSubject=new JTextField();
  public JTextArea jText=new JTextArea();
  public JButton bSave=new JButton();
  JButton bClose=new JButton();
  JLabel lbStatus=new JLabel(" ");

  /** The folder the feedback files are saved to. */
  public static File folder=new File(Options.folder,"feedback");

  public bFrame()
    {
    try {jbInit();} catch(Exception exc) {exc.printStackTrace();}
    }

  private void jbInit() throws Exception
    {
    setTitle("Send feedback");
    lbInfo.setText("<html>There is no forum server. This window saves your feedback as a text file in<br>"
                   +folder.getAbsolutePath()+"<br>for you to send to the developers.</html>");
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
    JPanel fields=new JPanel(new GridBagLayout());
    String[] labels={"Name","E-mail","Subject"};
    JTextField[] f={jName,jMail,jSubject};
    for(int i=0;i<f.length;i++)
      {
      fields.add(new JLabel(labels[i]),new GridBagConstraints(0,i,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0,2,5),0,0));
      fields.add(f[i],new GridBagConstraints(1,i,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,0,2,0),0,0));
      }
    JPanel top=new JPanel(new BorderLayout(5,5));
    top.add(lbInfo,BorderLayout.NORTH);
    top.add(fields,BorderLayout.CENTER);
    JPanel buttons=new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(bSave);
    buttons.add(bClose);
    JPanel bottom=new JPanel(new BorderLayout());
    bottom.add(lbStatus,BorderLayout.CENTER);
    bottom.add(buttons,BorderLayout.EAST);
    JPanel p=new JPanel(new BorderLayout(5,5));
    p.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    p.add(top,BorderLayout.NORTH);
    p.add(new JScrollPane(jText),BorderLayout.CENTER);
    p.add(bottom,BorderLayout.SOUTH);
    getContentPane().add(p);
    setSize(520,420);
    }

  /** The feedback as it is saved. */
  public String compose()
    {
    return "From: "+jName.getText()+" <"+jMail.getText()+">\n"
           +"Subject: "+jSubject.getText()+"\n"
           +"Date: "+new Date()+"\n"
           +"Program: Sight 2.1.2, java "+System.getProperty("java.version")+", "
           +System.getProperty("os.name")+" "+System.getProperty("os.version")+"\n\n"
           +jText.getText()+"\n";
    }

  /** Saves the feedback to a new file of the feedback folder. */
  public File save() throws Exception
    {
    folder.mkdirs();
    File f=new File(folder,"feedback_"+new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date())+".txt");
    PrintWriter w=new PrintWriter(new OutputStreamWriter(new FileOutputStream(f),"UTF-8"));
    w.print(compose());
    w.close();
    return f;
    }

  void bSave_actionPerformed(ActionEvent e)
    {
    if(jText.getText().trim().length()==0)
      {
      lbStatus.setText("Please write the feedback first.");
      return;
      }
    try
      {
      lbStatus.setText("Saved to "+save().getAbsolutePath());
      }catch(Exception exc)
      {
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
