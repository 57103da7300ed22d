package Sight.Agents.Redirectors;

import java.io.EOFException;
import java.io.Serializable;
import java.io.StringReader;

/**
 * Identifies and decodes html code which contains:
 *
 * META HTTP-EQUIV="Refresh" CONTENT="n;URL=URI_REF">
 *
 * where n is number of seconds to wait for further processing,
 * and URI_REF is absolute URL of redirect page
 *
 */

public class HTML_meta_tag_redirector extends Redirector implements Serializable, Reusable
{
  public HTML_meta_tag_redirector()
  {
  }

  public Redirection getRedirection(String html)
  {
    StringReader r = new StringReader(html);

       String tag = "!";
      try
      {
        while(true)
        {
          // [+] scan for <META
          tag = scanner.getHTMLToken(r, "META").toString();
          //[+] scan for HTTP-EQUIV
          StringReader tr = new StringReader(tag);
    
          try
          {
            // Each call advances tr past its marker, so the order of the calls must follow the
            // attribute order. Running out of input moves on to the next META tag.
            scanner.getTillString(tr, "HTTP-EQUIV");
            //           =
            scanner.getTillString(tr, "=");
            //            "
            scanner.getTillString(tr, "\"");
            //[+] determine value.
            String http_equiv = scanner.getTillString(tr, "\"").toString();
            //Refresh"
            if (http_equiv.equalsIgnoreCase("Refresh"))
            {
              // This value is kept when the number (before ';', or the whole content) does not
              // parse.
              int wait = 110;
              //  CONTENT="3;URL=..."
              scanner.getTillString(tr, "CONTENT");
              //    =
              scanner.getTillString(tr, "=");
              //     "
              scanner.getTillString(tr, "\"");
    
              String directive = scanner.getTillString(tr, "\"").toString();
              //   3;URL=...
              int pos = directive.indexOf(';');
              if (pos < 0) pos = directive.length(); // "30": a wait with no URL, i.e. a reload
              if (pos > 0)
                try
                {
                  String duration = directive.substring(0, pos).trim();
                  wait = Integer.parseInt(duration);
                }
                catch(Exception exc) 
                {
                }
    
              try
              {
                String dil = directive.toLowerCase();
                pos = dil.indexOf("url");
                pos = dil.indexOf("=", pos)+1;
                String url = dil.indexOf("url") < 0 ? null : directive.substring(pos).trim();
    
                Redirection redirect = new Redirection(url, wait,
                               "META HTTP-EQUIV=\"Refresh\" tag. ");
                redirect.url = url;
                redirect.waitFor = wait;
                return redirect;
              }
              catch(Exception exc)
              {
                if (exc != null)
                  System.out.println(exc.getMessage());
                exc.printStackTrace();
              }
            }
    
    
          }
          catch(java.io.EOFException exc) {}
    
    
          // A META tag that is not Refresh is skipped and the scan goes on. The outer EOFException
          // ends the scan with null.
          continue;
          //<html><head><meta http-equiv="Refresh" content="30">
        }
      }
      catch(java.io.EOFException exc)
      {}

    return null;
  }

}
