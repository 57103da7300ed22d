package Sight.tools.Team;

import Sight.Agents.Agent;
import Sight.Agents.Initiators.FileReadTaskInitiator;
import Sight.Agents.Initiators.TaskInitiator;
import Sight.Agents.util.Pind;
import Sight.Result;

import java.awt.GraphicsEnvironment;

import javax.swing.JFileChooser;

/**
 * The root of the agTree. Its agent is the task initiator; each task it yields starts a fresh
 * Trace here and goes to the servants.
 */
public class rootCell extends agCell {

  /** Set when sendToServants starts handing on the current task, and when it is done. */
  boolean started = false, sent = false;

  public rootCell() {
    super();
    setGivenName("initiator");
  }

  public rootCell(Class initiatorClass) {
    super(initiatorClass);
    setGivenName("initiator");
  }

  public rootCell(Agent initiator) {
    this();
    agent = initiator;
  }

  /**
   * Prepares the initiator from the program's arguments. A file initiator started without a
   * task file asks for one when there is a display.
   */
  public void initialize(String[] args) throws Exception {
    TaskInitiator t = (TaskInitiator) agent;
    t.initialize(args);
    if (t instanceof FileReadTaskInitiator && ((FileReadTaskInitiator) t).reader == null
        && !GraphicsEnvironment.isHeadless()) {
      JFileChooser c = new JFileChooser(System.getProperty("user.dir"));
      c.setDialogTitle("Task file of " + t.getAgentName());
      if (c.showOpenDialog(Pind.Frame) == JFileChooser.APPROVE_OPTION)
        t.initialize(new String[] { "-f", c.getSelectedFile().getAbsolutePath() });
    }
    Pind.TaskIsRunning = true;
  }

  /** Stores the initiator's result of this task under its key and submits it to the servants. */
  public void sendToServants(Result r, String key) {
    sent = false;
    started = true;
    this.key = key;
    clean = false;
    if (r != null)
      result.add(new Result[] { r }, key);
    sendToServants(new Trace(), r, key);
    sent = true;
  }

  /** The flags are cleared first, so no confluence takes the old task for settled. */
  public synchronized void reset() {
    started = false;
    sent = false;
    super.reset();
  }

  /**
   * True when the cell will get or produce nothing more in this task: its master will submit
   * nothing more to it (the root submits each servant once), and it was not submitted or its
   * run is over. Nothing is settled before the root starts sending the task, so flags left from
   * the task before (the reset goes down the tree cell by cell) are never taken for this task's.
   */
  static boolean settled(agCell c) {
    if (c == null)
      return true;
    if (c instanceof rootCell)
      return ((rootCell) c).sent;
    agCell r = c.master;
    while (r != null && !(r instanceof rootCell))
      r = r.master;
    if (r != null && !((rootCell) r).started)
      return false;
    if (c.submitted || c.done)
      return c.done && (c.master instanceof rootCell || settled(c.master));
    return settled(c.master);
  }
}
