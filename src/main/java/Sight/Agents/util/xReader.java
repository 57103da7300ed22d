package Sight.Agents.util;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * The reader of a remote service's reply, as the agents' OpenReader return it.
 */
public class xReader extends BufferedReader {

  public xReader(Reader in) {
    super(in);
  }
}
