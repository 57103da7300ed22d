package Sight.Agents.Prototypes;

import Sight.Agents.Agent;
import Sight.Agents.Redirectors.preScan;
import Sight.Structures.AMap;
import Sight.tools.xSignature.multiSignatures;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * An agent that posts a form and picks its records out of the reply by the
 * text signatures around each value.
 */
public abstract class signatureBasedAgent extends Agent {

  public preScan preScan = new preScan();
  public multiSignatures signatures = new multiSignatures();

  protected abstract AMap getFormParameters(Object req);

  public abstract Sight.Record createRecord(String[] raw) throws Exception;

  public abstract Class getRecordClass();

  public abstract Sight.Result resultFromString(String html) throws Exception;

  public Object go(Object request, String key) throws Exception {
    Object result = get_cache(key);
    if (result != null)
      return result;
    result = resultFromString(preScan.read(this, getFormParameters(request)));
    put_cache(key, result);
    return result;
  }

  /** One record of each round of signatures, in an array of getRecordClass(). */
  public Object[] createResultArray(String html) throws Exception {
    ArrayList rows = signatures.getRows(html);
    Object[] a = (Object[]) Array.newInstance(getRecordClass(), rows.size());
    for (int i = 0; i < a.length; i++)
      a[i] = createRecord((String[]) rows.get(i));
    return a;
  }
}
