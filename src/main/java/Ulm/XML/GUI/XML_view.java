package Ulm.XML.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The window that shows an XML file as a tree (built by Echo) and its
 * element and attribute structure (described by Structure).
 * "Simplify" folds single children and short attribute lists into one line;
 * a name filter shows only the matching elements, with the given number of
 * parent levels above them.
 * Start: <code>java Ulm.XML.GUI.XML_view file.xml</code>
 */
public class XML_view extends JFrame
{
  /** The tree root; it has no user object. */
  public DefaultMutableTreeNode root = new DefaultMutableTreeNode();
  DefaultTreeModel model = new DefaultTreeModel(root);

  Document document;

  JTree tree = new JTree(model);
  JTextArea taStructure = new JTextArea();
  JTabbedPane tabs = new JTabbedPane();
  JPanel pnTop = new JPanel();
  JCheckBox cbSimplify = new JCheckBox("Simplify", true);
  JLabel lbFilter = new JLabel("Element filter");
  JTextField tfFilter = new JTextField(12);
  JLabel lbParents = new JLabel("parents");
  JSpinner spParents = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
  JButton btShow = new JButton("Show");
  JLabel lbStatus = new JLabel(" ");

  public XML_view()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setSize(640, 520);
    getContentPane().setLayout(new BorderLayout());
    pnTop.setLayout(new FlowLayout(FlowLayout.LEFT));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new XMLRenderer());
    taStructure.setEditable(false);
    taStructure.setFont(new Font("Monospaced", Font.PLAIN, 12));

    ActionListener show = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btShow_actionPerformed(e);
      }
    };
    cbSimplify.addActionListener(show);
    tfFilter.addActionListener(show);
    btShow.addActionListener(show);
    tree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        tree_valueChanged(e);
      }
    });

    pnTop.add(cbSimplify);
    pnTop.add(lbFilter);
    pnTop.add(tfFilter);
    pnTop.add(lbParents);
    pnTop.add(spParents);
    pnTop.add(btShow);
    tabs.add(new JScrollPane(tree), "Tree");
    tabs.add(new JScrollPane(taStructure), "Structure");
    getContentPane().add(pnTop, BorderLayout.NORTH);
    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(lbStatus, BorderLayout.SOUTH);
  }

  public boolean isSimplify()
  {
    return cbSimplify.isSelected();
  }

  /**
   * Read the file and show it. A file that cannot be read as XML leaves the
   * view empty and says why in the status line.
   * @return true if the file was read.
   */
  public boolean open(String fileName)
  {
    setTitle("XML view - " + fileName);
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder b = f.newDocumentBuilder();
      // Errors are thrown to the catch below, not printed by the parser.
      b.setErrorHandler(new DefaultHandler());
      document = b.parse(new File(fileName));
    }
    catch (Exception exc)
    {
      document = null;
      root.removeAllChildren();
      model.reload();
      taStructure.setText("");
      lbStatus.setForeground(Color.red);
      lbStatus.setText("Not an XML file: " + exc.getMessage());
      System.err.println(fileName + ": not an XML file: " + exc.getMessage());
      return false;
    }
    lbStatus.setForeground(Color.black);
    lbStatus.setText(fileName);
    taStructure.setText(new Structure().analyseDocument(document));
    showTree();
    return true;
  }

  /** Echo the document into the tree, as the simplify and filter settings say. */
  public void showTree()
  {
    root.removeAllChildren();
    if (document != null)
    {
      Echo echo = new Echo(this);
      String filter = tfFilter.getText().trim();
      if (filter.length() == 0)
        echo.echo_Root(document.getDocumentElement());
      else
        echo.echo(document, filter, ((Integer) spParents.getValue()).intValue());
    }
    model.reload();
    for (int i = 0; i < tree.getRowCount() && i < 200; i++)
      tree.expandRow(i);
  }

  void btShow_actionPerformed(ActionEvent e)
  {
    showTree();
  }

  void tree_valueChanged(TreeSelectionEvent e)
  {
    TreePath p = e.getNewLeadSelectionPath();
    if (p == null)
      return;
    Object o = ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
    if (o instanceof xnode)
      lbStatus.setText(((xnode) o).getPath());
  }

  public static void main(final String[] args)
  {
    if (args.length < 1)
    {
      System.err.println("usage: java Ulm.XML.GUI.XML_view file.xml");
      System.exit(1);
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        XML_view v = new XML_view();
        v.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        v.open(args[0]);
        v.setVisible(true);
      }
    });
  }
}
