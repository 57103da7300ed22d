/*
 * Keeps an ordered list of redirection providers and returns the first non-null Redirection any of
 * them gives for a page. By default the meta-tag redirector is tried before the JavaScript one,
 * and providers added later go to the front, so they take precedence. Clone builds a new system
 * from copies of each provider and keeps the original provider when copying throws.
 */
package Sight.Agents.Redirectors;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Entry for Redirectors
 */

public class RedirectionSystem extends Redirector implements RedirectionProvider
{

  final ArrayList redirectors;

  public RedirectionSystem()
  {
    redirectors = getDefaultRedirectorList();
  }

  public ArrayList getDefaultRedirectorList()
  {
    ArrayList r = new ArrayList(5);
    r.add(new HTML_meta_tag_redirector());
    r.add(new HTML_JavaScript_redirector());

    return r;
  }

  /**
   * Used by Clone to build a system from a prepared list; a null list is rejected with an Error.
   */
  private RedirectionSystem(ArrayList red)
  { if (red == null)
      throw new Error("REDIRECTORS ARE NULL");
    redirectors = red;
  }

  public void add(RedirectionProvider r)
  {
    // Null and providers already in the list, compared with equals, are ignored.
    if (r == null || redirectors.contains(r))
      return;
    redirectors.add(0, r);
  }

  public Redirection getRedirection(String html)
  {
    Redirection redir = null;
    Iterator iter = redirectors.iterator();
    while(iter.hasNext())
    {
      // A provider that throws is treated as finding nothing, and the next one is tried.
      try
      { redir = ((RedirectionProvider)iter.next()).getRedirection(html); }
      catch(Exception exc)
      {}

      if (redir != null)
        return redir;
    }
    return null;
  }

  //--------------------------------------------------------
  public RedirectionSystem Clone()
  {
    ArrayList nre = new ArrayList(5);
    for (Iterator iter = redirectors.iterator(); iter.hasNext(); )
    {
      RedirectionProvider re = (RedirectionProvider)iter.next();
      try
      {
        nre.add(re.getCopy());
      }
      catch(Exception exc)
      {
        exc.printStackTrace();
        System.out.println("POTENTIAL ERROR: UNABLE TO CLONE REDIRECTOR "
                 +re.getClass().getName());
        nre.add(re);
      }
    }

    return new RedirectionSystem(nre);
  }

}
