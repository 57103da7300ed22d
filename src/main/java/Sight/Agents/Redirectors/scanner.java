package Sight.Agents.Redirectors;

import Sight.util.htmlScan;

/**
 * The HTML scanner the redirectors read pages with (getHTMLToken,
 * getTillString); see Sight.util.htmlScan.
 */
public class scanner extends htmlScan {
}
