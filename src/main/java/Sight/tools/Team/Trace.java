package Sight.tools.Team;

import Sight.Record;
import Sight.Request;

/**
 * The chain of steps (cell, request, response record) that led from the root of the agTree to
 * a task. get(0) is the step of the nearest master, get(1) the step before it, and so on; the
 * generated makeTask code reads the fields of those steps.
 */
public class Trace {

  /** One step of the chain: the master cell, the request it ran and one record of its answer. */
  public static class Step {
    public agCell cell;
    public Request request;
    public Record response_record;
    /** Index of the record in the master's answer, and the number of records there. */
    public int index, count;
  }

  Step[] steps = new Step[0];
  Request currentRequest, currentMasterRequest;

  public Trace() {
  }

  /**
   * A new trace, one step longer than this one; this trace is left as it is. The current
   * requests are not carried over.
   */
  public Trace Extend(agCell cell, Request request, Record record, int idx, int n) {
    Step s = new Step();
    s.cell = cell;
    s.request = request;
    s.response_record = record;
    s.index = idx;
    s.count = n;
    Trace t = new Trace();
    t.steps = new Step[steps.length + 1];
    t.steps[0] = s;
    System.arraycopy(steps, 0, t.steps, 1, steps.length);
    return t;
  }

  /** A copy sharing the steps, with the same current requests. */
  public Trace Clone() {
    Trace t = new Trace();
    t.steps = steps;
    t.currentRequest = currentRequest;
    t.currentMasterRequest = currentMasterRequest;
    return t;
  }

  /** The step at the given distance from the current cell (0 = the nearest master). */
  public Step get(int distance) {
    if (distance < 0 || distance >= steps.length)
      throw new IndexOutOfBoundsException("The trace has " + steps.length
          + " steps, no step at distance " + distance);
    return steps[distance];
  }

  public Request getCurrentRequest() {
    return currentRequest;
  }

  public void setCurrentRequest(Request r) {
    currentRequest = r;
  }

  public Request getCurrentMasterRequest() {
    return currentMasterRequest;
  }

  public void setCurrentMasterRequest(Request r) {
    currentMasterRequest = r;
  }
}
