package Sight.tools.xPlain;

import Sight.Agents.util.FatalAgentException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cuts records out of a preformatted block: after far_start, the text from
 * top to bottom (null: the end of the page); each non-blank line is a record
 * of at most Columns whitespace-separated columns (the last takes the rest).
 */
public class multiSignatures implements Serializable {

  public String far_start;
  public String top;
  public String bottom;
  public int Columns;

  public multiSignatures() {
  }

  /** The records, each a String[] of the columns of one line. */
  public ArrayList getRows(String html) throws FatalAgentException {
    int pos = Sight.tools.xSignature.multiSignatures.skip(html, far_start, 0);
    pos = Sight.tools.xSignature.multiSignatures.skip(html, top, pos);
    int end = html.length();
    if (bottom != null && (end = html.indexOf(bottom, pos)) < 0)
      throw new FatalAgentException("\"" + bottom + "\" not found in the reply.");
    String[] lines = html.substring(pos, end).split("\r?\n");
    ArrayList rows = new ArrayList();
    for (int i = 0; i < lines.length; i++)
      if (lines[i].trim().length() > 0)
        rows.add(lines[i].trim().split("\\s+", Math.max(Columns, 0)));
    return rows;
  }
}
