package Sight.tools.xSignature;

import Sight.Agents.util.FatalAgentException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cuts records out of a page by signatures: after far_start, then top, up to
 * bottom (null: the end of the page), each round of the signatures gives one
 * record, one value per signature.
 */
public class multiSignatures implements Serializable {

  public String far_start;
  public String top;
  public String bottom;
  public Signature[] signatures = new Signature[0];

  public multiSignatures() {
  }

  /** The records, each a String[] of one value per signature. */
  public ArrayList getRows(String html) throws FatalAgentException {
    int pos = skip(html, far_start, 0);
    pos = skip(html, top, pos);
    int end = html.length();
    if (bottom != null && (end = html.indexOf(bottom, pos)) < 0)
      throw new FatalAgentException("\"" + bottom + "\" not found in the reply.");
    ArrayList rows = new ArrayList();
    while (signatures.length > 0) {
      String[] row = new String[signatures.length];
      for (int i = 0; i < row.length; i++) {
        int s = html.indexOf(signatures[i].start, pos);
        int e = s < 0 ? -1 : html.indexOf(signatures[i].end, s + signatures[i].start.length());
        if (e < 0 || e + signatures[i].end.length() > end)
          return rows;
        row[i] = html.substring(s + signatures[i].start.length(), e);
        pos = e + signatures[i].end.length();
      }
      rows.add(row);
    }
    return rows;
  }

  /** The position after the marker (found from pos on), or pos for a null marker. */
  public static int skip(String html, String marker, int pos) throws FatalAgentException {
    if (marker == null)
      return pos;
    int i = html.indexOf(marker, pos);
    if (i < 0)
      throw new FatalAgentException("\"" + marker + "\" not found in the reply.");
    return i + marker.length();
  }
}
