/*
 * Holds one redirect: a target url or, when form is 0 or more, the index of a form to submit, plus
 * a wait in seconds and an explanation. toString chooses its wording by whether form is negative.
 */
package Sight.Agents.Redirectors;

/**
 * Generalized redirection from one location and/or input stream to another, executed within
 * a time frame
 */

public class Redirection
{
  public Redirection()
  {
  }

  public Redirection(String url, String explain)
  {
    // 120 seconds is the wait used when none is given.
    this (url, 120 /*default*/, explain);
  }

  public Redirection(String url, int waitFor, String explain)
  { this.url = url;
    this.waitFor = waitFor;
    this.explain = explain;
  }

  /**
   * Form redirects leave url null, and toString reports the form index instead.
   */
  public Redirection(int form, int waitForSeconds, String explain)
  {
    this.url = null;
    this.form = form;
    this.explain = explain;
    this.waitFor = waitForSeconds;
  }


  public String explain = "";
  public String url = null;
  public int waitFor = 0;
  public int form = -1;

  public String toString()
  {
    if (form < 0)
    {
      return explain
         +" go to "+url
         +" after "+waitFor+" sec, ";
    }

    return explain
         +"submit form "+form
         +" after "+waitFor+" sec, ";
  }
}
