package Sight.Agents.Initiators;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * An initiator that reads its tasks from a file: the file that follows "-f"
 * in the arguments (as the team builder's run command gives it), else the
 * first argument. Without a file the reader stays null.
 */
public abstract class FileReadTaskInitiator extends TaskInitiator {

  public BufferedReader reader;

  public void initialize(String[] args) throws Exception {
    String file = getOption(args, "-f");
    if (file == null && args != null && args.length > 0 && !args[0].startsWith("-"))
      file = args[0];
    if (file != null) {
      p("Reading tasks from " + file);
      reader = new BufferedReader(new FileReader(file));
    }
  }
}
