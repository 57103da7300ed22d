package Sight.Agents;

/**
 * A submitted request: the agent runs it on its own thread, and getResult
 * waits for the result.
 */
public class Request {

  Object result;
  Exception failure;
  Thread runner;

  protected Request() {
  }

  public static Request submit(final Agent agent, final Sight.Request request, final String key) {
    final Request r = new Request();
    r.runner = new Thread(agent.getAgentName() + ":" + key) {
      public void run() {
        try {
          r.result = agent.go(request, key);
        }
        catch (Exception exc) {
          r.failure = exc;
        }
      }
    };
    r.runner.start();
    return r;
  }

  /** Waits until the agent is done; returns its result or throws its failure. */
  public Object getResult() throws Exception {
    runner.join();
    if (failure != null)
      throw failure;
    return result;
  }
}
