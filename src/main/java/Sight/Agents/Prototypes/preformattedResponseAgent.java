package Sight.Agents.Prototypes;

import Sight.tools.xPlain.multiSignatures;

import java.util.ArrayList;

/**
 * An agent that posts a form and makes a record of each line of a
 * preformatted block of the reply, split into columns.
 */
public abstract class preformattedResponseAgent extends htmlBasedAgent {

  public multiSignatures signatures;

  /** One row of each line of the block. */
  ArrayList getRows(String html) throws Exception {
    return signatures.getRows(html);
  }
}
