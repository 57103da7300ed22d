package Sight.Agents;

/**
 * Base of the agents whose remote service answers in XML (see
 * Sight.Agents.Prototypes.xml_based_agent, which reads, transforms and parses
 * the reply).
 */
public abstract class xml_Agent extends Agent {

  public xml_Agent() {
  }
}
