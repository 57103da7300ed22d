/*
 * Shows the installed generators in a single-selection list whose rows are small HTML blocks: the
 * name in bold, then the description, then the window class in italics. The list is built by the
 * static createList, so the wizard's own generator chooser can reuse it; this window only wraps it
 * in a scroll pane.
 */
package Sight.tools.xCreator.Components;

import Sight.tools.xCreator.Generators;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Help window listing the installed robot generators, with what each makes and its class.
 */
public class frmSelectGenerator extends JFrame {

  JList jList = createList();

  public frmSelectGenerator() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("Installed generators");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().add(new JScrollPane(jList), BorderLayout.CENTER);
  }

  /** A list of the installed generators, each shown with its description and class. */
  public static JList createList() {
    // The model holds only the names from column 1. The renderer looks up the whole row by index,
    // so the list order must match the order of installed.
    String[] names = new String[Generators.installed.length];
    for (int i = 0; i < names.length; i++)
      names[i] = Generators.installed[i][1];
    JList l = new JList(names);
    l.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    l.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
          boolean focus) {
        JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, selected, focus);
        String[] g = Generators.installed[index];
        // The fixed body width makes long descriptions wrap instead of widening the list.
        c.setText("<html><body style='width:190px'><b>" + g[1] + "</b><br>" + g[2] + "<br><i>" + g[0] + "</i></body></html>");
        return c;
      }
    });
    return l;
  }

  public static void main(String[] args) {
    frmSelectGenerator f = new frmSelectGenerator();
    f.setSize(420, 300);
    f.setLocation(120, 120);
    f.setVisible(true);
  }
}
