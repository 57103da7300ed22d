package Sight.util;

/**
 * Sleeps in growing steps while something is awaited: each sleep lasts one step longer than
 * the one before, up to a limit. The sleep goes through Sleeper, so Sleeper.interrupt ends it
 * early when what the waiter waits for is done.
 */
public class incrementalWaiter {

  /** Length of the next sleep, in milliseconds. */
  public long duration;
  long step;
  /** The longest sleep, in milliseconds. */
  public long maxDuration = 5000;
  long spent = 0;

  public incrementalWaiter() {
    this(100);
  }

  public incrementalWaiter(long initialMs) {
    if (initialMs < 1)
      initialMs = 1;
    duration = initialMs;
    step = initialMs;
  }

  public void sleep() {
    long start = System.currentTimeMillis();
    try {
      Sleeper.Sleep(duration);
    }
    catch (InterruptedException exc) {
      // woken early: the caller checks again
    }
    spent += System.currentTimeMillis() - start;
    duration = Math.min(duration + step, Math.max(maxDuration, step));
  }

  /** Milliseconds spent sleeping so far. */
  public long totalSpentTime() {
    return spent;
  }
}
