package Sight.Agents.Initiators;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.Serializable;

/**
 * Walks one genome region window by window, one task per window. The region
 * is given as the arguments ("id from to step overlap", e.g. "I 1 2500 1000 100")
 * or as the first line of the file after "-f", and is split by the rules of
 * idReader_simple; without step and overlap the whole region is one task.
 */
public class genomeRegion extends idReader_simple implements Serializable {

  Record[] windows;
  int next;

  public void initialize(String[] args) throws Exception {
    if (getOption(args, "-f") != null)
      super.initialize(args);
    else {
      StringBuffer b = new StringBuffer();
      for (int i = 0; args != null && i < args.length; i++)
        b.append(args[i]).append(' ');
      reader = new BufferedReader(new StringReader(b.toString()));
    }
    windows = ((idReader_simple.Result) super.go(null)).a;
    next = 0;
  }

  public Object go(Object null_required) throws JobDoneException {
    if (windows == null)
      throw new JobDoneException("The region is not given.");
    if (next >= windows.length)
      throw new JobDoneException("End of region reached.");
    idReader_simple.Result rt = new idReader_simple.Result();
    rt.a = new Record[] { windows[next++] };
    return rt;
  }

  /** Prints the windows of the region given by the arguments. */
  public static void main(String[] args) {
    try {
      genomeRegion g = new genomeRegion();
      g.initialize(args);
      while (true)
        System.out.println(g.next().getKey());
    }
    catch (Exception exc) {
      System.out.println(exc.getMessage());
    }
  }
}
