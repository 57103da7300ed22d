/*
 * Cuts a 1-based inclusive substring From..To out of Sequence and returns it with the bounds
 * actually used. go turns a blank From into 1 and a blank To into the sequence length. It then
 * clamps both into the sequence and returns no records when the clamped From exceeds To.
 */
package impl.manipulators;

import Sight.Agents.Agent;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

/**
 * Built-in sequence range selector: returns the part From..To of the sequence (1-based, both
 * ends included; an empty To means the end). The range is clipped to the sequence; a range
 * outside it gives no records.
 */
public class rangeSelector extends Agent implements Serializable
  {
  public static class Request extends Sight.Request implements Serializable
    {
    public String Sequence="";
    public String From="1";
    public String To="";
    }

  public static class Record extends Sight.Record implements Serializable
    {
    public String Sequence;
    public String From;
    public String To;
    }

  public static class Result extends Sight.Result implements Serializable
    {
    public Record[] a;
    public CharSequence getReportForRecord(Object o,int level)
      {
      Record r=(Record)o;
      if(level==0) return r.From+"-"+r.To;
      return " region "+r.From+"-"+r.To+": "+r.Sequence;
      }
    }

  public rangeSelector()
    {
    setDescription("Selects the region From-To of the sequence.");
    }

  public dStructure getRequestDds()
    {
    return new Records(false,new dField[]{
      new dField("Sequence","CharSequence","Sequence",""),
      new dField("From",null,"First position (from 1)","1"),
      new dField("To",null,"Last position (empty: the end)","")});
    }

  public dStructure getResultDds()
    {
    return new Records(true,new dField[]{
      new dField("Sequence","CharSequence","Subsequence",""),
      new dField("From",null,"From",""),
      new dField("To",null,"To","")});
    }

  public Object go(Object request,String key) throws Exception
    {
    Request q=(Request)request;
    String s=q.Sequence==null?"":q.Sequence;
    // A non-blank From or To that is not an integer throws NumberFormatException out of go.
    int from=q.From==null || q.From.trim().length()==0?1:Integer.parseInt(q.From.trim());
    int to=q.To==null || q.To.trim().length()==0?s.length():Integer.parseInt(q.To.trim());
    // For a 10-character sequence, From 0 and To 15 become 1 and 10.
    from=Math.max(from,1);
    to=Math.min(to,s.length());
    Result r=new Result();
    // This case covers an empty sequence (to becomes 0), a From past the end, and a To before
    // From.
    if(from>to) r.a=new Record[0];
     else
      {
      Record rec=new Record();
      // From 3, To 5 becomes substring(2,5), which is three characters.
      rec.Sequence=s.substring(from-1,to);
      // The reported bounds are the clamped ones, so they can differ from the request.
      rec.From=""+from;
      rec.To=""+to;
      r.a=new Record[]{rec};
      }
    return r;
    }
  }
