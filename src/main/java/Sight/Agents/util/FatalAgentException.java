package Sight.Agents.util;

/**
 * A failure that retrying will not mend: the agent gives up at once.
 */
public class FatalAgentException extends Exception {

  public FatalAgentException(String msg) {
    super(msg);
  }

  public FatalAgentException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
