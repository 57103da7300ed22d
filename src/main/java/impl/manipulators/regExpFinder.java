package impl.manipulators;

import Sight.Agents.Agent;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Built-in string fragment finder: finds every occurrence of a PROSITE-like pattern (e.g.
 * "C-x(2,4)-C-x(3)-[LIVMFYWC]", "&lt;M-{P}" ) or of a regular expression in the text, and
 * returns each with the given number of surrounding characters on both sides.
 */
public class regExpFinder extends Agent implements Serializable
  {
  public static class Request extends Sight.Request implements Serializable
    {
    public String Text="";
    public String Pattern="";
    public String Surrounding="10";
    }

  public static class Record extends Sight.Record implements Serializable
    {
    public String Fragment;
    public String Match;
    public String Position;
    }

  public static class Result extends Sight.Result implements Serializable
    {
    public Record[] a;
    public CharSequence getReportForRecord(Object o,int level)
      {
      Record r=(Record)o;
      if(level==0) return r.Position+" ";
      return " at "+r.Position+": "+r.Match+" in "+r.Fragment;
      }
    }

  public regExpFinder()
    {
    setDescription("Returns the surroundings of a PROSITE-like pattern in a string.");
    }

  public dStructure getRequestDds()
    {
    return new Records(false,new dField[]{
      new dField("Text","CharSequence","Text to search",""),
      new dField("Pattern",null,"PROSITE-like pattern or regular expression",""),
      new dField("Surrounding",null,"Characters shown on each side","10")});
    }

  public dStructure getResultDds()
    {
    return new Records(true,new dField[]{
      new dField("Fragment","CharSequence","Fragment",""),
      new dField("Match","CharSequence","Match",""),
      new dField("Position",null,"Position (from 1)","")});
    }

  /**
   * The regular expression of a PROSITE-like pattern: elements joined by '-', x = any,
   * [..] = one of, {..} = none of, (n) or (n,m) = repeats, &lt; and &gt; = the ends.
   * Anything not written in this notation is taken as a regular expression.
   */
  public static String toRegExp(String pattern)
    {
    String p=pattern.trim();
    if(p.endsWith(".")) p=p.substring(0,p.length()-1);
    if(!p.matches("[A-Zx<>\\[\\]{}(),0-9-]+")) return pattern;
    StringBuffer b=new StringBuffer();
    String[] el=p.split("-");
    for(int i=0;i<el.length;i++)
      {
      String e=el[i];
      if(e.startsWith("<")) {b.append('^'); e=e.substring(1);}
      boolean end=e.endsWith(">");
      if(end) e=e.substring(0,e.length()-1);
      String rep="";
      int a=e.indexOf('(');
      if(a>=0)
        {
        rep="{"+e.substring(a+1,e.indexOf(')'))+"}";
        e=e.substring(0,a);
        }
      if(e.equals("x")) b.append('.');
       else if(e.startsWith("{")) b.append("[^").append(e.substring(1,e.length()-1)).append(']');
       else b.append(e);
      b.append(rep);
      if(end) b.append('$');
      }
    return b.toString();
    }

  public Object go(Object request,String key) throws Exception
    {
    Request q=(Request)request;
    String text=q.Text==null?"":q.Text;
    int s=q.Surrounding==null || q.Surrounding.trim().length()==0?0:Integer.parseInt(q.Surrounding.trim());
    Matcher m=java.util.regex.Pattern.compile(toRegExp(q.Pattern)).matcher(text);
    ArrayList l=new ArrayList();
    while(m.find())
      {
      Record rec=new Record();
      rec.Match=m.group();
      rec.Position=""+(m.start()+1);
      rec.Fragment=text.substring(Math.max(0,m.start()-s),Math.min(text.length(),m.end()+s));
      l.add(rec);
      }
    Result r=new Result();
    r.a=(Record[])l.toArray(new Record[l.size()]);
    return r;
    }
  }
