package Sight.tools.Team.Swing;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * The progress window shown while a robot's source is compiled. The caller calls
 * setProgress repeatedly while it waits; once the user pressed "Cancel", setProgress throws.
 * When the caller waits on the event thread, setProgress lets the window paint and take the
 * click for a moment.
 */
public class frmCompiling extends JFrame
  {
  JLabel jLabel=new JLabel();
  JProgressBar jProgress=new JProgressBar(0,40);
  JButton bCancel=new JButton();
  volatile boolean cancelled=false;

  public frmCompiling()
    {
    try {jbInit();} catch(Exception exc) {exc.printStackTrace();}
    }

  private void jbInit() throws Exception
    {
    setTitle("Compiling");
    jLabel.setText("Compiling the robot, please wait...");
    bCancel.setText("Cancel");
    bCancel.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e) {cancelled=true;}
      });
    JPanel p=new JPanel(new BorderLayout(5,5));
    p.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
    p.add(jLabel,BorderLayout.NORTH);
    p.add(jProgress,BorderLayout.CENTER);
    p.add(bCancel,BorderLayout.EAST);
    getContentPane().add(p);
    setSize(360,100);
    setLocationRelativeTo(null);
    }

  /** Shows the step; throws if the user cancelled. */
  public void setProgress(int p)
    {
    if(cancelled) cancel();
    jProgress.setValue(p%(jProgress.getMaximum()+1));
    if(EventQueue.isDispatchThread())
      {
      final SecondaryLoop loop=Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
      Timer t=new Timer(30,new ActionListener()
        {
        public void actionPerformed(ActionEvent e) {loop.exit();}
        });
      t.setRepeats(false);
      t.start();
      loop.enter();
      }
    if(cancelled) cancel();
    }

  void cancel()
    {
    dispose();
    throw new RuntimeException("Terminated by user.");
    }
  }
