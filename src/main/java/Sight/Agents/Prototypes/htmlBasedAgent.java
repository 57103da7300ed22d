package Sight.Agents.Prototypes;

import Sight.Agents.Agent;
import Sight.Agents.Redirectors.preScan;
import Sight.Structures.AMap;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Base of the agents that post a form, follow the redirections of the reply
 * and make a record of each row they cut out of the page it leads to
 * (tableBasedAgent, signatureBasedAgent, preformattedResponseAgent).
 */
public abstract class htmlBasedAgent extends Agent {

  public preScan preScan;

  protected abstract AMap getFormParameters(Object req);

  public abstract Sight.Record createRecord(String[] raw) throws Exception;

  public abstract Class getRecordClass();

  public abstract Sight.Result resultFromString(String html) throws Exception;

  /** The rows of the page, each a String[] of its raw values. */
  abstract ArrayList getRows(String html) throws Exception;

  public Object go(Object request, String key) throws Exception {
    Object result = get_cache(key);
    if (result != null)
      return result;
    result = resultFromString(preScan.read(this, getFormParameters(request)));
    put_cache(key, result);
    return result;
  }

  /** One record of each row, in an array of getRecordClass(). */
  public Object[] createResultArray(String html) throws Exception {
    ArrayList rows = getRows(html);
    Object[] a = (Object[]) Array.newInstance(getRecordClass(), rows.size());
    for (int i = 0; i < a.length; i++)
      a[i] = createRecord((String[]) rows.get(i));
    return a;
  }
}
