package Sight.io.file;

import Sight.Structures.Strings;

import java.io.PrintStream;
import java.util.Date;

public class htmlWriter
 {
 
 /** Write page beginning*/
 public static void writeProlog ( PrintStream p )
 {
 writeProlog(p,"Output "+new Date().toString()); 
 }	
 
 /** Write page beginning*/
 public static void writeProlog ( PrintStream p, String header )
{
 p.println("<HTML><HEAD><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=windows-1252\">");
 p.println("<META NAME=\"Generator\" CONTENT=\"Sight 2.10, Specialised Java program, by Alex Sample\">");
 p.println("<TITLE>"+header+"</TITLE>"); 
 p.println("<STYLE type=\"text/css\">");
 p.println("A:link    { color: navy; text-decoration:none; text-underline:none}");
 p.println("A:visited { text-decoration:none; text-underline:none}");
 p.println("</STYLE>"); 
 p.println("</HEAD><BODY>"); 
 p.println("<p><font size=-1>Please cite: Sample A, Doe J.*, Roe R. (2003) Sight: " +
 		"code generator for genomic data-mining robots. <i>Bioinformatics</i> (submitted)</font></p>");
}

/** Write page ending*/
public static void writeEpilog ( PrintStream p )
{
 p.println("</BODY></HTML>");
}

/**
* Format string for Html, higlight the first 
* occurence of each given key.
* 
* @param x string to be formatted
* @param keys strings to be higlighted.
*/
public static String iHlight( String x, Strings keys )
{
	// Only the first occurrence of each key is marked, and a space follows </b>. Later keys are
	// searched in text that already has the inserted tags. The example in main gives
	// "<b>asilas</b>  sis <b>ilgai</b>  ilsisi".
	String s = x;
	try
	{	
	 for (int k=0;k<keys.length;k++)
	 {
	  String key=keys.at(k);
      if (s.indexOf(key)>=0) 
	  {
       int start = s.indexOf(key);
       int end = start+key.length();
       s = s.substring(0,start)+"<b>"+key+"</b> "+s.substring(end);
      }
	 }
     return s;	
	} catch 
	(Exception exc) {}

	// Reached only when an exception occurs, for example a null key. The input is then returned
	// unmarked.
	return x;
}

/**
* Format string for Html, making URL.
* 
* @param url link target
* @param content link text
*/
public static String url( String url, String content )
{
	return "<a href=\""+url+"\">"+content+"</a>";         
}



public static void main( String[] args)
{
  Strings s = new Strings();
  s.add("ilgai");
  s.add("asilas"); 
  System.out.println(iHlight("asilas sis ilgai ilsisi",s));
}
 }
