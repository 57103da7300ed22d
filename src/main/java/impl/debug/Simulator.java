package impl.debug;

import Sight.Agents.Agent;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

/**
 * Debug simulator: stands for a remote robot when a team is tested. After waiting Delay
 * milliseconds it returns Records records, each naming the simulator, its input and the
 * record number, so the data flow through the team can be followed in the reports.
 */
public class Simulator extends Agent implements Serializable
  {
  public static class Request extends Sight.Request implements Serializable
    {
    public String Input="input";
    public String Records="2";
    public String Delay="0";
    }

  public static class Record extends Sight.Record implements Serializable
    {
    public String Output;
    public String Index;
    }

  public static class Result extends Sight.Result implements Serializable
    {
    public Record[] a;
    public CharSequence getReportForRecord(Object o,int level)
      {
      Record r=(Record)o;
      return level==0?r.Index:" "+r.Output+" ";
      }
    }

  String name;

  public Simulator()
    {
    this("Simulator");
    }

  /** A simulator that calls itself name. */
  public Simulator(String _name)
    {
    name=_name;
    setDescription("Debug simulator: returns made-up records naming its input.");
    }

  public String getAgentName() {return name;}

  public dStructure getRequestDds()
    {
    return new Records(false,new dField[]{
      new dField("Input","CharSequence","Input","input"),
      new dField("Records",null,"Number of records to return","2"),
      new dField("Delay",null,"Milliseconds to wait","0")});
    }

  public dStructure getResultDds()
    {
    return new Records(true,new dField[]{
      new dField("Output","CharSequence","Output",""),
      new dField("Index",null,"Record number","")});
    }

  public Object go(Object request,String key) throws Exception
    {
    Request q=(Request)request;
    long delay=Long.parseLong(q.Delay.trim());
    if(delay>0) Thread.sleep(delay);
    int n=Integer.parseInt(q.Records.trim());
    Result r=new Result();
    r.a=new Record[n];
    for(int i=0;i<n;i++)
      {
      r.a[i]=new Record();
      r.a[i].Output=name+"("+q.Input+")#"+i;
      r.a[i].Index=""+i;
      }
    p(name+" made "+n+" records for "+q.Input);
    return r;
    }
  }
