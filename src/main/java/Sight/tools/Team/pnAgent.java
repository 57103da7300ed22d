package Sight.tools.Team;

import Sight.Agents.Agent;
import Sight.Agents.Initiators.TaskInitiator;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.file.XMLStream;
import Sight.util.FragmentMap;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One agent of the team, shown as its own tab of the team builder.
 * <p>
 * The agent takes its tasks from its task source, the "Boss": the agent above it in the team
 * tree, or the initiator panel (Id 0). Every request field of the agent may be fed by a
 * {@link dConnection} from a field of the request or of the result record of the Boss or of
 * any agent further up. The distance of a connection's {@link dSource} counts the steps up
 * from this agent: 0 is the Boss, 1 the Boss of the Boss, and so on; so in the generated team
 * code trace.get(distance) must be the step that many levels above this agent. A request field
 * without connection takes the value the user gave it in the tab (getValues), else keeps its
 * default; the generated code should set the values first, then the connections.
 * <p>
 * The team file keeps each agent as (see writeXML):
 * <pre>
 * &lt;agent id="2" name="Predotar"&gt;
 *   &lt;class&gt;impl.protein_analysers.Predotar&lt;/class&gt;
 *   &lt;location&gt;/the/file/it/was/added/from/Predotar.java&lt;/location&gt;
 *   &lt;master&gt;1&lt;/master&gt;                       (Id of the Boss, 0 = the initiator)
 *   &lt;next_to_initiator&gt;false&lt;/next_to_initiator&gt;
 *   &lt;secondary&gt;3&lt;/secondary&gt;                 (optional: Id of the secondary stream source)
 *   &lt;values&gt;&lt;Pattern&gt;[A-Z]+&lt;/Pattern&gt;...&lt;/values&gt;   (user values of request fields)
 *   &lt;connections&gt;&lt;connection&gt;...&lt;/connection&gt;...&lt;/connections&gt;  (dConnection.writeXML)
 * &lt;/agent&gt;
 * </pre>
 */
public class pnAgent extends JPanel
  {
  /** The next free Id; Id 0 is the initiator's. */
  static int nextId=1;

  /** The Id of this agent within the team. */
  public int Id;
  /** The task source: the agent (or initiator panel) this agent takes its tasks from. */
  public pnAgent Boss=null;
  /** Set when the Boss is the initiator. */
  public boolean isNextToInitiator=false;
  /** Edits the connections of the request fields. */
  public Selector selector;

  Agent agent=null;
  pnTeam team=null;
  String agentInstanceName="";
  String agentClassName=null;
  String agentClassLocation=null;
  File classFile=null;
  String masterId=null;
  pnAgent secondary=null;
  String secondaryId=null;
  /** The dConnections, one per connected request field. */
  ArrayList connections=new ArrayList();
  /** Values set by the user for request fields without connection (field name to value). */
  TreeMap values=new TreeMap();

  JTextField jInstanceName=new JTextField();
  JLabel lbClass=new JLabel();
  JLabel lbLocation=new JLabel();
  JTextArea jDescription=new JTextArea();
  JLabel lbSource=new JLabel();
  JTextArea jResult=new JTextArea();
  JButton bRemove=new JButton();

  public pnAgent()
    {
    Id=nextId++;
    selector=new Selector();
    try {jbInit();} catch(Exception exc) {exc.printStackTrace();}
    }

  /**
   * Reads the agent from its team.xml element. Its class is taken from the team file being
   * read (teamJarFile.reading), else from the class path.
   */
  public pnAgent(Node n)
    {
    this();
    NamedNodeMap at=n.getAttributes();
    Id=Integer.parseInt(at.getNamedItem("id").getNodeValue());
    if(Id>=nextId) nextId=Id+1;
    FragmentMap m=new FragmentMap(n);
    agentClassName=m.getNamedItemText("class");
    agentClassLocation=m.getNamedItemText("location");
    if(agentClassLocation!=null) lbLocation.setText("From: "+agentClassLocation);
    masterId=m.getNamedItemText("master");
    isNextToInitiator="true".equalsIgnoreCase(m.getNamedItemText("next_to_initiator"));
    secondaryId=m.getNamedItemText("secondary");
    setAgent(loadAgent(agentClassName));
    Id=Integer.parseInt(at.getNamedItem("id").getNodeValue());
    setAgentInstanceName(at.getNamedItem("name").getNodeValue());
    Node v=m.getNamedItem("values");
    if(v!=null)
      {
      NodeList l=v.getChildNodes();
      for(int i=0;i<l.getLength();i++)
        if(l.item(i).getNodeType()==Node.ELEMENT_NODE) values.put(l.item(i).getNodeName(),l.item(i).getTextContent());
      }
    Node c=m.getNamedItem("connections");
    if(c!=null)
      {
      NodeList l=c.getChildNodes();
      for(int i=0;i<l.getLength();i++)
        if(l.item(i).getNodeName().equals("connection"))
          {
          dConnection dc=new dConnection(l.item(i));
          if(dc.master!=null) connections.add(dc); // an unreadable connection was reported and is left out
          }
      }
    }

  Agent loadAgent(String name)
    {
    try
      {
      File f=teamJarFile.reading==null?null:teamJarFile.reading.getClassFile(name);
      if(f==null) return (Agent)Class.forName(name).newInstance();
      classFile=f;
      return (Agent)AgentClassLoader.loader.Load(f).newInstance();
      }catch(Exception exc)
      {
      throw new RuntimeException("Unable to load the agent class "+name,exc);
      }
    }

  private void jbInit() throws Exception
    {
    setLayout(new BorderLayout());
    JPanel p=new JPanel(new GridBagLayout());
    p.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    jInstanceName.setToolTipText("The name of this robot in the team; press Enter to apply");
    jInstanceName.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e) {jInstanceName_actionPerformed(e);}
      });
    jDescription.setEditable(false);
    jDescription.setLineWrap(true);
    jDescription.setWrapStyleWord(true);
    jDescription.setOpaque(false);
    jResult.setEditable(false);
    jResult.setOpaque(false);
    lbLocation.setFont(new Font("Dialog",Font.PLAIN,11));
    bRemove.setText("remove this robot");
    bRemove.setMargin(new Insets(0,3,0,3));
    bRemove.setToolTipText("Remove this robot and the robots below it from the team");
    bRemove.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e) {bRemove_actionPerformed(e);}
      });
    JPanel name=new JPanel(new BorderLayout(5,0));
    name.add(new JLabel("Robot"),BorderLayout.WEST);
    name.add(jInstanceName,BorderLayout.CENTER);
    name.add(bRemove,BorderLayout.EAST);
    int y=0;
    p.add(name,gbc(y++,0));
    p.add(lbClass,gbc(y++,0));
    p.add(lbLocation,gbc(y++,0));
    p.add(jDescription,gbc(y++,0));
    p.add(lbSource,gbc(y++,8));
    p.add(bold("Request fields (source of each value)"),gbc(y++,8));
    p.add(selector,gbc(y++,0));
    p.add(bold("Result fields"),gbc(y++,8));
    p.add(jResult,gbc(y++,0));
    GridBagConstraints last=gbc(y,0);
    last.weighty=1;
    p.add(new JPanel(),last);
    add(new JScrollPane(p),BorderLayout.CENTER);

    addHierarchyListener(new HierarchyListener()
      {
      public void hierarchyChanged(HierarchyEvent e)
        {
        if((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED)!=0) showTitle();
        }
      });
    }

  static GridBagConstraints gbc(int y,int top)
    {
    return new GridBagConstraints(0,y,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,
                                  GridBagConstraints.HORIZONTAL,new Insets(top,0,2,0),0,0);
    }

  static JLabel bold(String s)
    {
    JLabel l=new JLabel(s);
    l.setFont(new Font("Dialog",Font.BOLD,12));
    return l;
    }

  /** Names the tab of this agent after it. */
  void showTitle()
    {
    if(getParent() instanceof JTabbedPane)
      {
      JTabbedPane t=(JTabbedPane)getParent();
      int i=t.indexOfComponent(this);
      if(i>=0)
        {
        t.setTitleAt(i,agentInstanceName);
        t.setToolTipTextAt(i,getAgentClassName());
        }
      }
    }

  public void setAgent(Agent a)
    {
    agent=a;
    if(a instanceof TaskInitiator) Id=0;
    agentClassName=a.getClass().getName();
    lbClass.setText("Class: "+agentClassName);
    String d=a.getDescription();
    jDescription.setText(d==null?"":d);
    StringBuffer b=new StringBuffer();
    dField[] f=fields(resultDds());
    for(int i=0;i<f.length;i++)
      {
      b.append(f[i].name);
      if(f[i].description!=null) b.append(" - ").append(f[i].description);
      if(i<f.length-1) b.append('\n');
      }
    jResult.setText(f.length==0?"(none)":b.toString());
    selector.refresh();
    }

  public Agent getAgent() {return agent;}

  public void setTeam(pnTeam t) {team=t;}

  public void setAgentInstanceName(String name)
    {
    agentInstanceName=name;
    pnTeam.usedNames.add(name);
    jInstanceName.setText(name);
    showTitle();
    }

  public String getAgentInstanceName() {return agentInstanceName;}

  public String getAgentClassName()
    {
    return agent!=null?agent.getClass().getName():agentClassName;
    }

  /** Remembers the .java or .class file the agent was added from (its class is next to it). */
  public void setAgentClassLocation(String path)
    {
    agentClassLocation=path;
    classFile=path==null?null:new File(path.substring(0,path.lastIndexOf('.'))+".class");
    lbLocation.setText(path==null?"":"From: "+path);
    }

  /** The .class file the agent's class was loaded from; null for classes of the class path. */
  public File getClassFile() {return classFile;}

  /** True if the agent's result is made of standard records that other agents can use. */
  public boolean providesStandardResult()
    {
    return resultDds() instanceof Records;
    }

  dStructure resultDds()
    {
    try {return agent.getResultDds();} catch(Exception exc) {return null;}
    }

  dStructure requestDds()
    {
    try {return agent.getRequestDds();} catch(Exception exc) {return null;}
    }

  static dField[] fields(dStructure d)
    {
    if(d==null || d.getFields()==null) return new dField[0];
    return d.getFields();
    }

  /** The task source; an agent without one takes its tasks from the team's initiator. */
  public pnAgent getTaskSource()
    {
    if(Boss==null && team!=null && !(agent instanceof TaskInitiator)) return team.getInitiator();
    return Boss;
    }

  /** Sets the task source; the connections are kept as they are. */
  public void setTaskSource(pnAgent boss)
    {
    Boss=boss;
    isNextToInitiator=boss!=null && boss.getAgent() instanceof TaskInitiator;
    lbSource.setText("Takes its tasks from: "+(boss==null?"-":boss.getAgentInstanceName()
                     +" ("+boss.getAgentClassName()+")"));
    selector.refresh();
    }

  /**
   * Replaces the task source: the connections from the old one are moved to the new one where
   * it has the same field, the others are made again by autoConnect.
   */
  public void replaceTaskSource(pnAgent boss)
    {
    pnAgent old=Boss;
    setTaskSource(boss);
    for(int i=connections.size()-1;i>=0;i--)
      {
      dConnection c=(dConnection)connections.get(i);
      if(c.master.pn_agent!=old) continue;
      dStructure d=c.isRequest?boss.requestDds():boss.resultDds();
      if(has(d,c.master_field)) c.master.setPn_agent(boss);
       else connections.remove(i);
      }
    selector.autoConnect();
    }

  static boolean has(dStructure d,String field)
    {
    dField[] f=fields(d);
    for(int i=0;i<f.length;i++) if(f[i].name.equals(field)) return true;
    return false;
    }

  /** The Id of the task source, as text. */
  public String getMasterId()
    {
    if(masterId!=null) return masterId;
    return ""+(Boss==null?0:Boss.Id);
    }

  /** The secondary stream source (joined with the primary one), or null. */
  public pnAgent getSecondaryStream() {return secondary;}

  public void setSecondaryStream(pnAgent p) {secondary=p;}

  /** The connections of the request fields. */
  public dConnection[] getConnections()
    {
    return (dConnection[])connections.toArray(new dConnection[connections.size()]);
    }

  /** The connection that feeds this request field, or null. */
  public dConnection getConnection(String slaveField)
    {
    for(int i=0;i<connections.size();i++)
      {
      dConnection c=(dConnection)connections.get(i);
      if(c.slave_field.equals(slaveField)) return c;
      }
    return null;
    }

  /** The request fields that have a value given by the user (name to value). */
  public Map getValues()
    {
    return new TreeMap(values);
    }

  /** Gives the request field a value; null or "" removes it. */
  public void setValue(String field,String value)
    {
    if(value==null || value.length()==0) values.remove(field);
     else values.put(field,value);
    }

  /** Feeds the request field from the field of the given agent; a null source disconnects it. */
  public void connect(String slaveField,pnAgent source,boolean isRequest,String masterField)
    {
    dConnection old=getConnection(slaveField);
    if(old!=null) connections.remove(old);
    if(source==null) return;
    int d=distanceTo(source);
    if(d<0) throw new IllegalArgumentException(source.getAgentInstanceName()+" is not above "+agentInstanceName);
    dConnection c=new dConnection();
    c.slave_field=slaveField;
    c.master_field=masterField;
    c.isRequest=isRequest;
    c.master=new dSource(source,d);
    connections.add(c);
    }

  /** The agents above this one, the task source first. */
  public pnAgent[] getAncestors()
    {
    ArrayList l=new ArrayList();
    pnAgent p=getTaskSource();
    while(p!=null && p!=this && !l.contains(p))
      {
      l.add(p);
      p=p.getTaskSource();
      }
    return (pnAgent[])l.toArray(new pnAgent[l.size()]);
    }

  /** Steps from this agent up to the given one (0 = the task source), -1 if it is not above. */
  public int distanceTo(pnAgent p)
    {
    pnAgent[] a=getAncestors();
    for(int i=0;i<a.length;i++) if(a[i]==p) return i;
    return -1;
    }

  /** Writes this agent as an &lt;agent&gt; element (see the class comment). */
  public void writeXML(XMLStream x)
    {
    pnAgent boss=getTaskSource();
    isNextToInitiator=boss==null || boss.getAgent() instanceof TaskInitiator;
    x.open("agent","id",""+Id,"name",agentInstanceName);
    x.field("class",getAgentClassName());
    x.field("location",agentClassLocation);
    x.field("master",""+(boss==null?0:boss.Id));
    x.field("next_to_initiator",isNextToInitiator);
    if(secondary!=null) x.field("secondary",""+secondary.Id);
    if(!values.isEmpty())
      {
      x.open("values");
      for(Object k:values.keySet()) x.field((String)k,(String)values.get(k));
      x.close("values");
      }
    x.open("connections");
    for(int i=0;i<connections.size();i++)
      {
      dConnection c=(dConnection)connections.get(i);
      if(c.master.pn_agent!=null)
        {
        int d=distanceTo(c.master.pn_agent);
        if(d<0) continue;
        c.master.setPn_agent(c.master.pn_agent);
        c.master.setDistance(d);
        }
      c.writeXML(x);
      }
    x.close("connections");
    x.close("agent");
    }

  /**
   * Stores the agent's class file and those of its inner classes in the team file, under its
   * package path. Agents of the program's class path store nothing.
   */
  public void writeAgentClasses(teamJarFile t) throws Exception
    {
    if(classFile==null || !classFile.exists()) return;
    String n=getAgentClassName();
    String path=n.replace('.','/');
    String dir=path.lastIndexOf('/')>=0?path.substring(0,path.lastIndexOf('/')+1):"";
    String simple=n.substring(n.lastIndexOf('.')+1);
    File[] f=classFile.getAbsoluteFile().getParentFile().listFiles();
    for(int i=0;i<f.length;i++)
      if(f[i].getName().equals(simple+".class") || f[i].getName().startsWith(simple+"$"))
        t.store(dir+f[i].getName(),f[i]);
    }

  /** Links the connections (and the secondary stream) read from the team file to the agents. */
  public void finishConnectionsWithTeam()
    {
    for(int i=0;i<connections.size();i++)
      {
      dConnection c=(dConnection)connections.get(i);
      if(c.master==null) continue;
      pnAgent p=team.getAgentPanelById(c.master.getAgentId());
      if(p!=null) c.master.setPn_agent(p);
      }
    if(secondaryId!=null) secondary=team.getAgentPanelById(Integer.parseInt(secondaryId));
    masterId=null;
    selector.refresh();
    }

  void jInstanceName_actionPerformed(ActionEvent e)
    {
    String n=jInstanceName.getText().trim();
    if(n.equals(agentInstanceName)) return;
    if(n.length()==0 || pnTeam.usedNames.contains(n))
      {
      JOptionPane.showMessageDialog(this,"The name \""+n+"\" is empty or used by another robot.");
      jInstanceName.setText(agentInstanceName);
      return;
      }
    pnTeam.usedNames.remove(agentInstanceName);
    pnTeam.usedNames.add(n);
    setAgentInstanceName(n);
    if(team!=null) team.update();
    }

  /** Removes this agent and the agents below it from the team. */
  void bRemove_actionPerformed(ActionEvent e)
    {
    if(team==null) return;
    pnAgent[] all=team.getAgents();
    for(int i=0;i<all.length;i++)
      if(all[i]!=null && all[i]!=this && all[i].distanceTo(this)>=0) removeFromTeam(all[i]);
    removeFromTeam(this);
    team.update();
    }

  void removeFromTeam(pnAgent p)
    {
    if(p.getParent()!=null) p.getParent().remove(p);
    team.agentRemoved(p);
    }

  public String toString()
    {
    return agentInstanceName;
    }

  /**
   * The editor of the connections: one row per request field, with the choice of the field that
   * feeds it.
   */
  public class Selector extends JPanel
    {
    boolean filling=false;

    Selector()
      {
      setLayout(new GridBagLayout());
      }

    /**
     * Connects every request field that has no connection yet: to the field of the same name
     * (ignoring case) in the result (or, for a typed field, in the request) of the nearest
     * agent above; else, if
     * the field is typed (a data input) and has no default, to a field of the task source's
     * result of the same type, else to one without type (unused fields first). Other fields keep
     * their defaults.
     */
    public void autoConnect()
      {
      if(agent==null) return;
      pnAgent[] up=getAncestors();
      dField[] req=fields(requestDds());
      for(int i=0;i<req.length;i++)
        {
        if(getConnection(req[i].name)!=null) continue;
        boolean done=false;
        for(int k=0;k<up.length && !done;k++)
          {
          String r=named(fields(up[k].resultDds()),req[i].name);
          if(r!=null) {connect(req[i].name,up[k],false,r); done=true; break;}
          String q=req[i].type==null?null:named(fields(up[k].requestDds()),req[i].name);
          if(q!=null) {connect(req[i].name,up[k],true,q); done=true;}
          }
        if(!done && req[i].type!=null && up.length>0
           && (req[i].defaultValue==null || req[i].defaultValue.length()==0))
          done=byType(req[i].name,req[i].type) || byType(req[i].name,null);
        }
      refresh();
      }

    /** Connects the field to an unused (else the first) result field of the task source with this type. */
    boolean byType(String slave,String type)
      {
      pnAgent boss=getTaskSource();
      dField[] f=fields(boss.resultDds());
      String first=null;
      for(int k=0;k<f.length;k++)
        if(type==null?f[k].type==null:type.equals(f[k].type))
          {
          if(!used(boss,f[k].name)) {connect(slave,boss,false,f[k].name); return true;}
          if(first==null) first=f[k].name;
          }
      if(first!=null) connect(slave,boss,false,first);
      return first!=null;
      }

    String named(dField[] f,String name)
      {
      for(int i=0;i<f.length;i++) if(f[i].name.equalsIgnoreCase(name)) return f[i].name;
      return null;
      }

    boolean used(pnAgent source,String field)
      {
      for(int i=0;i<connections.size();i++)
        {
        dConnection c=(dConnection)connections.get(i);
        if(c.master.pn_agent==source && !c.isRequest && c.master_field.equals(field)) return true;
        }
      return false;
      }

    /** Rebuilds the rows from the agent's request fields and the current connections. */
    public void refresh()
      {
      removeAll();
      if(agent==null) return;
      dField[] req=fields(requestDds());
      pnAgent[] up=getAncestors();
      filling=true;
      for(int i=0;i<req.length;i++)
        {
        final String slave=req[i].name;
        JLabel l=new JLabel(slave+" \u2190 ");
        if(req[i].description!=null) l.setToolTipText(req[i].description);
        final JComboBox cb=new JComboBox();
        cb.setPrototypeDisplayValue(new Choice(null,false,null,"a default of some length"));
        cb.addItem(new Choice(null,false,null,req[i].defaultValue));
        dConnection c=getConnection(slave);
        Object selected=cb.getItemAt(0);
        for(int k=0;k<up.length;k++)
          for(int r=0;r<2;r++)
            {
            boolean isReq=r==1;
            if(isReq && up[k].getAgent() instanceof TaskInitiator) continue;
            dField[] f=fields(isReq?up[k].requestDds():up[k].resultDds());
            for(int j=0;j<f.length;j++)
              {
              Choice ch=new Choice(up[k],isReq,f[j].name,null);
              cb.addItem(ch);
              if(c!=null && c.master.pn_agent==up[k] && c.isRequest==isReq && f[j].name.equals(c.master_field))
                selected=ch;
              }
            }
        cb.setSelectedItem(selected);
        final JTextField val=new JTextField(10);
        val.setToolTipText("Value of "+slave+" when it is not connected");
        String given=(String)values.get(slave);
        val.setText(given!=null?given:req[i].defaultValue==null?"":req[i].defaultValue);
        val.setEnabled(c==null);
        final String def=req[i].defaultValue==null?"":req[i].defaultValue;
        val.getDocument().addDocumentListener(new DocumentListener()
          {
          public void insertUpdate(DocumentEvent e) {changed();}
          public void removeUpdate(DocumentEvent e) {changed();}
          public void changedUpdate(DocumentEvent e) {changed();}
          void changed() {if(!filling) setValue(slave,val.getText().equals(def)?null:val.getText());}
          });
        cb.addActionListener(new ActionListener()
          {
          public void actionPerformed(ActionEvent e)
            {
            if(filling) return;
            Choice ch=(Choice)cb.getSelectedItem();
            connect(slave,ch.source,ch.isRequest,ch.field);
            val.setEnabled(ch.source==null);
            }
          });
        add(l,new GridBagConstraints(0,i,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,0,1,3),0,0));
        add(cb,new GridBagConstraints(1,i,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(1,0,1,3),0,0));
        add(val,new GridBagConstraints(2,i,1,1,0.5,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(1,0,1,0),0,0));
        }
      if(req.length==0) add(new JLabel("(no request fields)"));
      filling=false;
      revalidate();
      repaint();
      }
    }

  /** One choice of a connection box: a field of an agent above, or no connection. */
  static class Choice
    {
    pnAgent source;
    boolean isRequest;
    String field;
    String def;

    Choice(pnAgent _source,boolean _isRequest,String _field,String _def)
      {
      source=_source;
      isRequest=_isRequest;
      field=_field;
      def=_def;
      }

    public String toString()
      {
      if(source==null) return "not connected"+(def==null||def.length()==0?"":" (default \""+def+"\")");
      return source.getAgentInstanceName()+(isRequest?" request ":" result ")+field;
      }
    }
  }
