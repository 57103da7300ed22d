package Sight.Agents.Redirectors;

/**
 * Something that finds in a page the redirection it asks for.
 */
public interface RedirectionProvider {

  /** The redirection the page asks for, or null if it asks for none. */
  Redirection getRedirection(String html);

  /** A provider to use in another redirection system. */
  RedirectionProvider getCopy() throws Exception;
}
