/*
 * Tests one value against an optional closed interval and returns a Result holding either that
 * value or no records. go parses Value as a double. When that fails it logs through p and returns
 * the empty result. Min and Max are parsed only when they are not blank.
 */
package impl.manipulators;

import Sight.Agents.Agent;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

/**
 * Built-in numeric filter: passes its value on (one record) only if it is a number within
 * [Min, Max]; an empty bound is open. Otherwise its result has no records.
 */
public class numberFilter extends Agent implements Serializable
  {
  public static class Request extends Sight.Request implements Serializable
    {
    public String Value="";
    public String Min="";
    public String Max="";
    }

  public static class Record extends Sight.Record implements Serializable
    {
    public String Value;
    }

  public static class Result extends Sight.Result implements Serializable
    {
    public Record[] a;
    public CharSequence getReportForRecord(Object o,int level)
      {
      return (level==0?"":" value in range: ")+((Record)o).Value;
      }
    }

  public numberFilter()
    {
    setDescription("Passes only the records where the field is a number within the given interval.");
    }

  public dStructure getRequestDds()
    {
    return new Records(false,new dField[]{
      new dField("Value","CharSequence","Value to test",""),
      new dField("Min",null,"Lowest value passed (empty: no limit)",""),
      new dField("Max",null,"Highest value passed (empty: no limit)","")});
    }

  public dStructure getResultDds()
    {
    return new Records(true,new dField[]{new dField("Value","CharSequence","Value","")});
    }

  public Object go(Object request,String key) throws Exception
    {
    Request q=(Request)request;
    Result r=new Result();
    // Starts empty so that both a parse failure and a failed range test return no records.
    r.a=new Record[0];
    double v;
    try
      {
      v=Double.parseDouble(q.Value.trim());
      }catch(Exception exc)
      {
      p("Not a number: "+q.Value);
      return r;
      }
    // NaN is tested on its own because with both bounds blank no comparison runs at all. A
    // non-numeric bound throws NumberFormatException out of go. Example: Value " 5 ", Min "1" and
    // a blank Max pass.
    if(!Double.isNaN(v) && (empty(q.Min) || v>=Double.parseDouble(q.Min.trim()))
       && (empty(q.Max) || v<=Double.parseDouble(q.Max.trim())))
      {
      Record rec=new Record();
      // Keeps the trimmed text rather than the parsed double, so "5.0" stays "5.0".
      rec.Value=q.Value.trim();
      r.a=new Record[]{rec};
      }
    return r;
    }

  /**
   * Null or whitespace-only text means an open bound.
   */
  static boolean empty(String s) {return s==null || s.trim().length()==0;}
  }
