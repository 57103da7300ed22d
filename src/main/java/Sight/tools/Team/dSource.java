/*
 * Identifies the master agent that a connection reads from and its distance along the trace,
 * either copied from a pnAgent or filled field by field from XML.
 */
package Sight.tools.Team;

import Sight.Agents.Initiators.TaskInitiator;

import java.io.Serializable;

public class dSource implements Serializable {
	/**
	 * Stays at -1 until an id is set.
	 */
	public int m_id = -1;
	
    public dSource (pnAgent _agent,int _distance) { 
        setPn_agent (_agent);
        setDistance(_distance);        
    }

    public dSource () {       
    };
    
    
    public boolean inRequest = false;
    public int distance;
    public int getDistance() {return distance;}
    public pnAgent getPn_agent() {return pn_agent;}
    public void setDistance(int distance) {this.distance = distance;}
    public void setPn_agent(pnAgent pn_agent) {
    	this.pn_agent = pn_agent;
    	setAgentInstanceName(pn_agent.getAgentInstanceName());
    	setAgentClassName(pn_agent.getAgentClassName());
    	setAgentId(pn_agent.Id);
    }
    
    public pnAgent pn_agent;

	private String agentClassName;
	public void setAgentClassName(String agentClassName) {
		this.agentClassName = agentClassName;
	}

	public String getAgentClassName() {
		return agentClassName;
	}

	private String agentInstanceName;
	public void setAgentInstanceName(String agentInstanceName) {
		this.agentInstanceName = agentInstanceName;
	}

	public String getAgentInstanceName() {
		return agentInstanceName;
	}

	public void setAgentId(int agentId) {
		this.m_id = agentId;
	}

	public int getAgentId() {
		// An agent that is a TaskInitiator reports id 0 whatever m_id holds.
		if (pn_agent!=null && pn_agent.getAgent() instanceof TaskInitiator) return 0;
		return m_id;
	}

}
