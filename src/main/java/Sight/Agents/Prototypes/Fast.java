package Sight.Agents.Prototypes;

/**
 * Marks an agent quick enough to run its tasks on the caller's thread.
 */
public interface Fast {
}
