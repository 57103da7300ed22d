package Sight.Agents.util;

import Sight.io.GUI.ThreadInfoLabel;
import Sight.io.GUI.processList;

import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The runtime state of a running team or agent, and the way to its window
 * (PFrame).
 */
public class Pind {

  /** The runtime window, once it is shown. */
  public static PFrame Frame;

  public static boolean ConsoleClosed = false;
  public static boolean ConsoleSuppressed = false;
  /** True while a task list is being worked through. */
  public static boolean TaskIsRunning = false;
  /** True when the program is asked to exit at the next gap between tasks. */
  public static boolean registerExit = false;

  /** Net states shown by the thread labels. */
  public static final int NET_OFF = 0, NET_XML_WAITING = 1, NET_PLUS = 2, DONE = 3, ERROR = 4;
  /** Batch states of a subtask. */
  public static final int PROCESSING = processList.PROCESSING, CHAIN_OK = processList.CHAIN_OK,
      BUG = processList.BUG;

  /** Icons of the runtime window, indexed by RAM and TRASH. */
  public static Icon[] icons;
  public static final int RAM = 0, TRASH = 1;

  /** Opens the runtime window, unless there is no display or it was closed. */
  public static synchronized void showConsoles() {
    if (Frame != null || ConsoleClosed || GraphicsEnvironment.isHeadless())
      return;
    PFrame f = new PFrame();
    f.setVisible(true);
  }

  /** Loads the icons of the runtime window. */
  public static void loadIcons() {
    if (icons != null)
      return;
    icons = new Icon[] { icon("Sight/Agents/util/Ram.gif"), icon("Sight/Agents/util/Trash.gif") };
  }

  static Icon icon(String resource) {
    URL u = Pind.class.getClassLoader().getResource(resource);
    return u == null ? null : new ImageIcon(u);
  }

  /** Shows on the current thread's label what it does on the net. */
  public static void Net(String key, int state, String text) {
    if (Frame == null || ConsoleClosed)
      return;
    ThreadInfoLabel l = Frame.ThreadLabel();
    l.setState(state, key + " " + text);
  }

  /** Shows how much the current thread has read. */
  public static void netProgress(long read) {
    if (Frame == null || ConsoleClosed)
      return;
    ThreadInfoLabel l = Frame.ThreadLabel();
    l.setToolTipText(read + " characters read");
  }

  public static void setTaskId(String id) {
    if (Frame != null)
      Frame.setTaskId(id);
  }

  public static void setRegisterExit(boolean exit) {
    registerExit = exit;
    if (Frame != null)
      Frame.setRegisterExit(exit);
  }

  /** Shows the list of subtasks. */
  public static void setBatch(ArrayList list) {
    if (Frame != null)
      Frame.jBatch.setList(list);
  }

  /** Shows the state of subtask idx. */
  public static void Batch(int idx, int state) {
    if (Frame != null)
      Frame.jBatch.setState(idx, state);
  }
}
