package impl.manipulators;

import Sight.Agents.Agent;
import Sight.Log.LogFileOpener;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Date;

/**
 * Built-in annotation event listener: every request that reaches it is an event at the place
 * where it is connected. It stores the event's message, with the time and the task key, in the
 * log file "SignalMan" of the log folder, and passes the message on.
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
    }

  public static class Result extends Sight.Result implements Serializable
    {
    public Record[] a;
    public CharSequence getReportForRecord(Object o,int level)
      {
      Record r=(Record)o;
      if(level==0) return r.Message;
      return " event at "+r.Time+": "+r.Message;
      }
    }

  public SignalMan()
    {
    setDescription("Stores the messages about the events that occur where it is connected.");
    }

  public dStructure getRequestDds()
    {
    return new Records(false,new dField[]{new dField("Message","CharSequence","Event message","")});
    }

  public dStructure getResultDds()
    {
    return new Records(true,new dField[]{
      new dField("Message","CharSequence","Message",""),
      new dField("Time",null,"Time","")});
    }

  public Object go(Object request,String key) throws Exception
    {
    Record rec=new Record();
    rec.Message=((Request)request).Message;
    rec.Time=new Date().toString();
    PrintStream log=LogFileOpener.Append("SignalMan");
    log.println(rec.Time+"\t"+key+"\t"+rec.Message);
    log.close();
    Result r=new Result();
    r.a=new Record[]{rec};
    return r;
    }
  }
