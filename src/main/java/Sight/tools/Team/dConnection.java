/*
 * Describes one data link in an agent tree. The slave field receives a field taken from either the
 * request or the response record of a master agent, a given distance back along the trace. The
 * link is read from an XML node, written back in the same layout, and rendered by toJava as a Java
 * statement that performs the assignment.
 */
package Sight.tools.Team;

import Sight.io.file.XMLStream;
import Sight.util.FragmentMap;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class dConnection implements Serializable{
  public String master_field, // "field" in XML
        slave_field;

  public boolean isRequest;
 
  /** Source of the master field; created when the connection is read.*/
  public dSource master;

  /**
   * Example: slave field "input", master class C, field "af_output", distance 0, response side,
   * trace name "trace" give ".input =((C.Record)
   * (trace.get(0).response_record)).af_output.toString();" with a line break before ".Record".
   */
  public String toJava(String trace_name) {
	  String master_class = master.getAgentClassName();
      if (isRequest)
      return "."+slave_field+" =(("
           +master_class+"\n           .Request) ("
           + trace_name + ".get("+master.distance+").request))."+master_field+".toString();";
      else
      return "."+ slave_field +" =((" 
      +master_class+"\n           .Record) ("
      + trace_name + ".get("+master.distance+").response_record))."+master_field+".toString();"; 
  }
  
  public String toString() { return toJava("trace"); }

  public boolean isIsRequest() {
	return isRequest;
  }

public void writeXML(XMLStream out) { 
    String master_class = master.getAgentClassName(); 
            out.open("connection");
            out.open("master",
            	"name",master.getAgentInstanceName(),
                "id",""+master.getAgentId() );
            out.field("class",master_class);
            String subtype = // request or response
                  isIsRequest()?"request":"response_record";
            out.field("assign_from",subtype);
            out.field("field",master_field);
            out.field("distance",master.distance);
            out.close("master");
            out.field("slave_field",slave_field);
            out.close("connection"); 
}

  public dConnection() {}
  
  /**
   * assign_from counts as a request when it equals "request" ignoring case, and as a response
   * record otherwise. Any parse failure is printed and leaves only the fields set so far.
   */
  public dConnection(Node n) {
    try{
    	FragmentMap conn = new FragmentMap(n);
        Node n_master = conn.getNamedItem("master");
        NamedNodeMap marg = n_master.getAttributes();
        
        int m_id = Integer.parseInt(marg.getNamedItem("id").getNodeValue());
		String m_name = marg.getNamedItem("name").getNodeValue();
		
        slave_field = conn.getNamedItemText("slave_field");
        FragmentMap Master = new FragmentMap(n_master);
        isRequest = Master.getNamedItemText("assign_from").equalsIgnoreCase("request");
        master_field = Master.getNamedItemText("field");
       
        int distance =  Integer.parseInt(Master.getNamedItemText("distance"));
        master = new dSource();
        master.setDistance(distance);
        master.setAgentId(m_id);
        master.setAgentClassName(Master.getNamedItemText("class"));
        master.setAgentInstanceName(m_name);
        
     	}catch (Exception exc) { exc.printStackTrace(System.out);}
   }
}
/*
      <connection>
        <master id="1" name="...">
          <class>Sight.SR.CLUSTAL.XMLAgent.CLUSTALaf_output_n_TREE_h_fileclass</class>
          <assign_from>response_record</assign_from>
          <field>af_output</field>
          <distance>0</distance>
        </master>
        <slave_field>input</slave_field>
      </connection>
 */
