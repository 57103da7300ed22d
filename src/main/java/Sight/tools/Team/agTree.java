/*
 * Runs the agent tree as a loop driven by the root's TaskInitiator. Each pass resets all cells,
 * feeds the next initial task to the root's servants, and polls readiness with a growing wait
 * until the tree is idle or timeOut elapses. It then writes HTML reports at three detail levels,
 * plus XML when enabled. main publishes itself through instance and its thread through
 * agTreeThread, which cells need in order to interrupt the wait.
 */
package Sight.tools.Team;

import Sight.Agents.Initiators.JobDoneException;
import Sight.Agents.Initiators.TaskInitiator;
import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;
import Sight.Result;
import Sight.io.Output;
import Sight.io.file.XMLStream;
import Sight.util.incrementalWaiter;

import java.io.PrintWriter;

public class agTree {

public static long SEC = 1000;
public static long MIN = 60*SEC;	
public long waitInterval_Init = 2*60;	
/**
 * 42 × 60 × 1000 = 2,520,000 ms of waiting per task; after that the reports are written with
 * whatever has finished.
 */
public long timeOut = 42*MIN;
public rootCell root;

public void reset() {
	root.reset();
}

public void writeReport(PrintWriter p,int level) {
     try{
	 	 root.writeReport(p,level,null,0);
	 }finally{ 
	     p.flush();
     }
}

public void writeReportXML(XMLStream p) {
	p.open("task");
    try{
	     root.writeReportXML(p,null,0); 
	     p.println();
	 } catch (Exception exc) {exc.printStackTrace(); p.flush();}
	 p.flush();
     p.close("task");
}	

public void writeStructureXML(XMLStream p) {
	 // xml is null when writeXML is off, so nothing is written.
	 if (p==null) return;
     p.open("data_flow");
     root.writeStructureXML(p);
     p.close("data_flow");
}


public boolean ready(){
	  p("CHECK READY ALL TREE");
	  return root.ready();
}

public static agTree instance = null;


public Thread agTreeThread = null;

public synchronized void main() {
	agTreeThread = Thread.currentThread();
	
	instance = this;
	
	PrintWriter 
		index = new PrintWriter(LogFileOpener.OpenHTML("index")),
		sumarum = new PrintWriter(LogFileOpener.OpenHTML("sumarum")),
		details = new PrintWriter(LogFileOpener.OpenHTML("details"));
     XMLStream xml = null;
     if (writeXML) xml = LogFileOpener.OpenXML("result");                
     writeStructureXML(xml); 
     ReportWriter.writeStructureHTML(root,index);
     ReportWriter.writeStructureHTML(root,sumarum);
     ReportWriter.writeStructureHTML(root,details);

	 // Checked only after the structure output has been written; the reports are closed first.
	 if (!(root.agent instanceof TaskInitiator))
	 {
		  // The files are already open and carry the structure, so they are closed before the
		  // Error is thrown.
		  index.close(); sumarum.close(); details.close();
		  if (writeXML) { xml.close("output"); xml.close(); }
		  throw new Error("Tree must start from the instance of Agents.TaskInitiator.");
	 }
     
     TaskInitiator initiator = (TaskInitiator)root.agent;
     TaskInitiator.Result initial_task;
     Exception failure = null;
     try{
	 // A JobDoneException ends the loop as normal completion; any other exception ends it as
	 // abnormal termination.
	 while (!(Pind.registerExit)) {

	     p("Reset");
	     // Resetting first abandons runners still active from a task that timed out.
	     reset();
	     initial_task = initiator.next();
	     p("Submit next");
	     root.sendToServants((Result)initial_task.result,initial_task.key);
	     
	     incrementalWaiter waiter = new incrementalWaiter(waitInterval_Init); //maybe use binary growth later.
	     while (waiter.totalSpentTime()<timeOut){// before the time out.
	          if (ready()) {
	              p("READY");
	              break;
	          }
		      p("Waiting for "+waiter.duration+" ms");
	          waiter.sleep();
	     }

	     // write back results:
	     writeReport(index,0);
	     writeReport(sumarum,1);// html file2, "sumarum"
	     writeReport(details,2);

	     // Output XML:
	     if (writeXML) writeReportXML(xml);

	   }//of running permanently.
	  }
	  catch (JobDoneException exc){	System.out.println(exc.getMessage());}
	 catch (Exception exc) {p("ABNORMAL TERMINATION");exc.printStackTrace();failure = exc;}
     
     // Closes everything:
      if (Pind.registerExit) {
     	index.println("<hr>Premature termination by user command.");
      }else if (failure != null){
     	index.println("<hr>Abnormal termination: "+failure);
      }else{
     	index.println("<hr>The task completed."); 
      }	 
      index.close(); sumarum.close(); details.close();
      
	  if (writeXML){
         xml.close("output"); 
         xml.close();
	  }
	   
	  Pind.Net("'End of list reached.",Pind.DONE,"Finishing.");
	  // From here getTree returns null.
	  instance = null;
	  Pind.TaskIsRunning = false;
	  if (Pind.registerExit)System.exit(0);
}//of main

public void p(String msg) { Output.w("Team",msg);}

public void setWriteXML(boolean writeXML) {this.writeXML = writeXML;
}

public boolean isWriteXML() {
	return writeXML;
}

private boolean writeXML;
}
