package Sight.Agents.Prototypes;

import Sight.Agents.Agent;
import Sight.Structures.AMap;

import java.io.BufferedReader;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Base of the robots made by the direct result section generator: the robot submits its form
 * and builds its records directly from the reply, its result section. With <code>single</code>
 * the whole reply is one record whose raw columns are the reply's lines; otherwise every line is
 * a record whose raw columns are its tab separated cells. Blank lines are skipped.
 */
public abstract class Wrapper extends Agent {

  /** One record per result (else one per line). */
  public boolean single = true;
  /** Results are kept in the cache and taken from it. */
  public boolean caching = true;

  protected abstract AMap getFormParameters(Object req);

  public abstract Sight.Record createRecord(String[] raw) throws Exception;

  public abstract Class getRecordClass();

  public abstract Sight.Result resultFromString(String text) throws Exception;

  /** Submits the form of the request and makes the result of the reply. */
  protected Object submitForm(Object request, String key) throws Exception {
    Object result = caching ? get_cache(key) : null;
    if (result != null)
      return result;
    BufferedReader r = OpenReader(getFormParameters(request));
    if (r == null)
      throw new Exception("No reply: a POST form needs a '?' before the text it posts.");
    StringBuffer b = new StringBuffer();
    String s;
    while ((s = r.readLine()) != null)
      b.append(s).append('\n');
    r.close();
    result = resultFromString(b.toString());
    if (caching)
      put_cache(key, result);
    return result;
  }

  /** The raw records of the result section: arrays of their columns. */
  public String[][] getRawRecords(String text) {
    ArrayList lines = new ArrayList();
    String[] l = text.split("\r?\n");
    for (int i = 0; i < l.length; i++)
      if (l[i].trim().length() > 0)
        lines.add(l[i]);
    if (single)
      return new String[][] { (String[]) lines.toArray(new String[lines.size()]) };
    String[][] raw = new String[lines.size()][];
    for (int i = 0; i < raw.length; i++)
      raw[i] = ((String) lines.get(i)).split("\t");
    return raw;
  }

  /** The records of the reply, in an array of getRecordClass(). */
  public Object[] createResultArray(String text) throws Exception {
    String[][] raw = getRawRecords(text);
    Object[] a = (Object[]) Array.newInstance(getRecordClass(), raw.length);
    for (int i = 0; i < a.length; i++)
      a[i] = createRecord(raw[i]);
    return a;
  }
}
