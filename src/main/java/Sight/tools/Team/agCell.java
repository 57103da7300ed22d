/*
 * Represents one node of an agent tree and drives its runs. submit waits until the node and its
 * servants are idle, then turns each record of the master's result into a trace carrying a
 * request. That request comes from makeTask, or from the confluence when a secondary master
 * exists. A runner calls the agent once per trace, forwards each non-null result to every
 * servant's submit and to every secondary servant's confluence, and then marks the cell done,
 * which wakes the tree thread. ready() checks this state recursively, and reset() clears it.
 */
package Sight.tools.Team;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Fast;
import Sight.Agents.util.Pind;
import Sight.Record;
import Sight.Request;
import Sight.Result;
import Sight.io.Output;
import Sight.io.file.XMLStream;
import Sight.util.Sleeper;
import Sight.util.incrementalWaiter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
The node class of the agTree.
*/
public class agCell {

/**
 * Global switch: when true, Fast agents run on the submitting thread instead of a new runner
 * thread.
 */
public static boolean FAST_ALLOWED = true; 

 public agCell master, secondary_master;
 ArrayList Servants;
 ArrayList Secondary_servants;
 /**
  * When true, only the first record of the master result yields a task unless secondary servants
  * exist; see ariseTask.
  */
 public boolean firstOnly = false;
 
 public Agent agent; 

 protected String given = null; 
 
 public boolean clean = true;
 public boolean submitted = false;
 public storedResult result = new storedResult();
 
 public boolean error = false;
 public boolean done = false;
 /**
  * Run id built in submit; resultDone compares against it, so results from a stale run are stored
  * without marking the cell done.
  */
 public String key = "";
 /**
  * Runners currently executing for this cell, ordered and deduplicated by thread name; reset flags
  * them abandoned and removes them.
  */
 Collection activeThreads = Collections.synchronizedCollection(new TreeSet(new Comparator() {
	 public int compare(Object a, Object b) {
	    Thread A = (Thread)a;
	    Thread B = (Thread)b;
		return A.getName().compareTo(B.getName());
	 }
 }));
static long runners = 1;

// Fields used for confluence edge implementation
public Confluence confluence = null;



 public agCell() {
	 Servants = new ArrayList();
 }
 
 /**
  * The type check throws an Error, which the catch below does not intercept, so it escapes
  * unwrapped; failures to instantiate are wrapped in "Unable to create the cell".
  */
 public agCell(Class agentClass) {
	this();
	try{
	      if (!Agent.class.isAssignableFrom(agentClass)){
		      throw new Error ("The instance of Sight.Agents.Agent class is required as the parameter.");
	      }
	
	agent = (Agent) (agentClass.newInstance());
	} catch (Exception exc) { throw new Error("Unable to create the cell",exc); }
	 
 }

protected void addSecondaryServant(agCell secondary_servant){
	if (secondary_servant.getSecondaryMaster()!=this) secondary_servant.setSecondaryMaster(this);
	if (Secondary_servants==null)Secondary_servants = new ArrayList();
	if (!Secondary_servants.contains(secondary_servant))
		Secondary_servants.add(secondary_servant);
}

/**
 * Keeps the link symmetric: setMaster calls back into this method, and the contains check stops
 * the servant being listed twice.
 */
protected void addServant(agCell servant){
	if (servant.master!=this) servant.setMaster(this);
	if (Servants==null)Servants = new ArrayList();
	if (!Servants.contains(servant))
		Servants.add(servant);
}

/**
 * Builds one trace per record of R. Example: three records and no secondary master give three
 * traces whose requests carry mrn 0, 1 and 2. With a secondary master the confluence may return
 * several requests per record, each on its own clone of the trace.
 */
public Trace[] ariseTask(Trace t,Result R) {
	Object[] a = R.getRecordArray();
	
	@SuppressWarnings("unchecked")
	List<Trace> requests = new ArrayList(a.length+1);
	
	for (int i=0;i<a.length;i++) {

		Trace now = t.Extend(master,t.getCurrentMasterRequest(),(Record)a[i],i,a.length);
		
		if (secondary_master!=null){// confluence edges
			if(confluence==null) throw new Error("The secondary master is set, but the confluence is not initialized.");
			Collection cr = confluence.getAllTasks(now);
			for(Iterator iter=cr.iterator();iter.hasNext();){
				Trace n = now.Clone();
				Request next = (Request)iter.next();
				next.mrn = i; // set the master-record number on the request
				
				n.setCurrentRequest(next);
				
				requests.add(n);
			}
		} else { // no confluence edges
			
            Request request = makeTask(now);
            request.mrn = i; // set the master-record number on the request
			
			now.setCurrentRequest(request);
			
			requests.add(now); 
		}
		// With secondary servants all records are still turned into traces, but only the first
		// trace is returned below; with no trace at all an empty array comes back.
		if (firstOnly) {
			if (Secondary_servants==null || Secondary_servants.size()==0) break;
		}
	}
	
	if (firstOnly){
		if (requests.size()>0)
			return new Trace[]{requests.get(0)};
	}	
	
	Trace[] t_ = new Trace[requests.size()];
	for (int i=0;i<t_.length;i++) t_[i] = requests.get(i);
	return t_;
}

/** To be overridden in non-stub derivative classes.*/
public Request makeTask(Trace t) 
throws UnsupportedOperationException {
	throw new UnsupportedOperationException();
}

/** Variant for confluence edges; must be overridden before it can be used.*/
public Request makeTask(final Trace primary_trace,final Trace secondary_trace) 
throws UnsupportedOperationException {
	throw new UnsupportedOperationException("This method MUST be overridden is called.");
}

public void setGivenName(String x) { 
	given = x;
}

/** To distinguish the names of the instances of the same agent.*/
public String getKeySuffix() {
		// Returns the given name after its last dot, e.g. "pkg.Blast" gives "Blast"; a name with
		// no dot, or whose last dot is at position 0, is returned whole. Expects given to be set
		// whenever agent is.
		if (agent!=null) {
			String name = given;
			int a = name.lastIndexOf('.');
			if (a>0) return name.substring(a+1);
			else return name;
		} else return "null";
	}

/** Runs the agent. <br>
    If ready, submits for run and returns.<br>
    If not, waits for the ready state first.<br>
*/
public synchronized void submit(Trace t,Result F,String parentKey) {
	 	System.out.println("Submit primary "+parentKey+" to "+getCellName());
	  	if (agent==null) {
	  		throw new Error("Agent is not set.");
	  		}
	    // Wait until this cell and its servants are ready.
		incrementalWaiter waiter =	new incrementalWaiter(); //maybe use binary growth later.
		while (!ready()) waiter.sleep();
	
	  	clean = false;
	  	done = false; // a second submit in the same task is not done until its own run is
	    
	    // Set the unique id for the runs of this agent:
	    String boss = F.getKey();
	    // Example: parentKey "root", suffix "Blast" and result key "abcdef" give
	    // "root/Blast:abcd"; a null result key leaves nothing after the colon.
	    if (boss==null) boss = "";
        if (boss.length()>4) 
        	boss = boss.substring(0,4);
        key = parentKey+"/"+getKeySuffix()+":"+boss;
	    
	    Trace[] task = null;
	    // A failure here is stored as an empty, erroneous result under the new key, which sets
	    // done; task stays null, so no runner starts.
	    try{
	    	task = ariseTask(t,F);
	    } catch (Exception ex){ 
	    	ex.printStackTrace();
	    	Output.e("Insufficient or inconsistent response for "+key);
	    	Output.e(ex);
	    	resultDone(new Result[0],key,true);
	    }
	    
	    if (task!=null && task.length > 0) {
	    	submitted = true;
	    	runner r = new runner(this,task,key);
	    	// The Fast path runs the whole runner, including the servants' submits, inside this
	    	// synchronized method.
	    	if (FAST_ALLOWED && agent instanceof Fast) r.run(); 
		    else r.start();
	    } else done = true;
}

/**
 * A null result, left by a failed agent call, reaches no servant at all.
 */
public void sendToServants(Trace t,Result r,String key) {
	if (r!= null)
		if (Servants!=null) {
			for (Iterator iter=Servants.iterator();iter.hasNext();) {
				agCell cell = (agCell)iter.next();
	   			cell.submit(t,r,key);
	   		}
	    }
	if (r!=null && Secondary_servants!=null) sendToSecondaryServants(t,r);
}

protected void sendToSecondaryServants(Trace t,Result r){
	if (Secondary_servants==null) return;
	Object[] a = r.getRecordArray();
	if (a==null || a.length == 0) return;
	Trace[] tasks = new Trace[a.length];
	for (int i=0;i<a.length;i++) {
      tasks[i] = t.Extend(this,t.getCurrentRequest(),(Record)a[i],i,a.length);
	}
	for (Iterator iter=Secondary_servants.iterator();iter.hasNext();) {
		agCell servant = (agCell)iter.next();
		for (int i=0;i<tasks.length;i++)
			servant.confluence.receiveSecondary(tasks[i]); // must go through all the servants
	}
}

/**
 * Results are stored under any key, but only the current run key sets done and error and
 * interrupts the tree thread so its wait loop rechecks readiness.
 */
void resultDone(Result[] sR, String key, boolean errorState) {
	    result.add(sR,key);
	    if (!key.equals(this.key)) return;
	    done = true;
	    error = errorState;
	    agTreeInterrupt();
}

 /**
  * Active runners are flagged rather than stopped: they finish their agent calls but skip
  * forwarding and resultDone. The reset then recurses into servants and the confluence.
  */
 public synchronized void reset() {
	 p("Reset "+given);
     synchronized (activeThreads) {
     for (Iterator iter = activeThreads.iterator();iter.hasNext();) {
	      runner r = (runner)iter.next();
	      r.abandoned = true;
		  iter.remove();
	      p("Leaving alone "+r.key);
     }
     }
	 result.clear();
	 error = false;
	 done = false;
	 submitted = false;
	 clean = true;
	 key = "";
	 if (Servants!=null) for (Iterator iter=Servants.iterator();iter.hasNext();) { ((agCell)iter.next()).reset(); }
	 if (confluence!=null) confluence.reset();
 }

   void waitReady() {
	   incrementalWaiter waiter =	new incrementalWaiter();
	   while (!ready()) waiter.sleep();
   }
   
/**
 * Not ready while a run is submitted but not done here or in any servant, checked recursively;
 * secondary servants are not consulted.
 */
public boolean ready() {
	   p("Check ready for "+given);
	 if (submitted && !done) {
		 p("Master "+agent.getAgentName()+" not ready ");
		 return false;
	 }
	 if (Servants!=null) 
		for (Iterator iter=Servants.iterator();iter.hasNext();) {
		  	agCell cell = (agCell)iter.next();
		  	p("Check servant "+cell.given+" of "+given);
		  	if (!cell.ready()) {
		  		p("Servant "+given+"("+cell.agent.getAgentName()+") not ready");
		  		return false;
		      }
	    }
     p(given+" ready.");
	 return true;
   }
   
public CharSequence getHyperLinkedName() {
	   return " <a href=\""+agent.getMasterURL()+"\">"+given+"</a> ";
}

public void writeReport(PrintWriter b, int rLev, String domain, int index) {
		ReportWriter.writeReport(this,b,rLev,domain,index);	
}

public void writeReportXML(XMLStream b, String domain, int index) {
		ReportWriter.writeReportXML(this,b,domain,index);
}

public void writeStructureXML(XMLStream p) {
		ReportWriter.writeStructureXML(this,p);
}

   public String getCellName() {
	   if (given!=null) return given;
	   else
	   return agent.getAgentName();
   }

  
   public void p(String msg) {Output.w("Team",msg);
} 
   
   public void agTreeInterrupt() {
	   Sleeper.interrupt(getTree().agTreeThread);
   }

   public agTree getTree() {
	   return agTree.instance;
   }

   public agCell getMaster() {
	return master;
   }

   /**
    * One master only: setting the same one again does nothing, and setting a different one throws.
    * addServant then finds the link in place and only adds to its list.
    */
   public void setMaster(agCell _master) {
	   if (master==_master) return;
	   if (master!=null) throw new Error("This can only be called once, was "+master.getCellName());
	   master = _master;
	   master.addServant(this);
   }

   public agCell getSecondaryMaster() {
	return secondary_master;
   }

   public void setSecondaryMaster(agCell _secondary_master) {
	   if (secondary_master==_secondary_master) return;
	   if (secondary_master!=null) throw new Error("This can only be called once, was "+secondary_master.getCellName());
	   secondary_master = _secondary_master;
	   secondary_master.addSecondaryServant(this);
	   System.out.println(given+" gets a secondary master "+secondary_master.given);
	   // Only now the confluence object is constructed
	   confluence = new Confluence(this);
	   confluence.start(); // So the confluence starts.
     
   }
  
public static class runner extends Thread {
	 private final agCell cell;
	 runner(agCell _cell,Trace[] _rTrace, String _key){
		 cell = _cell;
		 abandoned = false;
		 key = _key;
		 rTrace = _rTrace;
	     
	     this.setName(cell.agent.getAgentName()+" runner:"+(agCell.runners++));
	 }
	
	 String key;
	 Trace[] rTrace;
	 boolean abandoned;
	 public void run() {
	     cell.activeThreads.add(this);
	     
	     Result[] result = new Result[rTrace.length];
	     
	     for (int i=0;i<rTrace.length;i++) {
	    	String subKey = key+":"+i;
	      	cell.p("Submitting "+subKey);

	     	try {
	        if (rTrace[i]==null) throw new Exception("This should never happen!");

	     	Request req = rTrace[i].getCurrentRequest();
	     	result[i] = (Result) cell.agent.go(req,subKey);
	     	result[i].mrn = req.mrn; // Master Record Number
	     	rTrace[i].setCurrentMasterRequest(req);
	      }catch (Exception exc){ 
	    	Output.e("Exception in "+cell.given);
	     	Output.e(exc);
	     	String ems = "";
	     	try { ems = exc.getMessage(); } catch (Exception ex){}
	     	Pind.Net("Error in "+cell.given,Pind.ERROR,ems);
	     } 
	    }
	    // reset has already removed an abandoned runner from activeThreads, so it returns here
	    // without forwarding.
	    if (abandoned) {
	        cell.p(key+" done in abandoned state, run again to get value from the cache.");
	        return;
	    }
	    cell.p(key+" done.");
	    // The servants are submitted before the cell counts as done, so the tree is never seen
	    // ready between the two.
	    for (int i=0;i<result.length;i++) {
	      String runkey = key+":"+i; 
		  cell.sendToServants(rTrace[i],result[i],runkey);
	     }
	    // Marks done only if the cell's key still equals this run's key.
	    cell.resultDone(result,key,false);
	 
	    cell.activeThreads.remove(this);
     }

}
 
  
}// cell class
