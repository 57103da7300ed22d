package Sight.Agents.Initiators;

import Sight.Agents.Agent;
import Sight.Agents.util.Pind;
import Sight.util.Caching.Cache;

import java.io.Serializable;

/**
 * The root of every team: it yields one task after another (go(null) or next())
 * until it throws JobDoneException. The team program starts it with its own
 * arguments through initialize.
 */
public abstract class TaskInitiator extends Agent {

  /** One task: the initiator's result and its key. */
  public static class Result implements Serializable {
    public Object result;
    public String key;

    /**
     * The key of the task. When none was set, it is made from the full report
     * of the result, so that different tasks get different keys.
     */
    public String getKey() {
      if (key == null && result instanceof Sight.Result)
        return "t" + Long.toHexString(Cache.getSignature(((Sight.Result) result).getReport(2)));
      return key;
    }
  }

  /** Prepares the initiator from the program's arguments. */
  public void initialize(String[] args) throws Exception {
  }

  /** The next task, a Sight.Result; JobDoneException when there are no more. */
  public abstract Object go(Object null_required) throws JobDoneException;

  /** The next task with its key. */
  public Result next() throws JobDoneException {
    Result r = new Result();
    r.result = go(null);
    r.key = r.getKey();
    Pind.setTaskId(r.key);
    return r;
  }

  /**
   * The value that follows the option (e.g. "-f") in the arguments, or null.
   */
  public static String getOption(String[] args, String option) {
    if (args != null)
      for (int i = 0; i + 1 < args.length; i++)
        if (args[i].equals(option))
          return args[i + 1];
    return null;
  }
}
