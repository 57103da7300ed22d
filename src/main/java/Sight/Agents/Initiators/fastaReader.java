package Sight.Agents.Initiators;

import Sight.Agents.util.Pind;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.Output;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reads a FASTA file (named as for FileReadTaskInitiator) and yields one task
 * per entry: its name (the header up to the first blank), the rest of the
 * header and the sequence.
 */
public class fastaReader extends FileReadTaskInitiator implements Serializable {

  public static class Record extends Sight.Record implements Serializable {
    public CharSequence Name;
    public CharSequence Description;
    public CharSequence Sequence;
  }

  public static class Result extends Sight.Result implements Serializable {
    public Record[] a;

    public CharSequence getReportForRecord(Object ro, int level) {
      Record r = (Record) ro;
      switch (level) {
        case 0:
          return r.Name + " ";
        case 1:
          return r.Name + " (" + r.Sequence.length() + ") ";
        default:
          return ">" + r.Name + " " + r.Description + "\n" + r.Sequence + " ";
      }
    }
  }

  /** The header line of the next entry, read ahead while reading the previous one. */
  String header;

  public dStructure getResultDds() {
    return new Records(true, new dField[] {
        new dField("Name", "CharSequence", "Name of the sequence", ""),
        new dField("Description", "CharSequence", "Rest of the header line", ""),
        new dField("Sequence", "CharSequence", "Sequence", "")
    });
  }

  public Object go(Object null_required) throws JobDoneException {
    if (reader == null)
      throw new JobDoneException("Input stream not opened.");
    try {
      String s;
      while (header == null) {
        s = reader.readLine();
        if (s == null) {
          Output.a("End of file reached.");
          Pind.TaskIsRunning = false;
          throw new JobDoneException("End of file reached.");
        }
        if (s.startsWith(">"))
          header = s.substring(1).trim();
      }
      Record r = new Record();
      int blank = header.indexOf(' ');
      r.Name = blank < 0 ? header : header.substring(0, blank);
      r.Description = blank < 0 ? "" : header.substring(blank + 1).trim();
      header = null;
      StringBuffer b = new StringBuffer();
      while ((s = reader.readLine()) != null) {
        if (s.startsWith(">")) {
          header = s.substring(1).trim();
          break;
        }
        for (int i = 0; i < s.length(); i++)
          if (!Character.isWhitespace(s.charAt(i)))
            b.append(s.charAt(i));
      }
      r.Sequence = b.toString();
      Result rt = new Result();
      rt.a = new Record[] { r };
      return rt;
    }
    catch (IOException exc) {
      exc.printStackTrace();
      throw new JobDoneException("Unexpected io exception.");
    }
  }

  /** The key is the name of the entry. */
  public TaskInitiator.Result next() throws JobDoneException {
    TaskInitiator.Result r = new TaskInitiator.Result();
    Result rr = (Result) go(null);
    r.result = rr;
    r.key = rr.a[0].Name.toString();
    Pind.setTaskId(r.key);
    return r;
  }

  /** Prints the entries of the FASTA file given by the arguments. */
  public static void main(String[] args) {
    try {
      fastaReader f = new fastaReader();
      f.initialize(args);
      while (true)
        System.out.println(f.getReport(f.next().result, 2));
    }
    catch (Exception exc) {
      System.out.println(exc.getMessage());
    }
  }
}
