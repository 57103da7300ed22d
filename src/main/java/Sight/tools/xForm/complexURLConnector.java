/*
 * Builds a request URL from an AMap and opens it as a reader through the agent. The URL starts
 * from "connect:url" and is extended once per "connect:body" entry. A "get" action opens the URL
 * directly. Both "post" forms split a request body off the URL and pass the agent a copy of the
 * map whose getPostString returns that body.
 */
package Sight.tools.xForm;

import Sight.Agents.Agent;
import Sight.Structures.AMap;
import Sight.Structures.Connector;
import Sight.Structures.diString;

import java.io.BufferedReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class complexURLConnector implements Connector {
    public BufferedReader openStream(final AMap info, Agent agent) throws Exception {
	String host = info.get("connect:url");
	StringBuffer b = new StringBuffer(host);
	for (int i = 0; i < info.size(); i++) {
	    diString d = info.at(i);
	    // A body entry needs two entries after it: their values wrap the value looked up under the
	    // body entry's own value. For example, base "base", body value "term", next values "?q="
	    // and "&x=1", and term "abc" give "base?q=abc&x=1".
	    if (d.name.equals("connect:body")) {
		b.append(info.at(i+1).r);
		b.append(info.get(d.r));
		b.append(info.at(i+2).r);
	    }
	}
	String url = b.toString();
	// Lowercasing lets "GET" or "Post" match the comparisons below.
	final String method = info.get("connect:action").toLowerCase();

	if (method.equals("get")) return agent.OpenReader(url);
	else
	    if (method.equals("post") || method.equals("post, no encoding")) {

		// For POST, everything after the first "?" becomes the request body and the URL keeps only
		// the part before it. Each name and value in it is URL-encoded unless the method contains
		// "no encoding". With no "?" at all, null is returned.
		int k = b.indexOf("?");
		String postString = "";
		if (k >= 0) {
		    postString = url.substring(k + 1);
		    url = url.substring(0, k);
		    final String ps = postString;
		    AMap altPost = new AMap() {
			public String getPostString() {
			    try {
				if (method.indexOf("no encoding") >= 0) return ps;
				StringBuffer e = new StringBuffer();
				// The limit -1 keeps trailing empty pairs, and the limit 2 keeps later '=' inside
				// the value, so "x=a=b" encodes as "x=a%3Db".
				String[] pairs = ps.split("&", -1);
				for (int j = 0; j < pairs.length; j++) {
				    String[] nv = pairs[j].split("=", 2);
				    if (j > 0) e.append('&');
				    e.append(URLEncoder.encode(nv[0], "UTF-8"));
				    if (nv.length > 1) e.append('=').append(URLEncoder.encode(nv[1], "UTF-8"));
				}
				return e.toString();
			    }
			    catch (UnsupportedEncodingException exc) {
				System.out.println("UTF-8 not supported????");
				throw new Error();
			    }
			}
		    };
		    // Every entry is copied, then the URL and action are overridden, so the agent sees the
		    // shortened URL and "POST".
		    altPost.addAll(info);
		    altPost.set("connect:url", url);
		    altPost.set("connect:action", "POST");
		    return agent.OpenReader(altPost, url);
		}
		return null;
	    }
	    else throw new Exception(method + " not supported in this version.");
    }
}
