/*
 * Tests Text against the regular expression Pattern and returns one record with the text and its
 * first match, or no records. A null Text is searched as empty. A null Pattern is compiled as the
 * empty expression, which matches anywhere.
 */
package impl.manipulators;

import Sight.Agents.Agent;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;
import java.util.regex.Matcher;

/**
 * Built-in string filter: passes its text on (one record) only if the regular expression
 * Pattern is found in it; otherwise its result has no records, so the robots below it do not
 * run for this input.
 */
public class stringFilter extends Agent implements Serializable
  {
  public static class Request extends Sight.Request implements Serializable
    {
    public String Text="";
    public String Pattern=".*";
    }

  public static class Record extends Sight.Record implements Serializable
    {
    public String Text;
    public String Match;
    }

  public static class Result extends Sight.Result implements Serializable
    {
    public Record[] a;
    public CharSequence getReportForRecord(Object o,int level)
      {
      Record r=(Record)o;
      // Level 0 shows only the match.
      return level==0?r.Match:" matches: "+r.Match+" in "+r.Text;
      }
    }

  public stringFilter()
    {
    setDescription("Passes only the records where the field matches the regular expression.");
    }

  public dStructure getRequestDds()
    {
    return new Records(false,new dField[]{
      new dField("Text","CharSequence","Text to test",""),
      new dField("Pattern",null,"Regular expression",".*")});
    }

  public dStructure getResultDds()
    {
    return new Records(true,new dField[]{
      new dField("Text","CharSequence","Text",""),
      new dField("Match","CharSequence","Matching part","")});
    }

  public Object go(Object request,String key) throws Exception
    {
    Request q=(Request)request;
    String text=q.Text==null?"":q.Text;
    // The pattern is compiled on each call, and an invalid expression throws
    // PatternSyntaxException out of go.
    Matcher m=java.util.regex.Pattern.compile(q.Pattern==null?"":q.Pattern).matcher(text);
    Result r=new Result();
    // find searches anywhere in the text rather than matching the whole text. The default ".*"
    // succeeds even on empty text, with match "".
    if(m.find())
      {
      Record rec=new Record();
      rec.Text=text;
      // Only the first match is kept: Text "abcabc" with Pattern "b." gives "bc".
      rec.Match=m.group();
      r.a=new Record[]{rec};
      }
     else r.a=new Record[0];
    return r;
    }
  }
