package impl.manipulators;

import Sight.Agents.Agent;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

/**
 * Built-in RNA translator: translates the nucleotide sequence (RNA or DNA, U = T) into protein
 * with the standard genetic code, from its first base. Stop codons give '*', codons with
 * unknown letters 'X'; white space is ignored.
 */
public class translator extends Agent implements Serializable
  {
  public static class Request extends Sight.Request implements Serializable
    {
    public String Sequence="";
    }

  public static class Record extends Sight.Record implements Serializable
    {
    public String Protein;
    }

  public static class Result extends Sight.Result implements Serializable
    {
    public Record[] a;
    public CharSequence getReportForRecord(Object o,int level)
      {
      Record r=(Record)o;
      if(level==0) return r.Protein.length()+" aa";
      return " protein: "+r.Protein;
      }
    }

  /** Amino acids of the codons, in the order TTT, TTC, TTA, TTG, TCT, ... (bases T, C, A, G). */
  static final String CODE="FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
  static final String BASES="TCAG";

  public translator()
    {
    setDescription("Translates the RNA (or DNA) sequence into the protein sequence.");
    }

  public dStructure getRequestDds()
    {
    return new Records(false,new dField[]{new dField("Sequence","CharSequence","RNA or DNA sequence","")});
    }

  public dStructure getResultDds()
    {
    return new Records(true,new dField[]{new dField("Protein","CharSequence","Protein sequence","")});
    }

  public Object go(Object request,String key) throws Exception
    {
    String s=((Request)request).Sequence;
    s=(s==null?"":s).replaceAll("\\s","").toUpperCase().replace('U','T');
    StringBuffer b=new StringBuffer();
    for(int i=0;i+3<=s.length();i+=3)
      {
      int c=0;
      for(int k=0;k<3 && c>=0;k++)
        {
        int n=BASES.indexOf(s.charAt(i+k));
        c=n<0?-1:c*4+n;
        }
      b.append(c<0?'X':CODE.charAt(c));
      }
    Record rec=new Record();
    rec.Protein=b.toString();
    Result r=new Result();
    r.a=new Record[]{rec};
    return r;
    }
  }
