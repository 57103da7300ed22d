package Sight.tools.Team;

import Sight.Result;

import java.util.ArrayList;

/**
 * The results a cell got during one task, kept per run key in the order they came.
 * Runner threads add to it, so its methods are synchronized.
 */
public class storedResult {

  ArrayList keys = new ArrayList();
  ArrayList results = new ArrayList();

  public storedResult() {
  }

  /** Keeps the results of one run; a second run with the same key replaces the first. */
  public synchronized void add(Result[] r, String key) {
    int i = keys.indexOf(key);
    if (i >= 0)
      results.set(i, r);
    else {
      keys.add(key);
      results.add(r);
    }
  }

  public synchronized void clear() {
    keys.clear();
    results.clear();
  }

  public synchronized int size() {
    return keys.size();
  }

  public synchronized String getKey(int i) {
    return (String) keys.get(i);
  }

  public synchronized Result[] get(int i) {
    return (Result[]) results.get(i);
  }
}
