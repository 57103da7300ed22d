package impl.manipulators;

import Sight.Agents.Agent;
import Sight.Log.LogFileOpener;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Built-in annotation event listener: every request that reaches it is an event at the place
 * where it is connected. It stores the event's message, with the time and its number, in its
 * list (getEvents) and in the log file "SignalMan" of the log folder, and passes the message on.
 */
public class SignalMan extends Agent implements Serializable
  {
  public static class Request extends Sight.Request implements Serializable
    {
    public String Message="";
    }

  public static class Record extends Sight.Record implements Serializable
    {
    public String Message;
    public String Time;
    public String Number;
    }

  public static class Result extends Sight.Result implements Serializable
    {
    public Record[] a;
    public CharSequence getReportForRecord(Object o,int level)
      {
      Record r=(Record)o;
      if(level==0) return "event "+r.Number;
      return " event "+r.Number+" at "+r.Time+": "+r.Message;
      }
    }

  transient ArrayList events=new ArrayList();

  public SignalMan()
    {
    setDescription("Stores the messages about the events that occur where it is connected.");
    }

  public static Request getDefaultRequest() {return new Request();}

  public dStructure getRequestDds()
    {
    return new Records(false,new dField[]{new dField("Message","CharSequence","Event message","")});
    }

  public dStructure getResultDds()
    {
    return new Records(true,new dField[]{
      new dField("Message","CharSequence","Message",""),
      new dField("Time",null,"Time",""),
      new dField("Number",null,"Event number","")});
    }

  /** The events stored so far, as records. */
  public synchronized Record[] getEvents()
    {
    if(events==null) events=new ArrayList();
    return (Record[])events.toArray(new Record[events.size()]);
    }

  public Object go(Object request,String key) throws Exception
    {
    Request q=(Request)request;
    Record rec=new Record();
    rec.Message=q.Message==null?"":q.Message;
    rec.Time=new Date().toString();
    synchronized(this)
      {
      if(events==null) events=new ArrayList();
      events.add(rec);
      rec.Number=""+events.size();
      }
    PrintStream log=LogFileOpener.Append("SignalMan");
    log.println(rec.Time+"\t"+key+"\t"+rec.Message);
    log.close();
    Result r=new Result();
    r.a=new Record[]{rec};
    return r;
    }
  }
