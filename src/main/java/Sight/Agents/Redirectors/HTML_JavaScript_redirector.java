/*
 * Scans an HTML string for JavaScript-driven redirects in two passes and returns the first
 * Redirection found, or null. The first pass takes each script block through scanner, tokenizes it
 * with StreamTokenizer, and checks its first word for location.replace("url") or
 * setTimeOut('document.forms[n].submit()', ms). The second pass rewinds the reader and searches
 * each body tag for onLoad=window.setTimeout("location.href='url'", ms). next and skipChars match
 * expected tokens and push back one that does not fit. A pass ends when an EOFException reaches
 * its catch, and timeout values are turned from milliseconds into whole seconds.
 */
package Sight.Agents.Redirectors;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;

/**
 * Identifies and decodes JavaScript redirects: location.replace(...) and
 * setTimeOut('document.forms[n].submit()', ms) inside script blocks, and
 * onLoad=window.setTimeout("location.href='...'", ms) in the BODY tag.
 */

public class HTML_JavaScript_redirector extends Redirector implements Serializable, Reusable
{

  public Redirection getRedirection(String html)
  {
    int wait = 110;

    StringReader r = new StringReader(html);

    try
    { r.mark(html.length()+10);
        while(true)
        { // scanning:
        //<script language="JavaScript">
    
          String script;
          script = scanner.getHTMLToken(r, "script").toString();
          // The opening tag is consumed only to position the reader; the text up to "</script>" is
          // what gets tokenized.
          script = scanner.getTillString(r, "</script>").toString();
    
    
          StreamTokenizer t = new StreamTokenizer(new StringReader(script));
          t.eolIsSignificant(false);
          t.lowerCaseMode(false);
          t.parseNumbers();
          // With parseNumbers a '.' would start a number, so it is made ordinary to split
          // "location.replace" into word, '.', word.
          t.ordinaryChar('.');
    
          String url = null;
          int token;
    
          // Skips a leading "<!--" one character at a time, so a script wrapped in an HTML comment
          // still starts with its first word.
          skipChars(t, "<!--");
    
          token = t.nextToken();
          // Only the first word of each script block is examined; a block starting with anything
          // else is skipped.
          if (token != StreamTokenizer.TT_WORD)
            continue;
    
          if (t.sval.equalsIgnoreCase("location"))
          {
            if (next(t, ".") && next(t, "replace")
            && next(t, "("))
            {
              token = t.nextToken();
              // Quotes are still string delimiters here, so a quoted argument arrives as one token
              // holding its contents. For example, location.replace('next.html') gives url
              // "next.html" with a wait of 5.
              if (token != '"' && token != '\'')
                continue;
    
                url = t.sval;
                return new Redirection(url, 5,
                                 "location.replace in JavaScript");
            }
            continue;
          }
    
    
          if (t.sval.equalsIgnoreCase("setTimeOut"))
          {
            // Making the single quote ordinary stops the quoted setTimeOut code from becoming one
            // string token, so its parts can be matched one by one.
            t.ordinaryChar('\'');
            if (next(t, "(") && next(t, "'")
            && next(t, "document") && next(t, ".")
            && next(t, "forms")  && next(t, "["))
            {
              token = t.nextToken();
              if (token != StreamTokenizer.TT_NUMBER)
                continue;
    
              int form = (int)Math.round(t.nval);
    
              if (next(t, "]") && next(t, ".") && next(t, "submit"))
              {
                // For "submit()', 2000)" the tokens '(' ')' '\'' ',' are consumed; the missing ';'
                // is tolerated because skipChars pushes the token back. The number 2000 then gives
                // a wait of 2.
                skipChars(t, "();',");
                wait = 111;
                token = t.nextToken();
                if (token == StreamTokenizer.TT_NUMBER)
                {
                  // Integer division truncates: 2000 ms gives 2 s, 1500 gives 1, and 500 gives 0.
                  wait = (int)Math.round(t.nval);
                  wait /= 1000;
                }
    
                return new Redirection(form, wait,
                        "document.forms["+form+"].submit() tag.");
              }
            }
    
            continue;
          }
    
        }
      }
      catch(EOFException exc)
      {
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    
      try
      { r.reset();
        while(true)
        { // scanning for <body
    
          String script;
          script = scanner.getHTMLToken(r, "body").toString();
    
    
          StreamTokenizer t = new StreamTokenizer(new StringReader(script));
          t.eolIsSignificant(false);
          t.lowerCaseMode(false);
          t.parseNumbers();
          t.ordinaryChar('.');
  
          String url = null;
          int token;

          // Unlike the script pass, every token of the body tag is examined, so onLoad may appear
          // after other attributes.
          while ((token = t.nextToken()) != StreamTokenizer.TT_EOF)
          {
            if (token == StreamTokenizer.TT_WORD && t.sval.equalsIgnoreCase("onLoad"))
            if (next(t, "=") && next(t, "window") && next(t, ".") && next(t, "setTimeout"))
            {
              // The double quote is made ordinary so the inner single-quoted URL becomes its own
              // string token. For example, setTimeout("location.href='p.html'", 3000) gives url
              // p.html with a wait of 3.
              t.ordinaryChar('"');
              if (next(t, "(") && next(t, "\"") && next(t, "location") && next(t, ".") &&
                  next(t, "href") && next(t, "="))
              {
                token = t.nextToken();
                if (token == '\'')
                {
                  url = t.sval;
                  wait = 112;
                  // If the closing quote and comma do not follow, the wait stays 112.
                  if (next(t, "\"") && next(t, ","))
                  {
                    token = t.nextToken();
                    if (token == StreamTokenizer.TT_NUMBER)
                    {
                      wait = (int) Math.round(t.nval);
                      wait /= 1000;
                    }
                  }
                  System.out.println("Body directive: go to " + url + " after " + wait + " sec");
                  return new Redirection(url, wait, "onLoad directive in BODY tag");
                }
              }
            }
          }

        }
      }
      catch(EOFException exc)
      {
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      return null;
  }


  /**
   * Manual check: reads a fixed file path, joins its lines with newlines, and prints the
   * redirection found.
   */
  public static void main(String args[])
  {
    try
    {
      BufferedReader reader = new BufferedReader(new FileReader("E:\\JBuilder\\Sight_Tools\\src\\RedirCollection.txt"));
      StringBuffer b = new StringBuffer();
      String s;
      while((s = reader.readLine()) != null)
      { b.append(s); b.append("\n"); }

      HTML_JavaScript_redirector redir = new HTML_JavaScript_redirector();
      System.out.println("INSTRUCTION: "+redir.getRedirection(b.toString()));
    }
    catch(Exception exc) {
      if (exc != null)
        System.out.println(exc.getMessage());

      exc.printStackTrace(); }
  }

  /**
   * Each listed character is optional but must come in the given order. On a mismatch the token is
   * pushed back and compared with the next character. Words, numbers and end of input (token
   * values of 0 or less) never match.
   */
  public void skipChars(StreamTokenizer t, String chars)
  {
      try
     {
       for(int i=0; i<chars.length(); i++)
       {
         int tok = t.nextToken();
         if (tok <= 0 || (char)tok != chars.charAt(i))
           t.pushBack();
       }
     }
     catch(Exception exc)
     {}
  }


  /**
   * Matches a word case-insensitively or a one-character ordinary token, and pushes back on a
   * mismatch. A chain of next calls that fails partway still consumes the tokens that matched
   * before the failure.
   */
  public boolean next(StreamTokenizer t, String seq)
  {
     try
     { int tok = t.nextToken();
       if (tok == StreamTokenizer.TT_WORD && seq.equalsIgnoreCase(t.sval))
       {
         return true;
       }
       if (seq.length() == 1 && tok == seq.charAt(0))
         return true;

       t.pushBack();
     }
     catch(Exception exc)
     {}
     return false;
  }

}
