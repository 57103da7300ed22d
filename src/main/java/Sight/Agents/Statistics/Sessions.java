package Sight.Agents.Statistics;

import java.util.Iterator;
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

  /** Number of sessions recorded for the agent. */
  public static synchronized long getSessions(String agentName) {
    long[] s = (long[]) sessions.get(agentName);
    return s == null ? 0 : s[0];
  }

  /** One line per agent: name, sessions, total and mean time. */
  public static synchronized String getReport() {
    StringBuffer b = new StringBuffer();
    for (Iterator iter = sessions.entrySet().iterator(); iter.hasNext();) {
      Map.Entry e = (Map.Entry) iter.next();
      long[] s = (long[]) e.getValue();
      b.append(e.getKey()).append(": ").append(s[0]).append(" sessions, ").append(s[1])
          .append(" ms, ").append(s[1] / s[0]).append(" ms each\n");
    }
    return b.toString();
  }
}
