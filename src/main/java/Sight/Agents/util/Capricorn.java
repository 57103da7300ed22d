package Sight.Agents.util;

import Sight.Agents.Agent;

import java.io.IOException;

/**
 * Runs a piece of an agent's work, trying again after a pause when it fails
 * with an input/output error. A FatalAgentException, and any other failure,
 * ends it at once.
 */
public abstract class Capricorn {

  /** How many times the work is tried in all. */
  public static int attempts = 3;
  /** The pause between attempts, in milliseconds. */
  public static long pause = 2000;

  protected Agent agent;

  public Capricorn(Agent _agent) {
    agent = _agent;
  }

  public abstract Object run() throws Exception;

  public Object Try() throws Exception {
    for (int i = 1; ; i++) {
      try {
        return run();
      }
      catch (IOException exc) {
        if (i >= attempts)
          throw exc;
        agent.p("Attempt " + i + " failed (" + exc + "), trying again.");
        Thread.sleep(pause);
      }
    }
  }
}
