/*
 * Lets the user choose the command that compiler.compile runs in place of the JDK compiler, stored
 * under compiler.alternativeProperty in Options.current.properties. The field starts with the
 * stored command; OK writes the field back and saves the options, while Cancel closes without
 * changing them.
 */
package Sight.util.Pizza.Swing;

import Sight.io.GUI.fileControl.JFile;
import Sight.tools.xCreator.Options;
import Sight.util.Pizza.compiler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Dialog that sets an alternative java compiler: the command (e.g. the path of a javac) that
 * compiler.compile runs instead of the JDK's built-in compiler. An empty command restores the
 * built-in compiler. The choice is kept in the options.
 */
public class frmAlterCompiler extends JDialog
  {
  JTextArea jInfo=new JTextArea();
  public JFile jCommand=new JFile();
  JPanel pnButtons=new JPanel();
  public JButton bOk=new JButton();
  JButton bCancel=new JButton();

  public frmAlterCompiler()
    {
    // A failure while building the components is only printed, so the dialog is still created,
    // possibly incomplete.
    try {jbInit();} catch(Exception exc) {exc.printStackTrace();}
    }

  private void jbInit() throws Exception
    {
    setTitle("Alternative java compiler");
    jInfo.setEditable(false);
    jInfo.setLineWrap(true);
    jInfo.setWrapStyleWord(true);
    jInfo.setOpaque(false);
    jInfo.setText("Robots and teams are compiled by the java compiler of the running JDK. "
                  +"To use another compiler, give its command here (for example the path of a javac). "
                  +"It is called with the options -encoding, -d and -cp and the source file. "
                  +"An empty command restores the built-in compiler.");
    jCommand.setText("Compiler command ");
    // With no stored option the field starts empty, which stands for the built-in compiler.
    jCommand.setFileName(Options.current.properties.getProperty(compiler.alternativeProperty,""));
    bOk.setText("Use this compiler");
    bOk.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e) {bOk_actionPerformed(e);}
      });
    bCancel.setText("Cancel");
    bCancel.addActionListener(new ActionListener()
      {
      // Cancel leaves the options untouched.
      public void actionPerformed(ActionEvent e) {dispose();}
      });
    pnButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
    pnButtons.add(bOk);
    pnButtons.add(bCancel);
    JPanel center=new JPanel(new BorderLayout(5,5));
    center.add(jInfo,BorderLayout.CENTER);
    center.add(jCommand,BorderLayout.SOUTH);
    getContentPane().setLayout(new BorderLayout(5,5));
    getContentPane().add(center,BorderLayout.CENTER);
    getContentPane().add(pnButtons,BorderLayout.SOUTH);
    }

  void bOk_actionPerformed(ActionEvent e)
    {
    String cmd=jCommand.getFileName();
    // The command is stored untrimmed, but compiler.compile trims it, so a command of only spaces,
    // say "  ", is kept here yet still selects the built-in compiler.
    if(cmd.length()==0) Options.current.properties.remove(compiler.alternativeProperty);
     else Options.current.properties.setProperty(compiler.alternativeProperty,cmd);
    // Runs after the property changes, so what is saved includes the new choice.
    Options.save();
    dispose();
    }
  }
