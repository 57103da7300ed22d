package Sight.Agents.Prototypes;

import Sight.tools.xSignature.multiSignatures;

import java.util.ArrayList;

/**
 * An agent that posts a form and picks its records out of the reply by the
 * text signatures around each value.
 */
public abstract class signatureBasedAgent extends htmlBasedAgent {

  public multiSignatures signatures;

  /** One row of each round of signatures. */
  ArrayList getRows(String html) throws Exception {
    return signatures.getRows(html);
  }
}
