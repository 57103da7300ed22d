package Sight.Agents.Redirectors;

import java.io.Serializable;

/**
 * Base of the redirectors: a Reusable one is shared as it is, others are
 * copied for each redirection system.
 */
public abstract class Redirector implements RedirectionProvider, Cloneable, Serializable {

  public abstract Redirection getRedirection(String html);

  public RedirectionProvider getCopy() throws Exception {
    if (this instanceof Reusable)
      return this;
    return (RedirectionProvider) clone();
  }
}
