package Sight.Agents.Redirectors;

/**
 * Marks a redirector that keeps no state, so one instance can be shared by
 * all redirection systems instead of copied.
 */
public interface Reusable {
}
