package impl.manipulators;

import Sight.Agents.Agent;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

/**
 * Built-in RNA translator: translates the nucleotide sequence (RNA or DNA, U = T) into protein
 * with the standard genetic code, starting at the reading frame 1, 2 or 3. Stop codons give
 * '*', codons with unknown letters 'X'; white space is ignored.
 */
public class translator extends Agent implements Serializable
  {
  public static class Request extends Sight.Request implements Serializable
    {
    public String Sequence="";
    public String Frame="1";
    }

  public static class Record extends Sight.Record implements Serializable
    {
    public String Protein;
    public String Frame;
    }

  public static class Result extends Sight.Result implements Serializable
    {
    public Record[] a;
    public CharSequence getReportForRecord(Object o,int level)
      {
      Record r=(Record)o;
      if(level==0) return r.Protein.length()+" aa";
      return " frame "+r.Frame+": "+r.Protein;
      }
    }

  /** Amino acids of the codons, in the order TTT, TTC, TTA, TTG, TCT, ... (bases T, C, A, G). */
  static final String CODE="FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
  static final String BASES="TCAG";

  public translator()
    {
    setDescription("Translates the RNA (or DNA) sequence into the protein sequence.");
    }

  public static Request getDefaultRequest() {return new Request();}

  public dStructure getRequestDds()
    {
    return new Records(false,new dField[]{
      new dField("Sequence","CharSequence","RNA or DNA sequence",""),
      new dField("Frame",null,"Reading frame (1, 2 or 3)","1")});
    }

  public dStructure getResultDds()
    {
    return new Records(true,new dField[]{
      new dField("Protein","CharSequence","Protein sequence",""),
      new dField("Frame",null,"Reading frame","")});
    }

  /** The protein of the nucleotide sequence read from the given offset (0, 1 or 2). */
  public static String translate(String nucleotides,int offset)
    {
    String s=nucleotides.replaceAll("\\s","").toUpperCase().replace('U','T');
    StringBuffer b=new StringBuffer();
    for(int i=offset;i+3<=s.length();i+=3)
      {
      int c=0;
      for(int k=0;k<3 && c>=0;k++)
        {
        int n=BASES.indexOf(s.charAt(i+k));
        c=n<0?-1:c*4+n;
        }
      b.append(c<0?'X':CODE.charAt(c));
      }
    return b.toString();
    }

  public Object go(Object request,String key) throws Exception
    {
    Request q=(Request)request;
    int frame=q.Frame==null || q.Frame.trim().length()==0?1:Integer.parseInt(q.Frame.trim());
    if(frame<1 || frame>3) throw new IllegalArgumentException("Reading frame must be 1, 2 or 3, not "+frame);
    Record rec=new Record();
    rec.Protein=translate(q.Sequence==null?"":q.Sequence,frame-1);
    rec.Frame=""+frame;
    Result r=new Result();
    r.a=new Record[]{rec};
    return r;
    }
  }
