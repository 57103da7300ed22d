/*
 * A JList of a batch's subtasks that colours each row by that subtask's state. The states list
 * runs parallel to the list model, and the cell renderer reads it through getState. setList
 * replaces both lists and sets every row to WAITING. setState changes one row's state, scrolls to
 * that row and repaints it. An index outside the list is ignored by setState and reads as WAITING
 * from getState.
 */
package Sight.io.GUI;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * The list of the subtasks of a batch; each shows its state by its colour.
 */
public class processList extends JList {

  /** States, as Pind names them. */
  public static final int WAITING = 0, PROCESSING = 1, CHAIN_OK = 2, BUG = 3;
  /**
   * Each state value is used as an index into this array: WAITING is black, PROCESSING blue,
   * CHAIN_OK dark green and BUG red.
   */
  static final Color[] colours = { Color.black, Color.blue, new Color(0, 128, 0), Color.red };

  DefaultListModel model = new DefaultListModel();
  /**
   * Holds one Integer state per model element, at the same index; setList fills both lists
   * together so they stay the same length.
   */
  ArrayList states = new ArrayList();

  public processList() {
    setModel(model);
    setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A row without a recorded state gets WAITING from getState, so it is drawn in black.
        c.setForeground(colours[getState(index)]);
        return c;
      }
    });
  }

  public synchronized void setList(ArrayList list) {
    model.clear();
    states.clear();
    for (int i = 0; i < list.size(); i++) {
      model.addElement(list.get(i));
      states.add(new Integer(WAITING));
    }
  }

  public synchronized void setState(int index, int state) {
    if (index < 0 || index >= states.size())
      return;
    states.set(index, new Integer(state));
    ensureIndexIsVisible(index);
    repaint();
  }

  public synchronized int getState(int index) {
    if (index < 0 || index >= states.size())
      return WAITING;
    return ((Integer) states.get(index)).intValue();
  }
}
