package Sight.tools.Team;

import Sight.Request;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Joins the primary stream of a cell with its secondary stream. The secondary master hands
 * each of its records here as a trace; this thread watches that master and marks the
 * secondary stream complete when it has nothing more to give for the current task. A primary
 * task then becomes one request per secondary trace, made by the cell's two-trace makeTask.
 */
public class Confluence extends Thread {

  final agCell cell;
  ArrayList secondary = new ArrayList();
  boolean complete = false;
  /** Longest wait for the secondary stream, in milliseconds. */
  public long maxWait = 42 * 60 * 1000;

  public Confluence(agCell _cell) {
    cell = _cell;
    setDaemon(true);
    setName("Confluence of " + cell.getCellName());
  }

  public synchronized void receiveSecondary(Trace t) {
    secondary.add(t);
    notifyAll();
  }

  public synchronized void reset() {
    secondary.clear();
    complete = false;
    notifyAll();
  }

  public void run() {
    while (true) {
      synchronized (this) {
        if (!complete && rootCell.settled(cell.secondary_master)) {
          complete = true;
          notifyAll();
        }
        try {
          wait(200);
        }
        catch (InterruptedException exc) {
          return;
        }
      }
    }
  }

  /**
   * The requests of one primary trace: one for each secondary trace. Waits until the secondary
   * stream is complete, or for maxWait at most.
   */
  public Collection getAllTasks(Trace primary) {
    ArrayList got;
    synchronized (this) {
      long end = System.currentTimeMillis() + maxWait;
      while (!complete && System.currentTimeMillis() < end) {
        try {
          wait(200);
        }
        catch (InterruptedException exc) {
          break;
        }
      }
      if (!complete)
        cell.p("Secondary stream of " + cell.getCellName() + " is incomplete.");
      got = new ArrayList(secondary);
    }
    ArrayList tasks = new ArrayList(got.size());
    for (int i = 0; i < got.size(); i++) {
      Request r = cell.makeTask(primary, (Trace) got.get(i));
      if (r != null)
        tasks.add(r);
    }
    return tasks;
  }
}
