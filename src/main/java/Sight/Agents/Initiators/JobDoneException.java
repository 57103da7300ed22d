package Sight.Agents.Initiators;

/**
 * Thrown by an initiator when it has no more tasks; the message says why.
 */
public class JobDoneException extends Exception {

  public JobDoneException(String message) {
    super(message);
  }
}
