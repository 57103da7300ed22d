package Sight.Agents.Statistics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Time spent by each agent on its remote sessions: the number of sessions and
 * their total duration, per agent name.
 */
public class Sessions {

  /** Agent name to long[] {sessions, total milliseconds}. */
  static Map sessions = new TreeMap();

  /** Records one session of the agent that took the given time. */
  public static synchronized void update(String agentName, long elapsedMillis) {
    long[] s = (long[]) sessions.get(agentName);
    if (s == null)
      sessions.put(agentName, s = new long[2]);
    s[0]++;
    s[1] += elapsedMillis;
  }
}
