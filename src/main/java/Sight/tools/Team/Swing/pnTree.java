package Sight.tools.Team.Swing;

import Sight.Agents.Initiators.TaskInitiator;
import Sight.tools.Team.pnAgent;
import Sight.tools.Team.pnTeam;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of the team: the initiator at the root, each agent under the agent it takes its
 * tasks from. Selecting a node shows the agent's tab (the root shows the team tab), and new
 * agents are added under the selected one.
 */
public class pnTree extends JPanel
  {
  /** The root node; it stands for the initiator. */
  public DefaultMutableTreeNode Root=new DefaultMutableTreeNode("initiator");
  DefaultTreeModel model=new DefaultTreeModel(Root);
  JTree jTree=new JTree(model);
  pnTeam team=null;

  public pnTree()
    {
    try {jbInit();} catch(Exception exc) {exc.printStackTrace();}
    }

  private void jbInit() throws Exception
    {
    setLayout(new BorderLayout());
    jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    jTree.setShowsRootHandles(true);
    jTree.addTreeSelectionListener(new TreeSelectionListener()
      {
      public void valueChanged(TreeSelectionEvent e) {jTree_valueChanged(e);}
      });
    jTree.addMouseListener(new MouseAdapter()
      {
      public void mouseClicked(MouseEvent e) {jTree_valueChanged(null);}
      });
    add(new JScrollPane(jTree),BorderLayout.CENTER);
    }

  public void setTeam(pnTeam t)
    {
    team=t;
    initiatorChanged();
    }

  void jTree_valueChanged(TreeSelectionEvent e)
    {
    if(team==null || quiet) return;
    TreePath p=jTree.getSelectionPath();
    Object o=p==null?null:((DefaultMutableTreeNode)p.getLastPathComponent()).getUserObject();
    team.focusAttention(o instanceof pnAgent?(pnAgent)o:null);
    }

  /** The node of the agent, or null if the agent is not in the tree. */
  public DefaultMutableTreeNode find(pnAgent p)
    {
    Enumeration en=Root.depthFirstEnumeration();
    while(en.hasMoreElements())
      {
      DefaultMutableTreeNode n=(DefaultMutableTreeNode)en.nextElement();
      if(n.getUserObject()==p) return n;
      }
    return null;
    }

  /** The node of the agent, made (with the nodes above it) when it is missing. */
  DefaultMutableTreeNode nodeFor(pnAgent p)
    {
    if(p==null || p.getAgent() instanceof TaskInitiator) return Root;
    DefaultMutableTreeNode n=find(p);
    if(n!=null) return n;
    n=new DefaultMutableTreeNode(p);
    pnAgent boss=p.getTaskSource();
    (boss==p?Root:nodeFor(boss)).add(n);
    return n;
    }

  /**
   * Puts the agent under the parent (null: under the initiator) and makes the parent its task
   * source.
   */
  public void addAgent(pnAgent parent,pnAgent child)
    {
    pnAgent source=parent;
    if(source==null && team!=null) source=team.getInitiator();
    if(child.getTaskSource()!=source || child.Boss==null) child.setTaskSource(source);
    DefaultMutableTreeNode pn=nodeFor(parent);
    DefaultMutableTreeNode n=find(child);
    if(n==null) n=new DefaultMutableTreeNode(child);
    if(n.getParent()!=pn)
      {
      if(n.getParent()!=null) n.removeFromParent();
      pn.add(n);
      }
    reload();
    }

  /** Puts the agent right under the initiator. */
  public void addRootAgent(pnAgent p)
    {
    addAgent(null,p);
    }

  /** Removes the agent's node, with the nodes below it. */
  public void remove(pnAgent p)
    {
    DefaultMutableTreeNode n=find(p);
    if(n==null) return;
    n.removeFromParent();
    reload();
    }

  /**
   * Rebuilds the tree from the agents of the team and their task sources, so that it shows
   * the current names and links.
   */
  public void update()
    {
    Root.removeAllChildren();
    if(team!=null)
      {
      pnAgent[] a=team.getAgents();
      for(int i=0;i<a.length;i++) if(a[i]!=null) nodeFor(a[i]);
      }
    initiatorChanged();
    }

  /** Shows the current initiator at the root. */
  public void initiatorChanged()
    {
    if(team!=null)
      {
      pnAgent i=team.getInitiator();
      Root.setUserObject("initiator: "+(i.getAgent()==null?"?":i.getAgent().getAgentName()));
      }
    reload();
    }

  boolean quiet=false;

  /** Shows the changed tree, all expanded, keeping the selected agent selected. */
  void reload()
    {
    TreePath p=jTree.getSelectionPath();
    Object sel=p==null?null:((DefaultMutableTreeNode)p.getLastPathComponent()).getUserObject();
    quiet=true;
    try
      {
      model.reload();
      expandAll();
      DefaultMutableTreeNode n=sel instanceof pnAgent?find((pnAgent)sel):null;
      if(n!=null) jTree.setSelectionPath(new TreePath(n.getPath()));
      }finally
      {
      quiet=false;
      }
    if(sel instanceof pnAgent && find((pnAgent)sel)==null && team!=null) team.focusAttention(null);
    }

  void expandAll()
    {
    for(int i=0;i<jTree.getRowCount();i++) jTree.expandRow(i);
    }
  }
