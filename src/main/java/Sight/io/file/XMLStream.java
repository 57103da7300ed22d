package Sight.io.file;

import Sight.io.Output;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Stack;

/** Print stream that specifically looks as a xml stream. Implements only most necessary methods.
 * Also can be used for HTML (better to write plain text, when there is no nesting).
 */
public class XMLStream extends PrintStream
{

/* 
 * Generates well formed XML from a PrintStream. 
 */
  
  /**
   * Stack of currently opened tags.
   */
  public Stack openedTags = new Stack();

/* Current index */
private static long ids = 0;
	
/**
 * Get a unique ID from a static counter shared across a jvm instance.
 * 
 * @return long - something like index.
 */	
public long getNewId()
{
 // The counter is static, so the first call in a JVM returns 0 and the ids keep rising across all
 // streams.
 return ids++;
}

 public final int mode;
  
 /** Open without XML header (for writing fragments). */
 public static final int NO_HEADER=1;
  
 public XMLStream(OutputStream out)
 {
   this(out,0);
 }
  
 public XMLStream( OutputStream out, int _mode)
 {
 	super(out);
 	mode=_mode;
    	
	// Only mode 0 writes the header and the root element. NO_HEADER, or any other value, starts at
	// indent 0 with nothing open.
	if (mode==0)
	{
	  xml("<?xml version=\"1.0\" ?>");
	  
	  xml("<!DOCTYPE EXAMPLE [");
	  xml("<!ENTITY nbsp \" \">");
	  xml("]>");  
	   	  
	  // The root goes on openedTags, so close() ends the document with </output>.
	  open("output", "xmlns:Sight", "http://lab.example/bioinformatics/sight");
                  
	  field("program", "Sight 2.0");
	  Calendar calendar = Calendar.getInstance();
	  // MONTH counts from zero, hence +1. Numbers are not padded, so March gives 3, not 03.
	  field("date", calendar.get(Calendar.DATE)+"."+(calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.YEAR));	   	
	  
	}  	
 }
  
 int ident=0;

 /** Open element <tag> and increase indent (should be called for nested elements).
 * Also pushes the tag into stack for automatic mode. */
 public void open(String tag)
 {
   // The tag is printed before ident grows, so it stays at the parent's depth and its children go
   // one deeper.
   xml("<"+tag+">");
   openedTags.push(tag);
   ident++;
 }
 
 /** Open element, analogue of open(String tag), but adds attribute <tag prop="value">*/ 
 public void open (String tag, String p1, String v1)
 {
	// A null value drops the attribute and writes the bare tag.
	if (v1==null)
		open(tag);
	else
	{	
		v1 = e(v1);   
			
		xml("<"+tag+" "+p1+"=\""+v1+"\" >");
		openedTags.push(tag);
		ident++;
	}
 }

 /** Open element, analogue of open(String tag), but adds attributes <tag prop="value" prop="value">*/ 
 public void open(String tag, String p1, String v1, String p2, String v2)
 {
	// Either null value drops just that attribute.
	if (v1==null)
		open(tag,p2,v2);
	else if (v2==null)
		open(tag,p1,v1);
	else
	{
		v1 = e(v1);
		v2 = e(v2);  
	
		xml("<"+tag+" "+p1+"=\""+v1+"\" "+p2+"=\""+v2+"\" >");
		openedTags.push(tag);
		ident++;
	} 
 } 
 
 /** Decrease idenation and print </tag>. Error is printed in case of tag imbalance.*/
 public void close (String tag)
 {
  // The indent is reduced first so the closing tag lines up with its opening tag.
  ident--;
  xml("</"+tag+">");
  
  if (!openedTags.isEmpty())
  {
  String etag = (String) openedTags.pop();
  
  // The comparison ignores case. A mismatch is only reported: the given tag is still written and
  // the popped one is discarded.
  if (!etag.equalsIgnoreCase(tag))
   Output.e("XML tag balance invalid for '"+tag+"', expected closing '"+etag+"'");	
  }
 } 

 /** Write an element with simple string value (no daughters).*/
 public void field(String name, String value)
 {
	// Null or empty values write nothing at all.
	if (value!=null && value.length()>0) xml("<"+e(name)+">"+e(value)+"</"+e(name)+">");
 }
 
 /** Write an element with simple string value (no daughters).*/
 public void field(String name, long num) 
 {
	field(name,Long.toString(num));
 } 

 /** Write an element with simple string value (no daughters).*/
 public void field(String name, boolean value)
 {
	field (name, value?"true":"false");
 }

  
 /** Write XML, identating current string. */
 public void xml( String s )
 { 
  for (int i=0;i<ident;i++) print(' '); 
  println(s);
 }
 
 /** Write XML, identating current string and processing entitites. */
  public void p_xml( String s )
  {
    for (int i=0;i<ident;i++) print(' '); 
    println(e(s));
  }

 
 public boolean closed = false;
 
 /** Close steam (without leaking a class if no explicit close() is called. */
 public void close()
 {
 	try 
	{ 
		if (closed)
		{
			return;
		}

		
		// This ends because close(String) pops one tag each pass, closing the innermost first.
		while (!openedTags.isEmpty())
		{
		  // close(String) pops the tag itself
		  close((String) openedTags.peek());		  
		}
		
		flush();
		// Set before super.close, so later calls, including the one from finalize, return at once.
		// Exceptions are printed, not rethrown.
		closed = true;
		super.close();

	} catch ( Exception exc) 
	{ if (exc!=null) System.out.println(exc.getMessage());  
	  exc.printStackTrace();
	}
 }
 

protected void finalize() throws Throwable
{
  close();
  flush();
  super.finalize();
}
 
 public void comment( String comment )
 {
  xml("<!--"+comment+"-->");	 
 }
 
/**
 * Make a valid java string of 0..9, a..z.  
 * @param xString string to process
 * @return String containing only symbols that form valid java file name
 */ 
public static String makeValidString (String xString)
{
  // The length is kept. For example, "Größe 5€" becomes "Grobe_5E".
  StringBuffer buffer = new StringBuffer(xString);

  for (int i = 0; i < buffer.length(); i++)
  {
    char x = buffer.charAt(i);

	if (x=='\u00e4') x='a';
	if (x=='\u00c4') x='A';
	if (x=='\u00f6') x='o';
	if (x=='\u00d6') x='O';
	if (x=='\u00dc') x='U';
	if (x=='\u00fc') x='u';
	if (x=='\u00df') x='b';
	if (x=='\u20ac') x='E';
	if (x=='\u00b5') x='m';

	
    if 
    ( 
       ( x>='A' && x<='Z'  ) ||
       ( x>='a' && x<='z' ) ||
       ( x>='0' && x <='9') 
     ) buffer.setCharAt(i,x);
     else buffer.setCharAt(i,'_');
  }

  return buffer.toString();
}

public int getIdent()
{
	return ident;
}

public void setIdent(int ident) {
	this.ident = ident;
}

/**
 * Any of these characters sends the whole string through the rewrite. nap leaves out both quote
 * characters.
 */
static String all="&'\"<>\u00e4\u00c4\u00f6\u00d6\u00fc\u00dc\u20ac\u00b5\u00df\u20ac";
static String nap="&<>\u00e4\u00c4\u00f6\u00d6\u00fc\u00dc\u20ac\u00b5\u00df\u20ac";

/**
 * Check for encoding of predefined symbols.
 * 1. If no such symbols, return the string unchanged.
 * 2. If some of them is found, encode all with equivalents.
 * @return String, either same string or encoded. 
 */
public static String predefined (String x, String exc)
{
  boolean clear=true;
  
  for (int i=0;i<exc.length();i++) 
	if (x.indexOf(exc.charAt(i)) >=0) 
	{ clear=false; 
	  break; 
	}
  
  // With no trigger character present, the same instance is returned.
  if (clear) return x;
  
  StringBuffer buffer = new StringBuffer(x.length()+12);
  
  buffer.append(x);

  for (int i = 0; i < buffer.length(); i++)
  {
    char a = buffer.charAt(i);
    
    // Letters are mapped before the entity checks, so they end up as plain ASCII.
    if (a=='\u00e4') a='a';
    if (a=='\u00c4') a='A';
    if (a=='\u00f6') a='o';
    if (a=='\u00d6') a='O';
    if (a=='\u00dc') a='U';
    if (a=='\u00fc') a='u';
    if (a=='\u00df') a='b';
    if (a=='\u20ac') a='E';	
    if (a=='\u00b5') a='m';

    
    buffer.setCharAt(i,a);
    
    if (a=='&') 	
    {
    	// The scan moves on into the inserted letters, which match no case, so "a<b" becomes
    	// "a&lt;b" with no double escaping.
    	buffer.setCharAt(i,'&');
    	buffer.insert(i+1,"amp;");
    }
    else if (a=='\'') 	
    {
    	buffer.setCharAt(i,'&');
    	buffer.insert(i+1,"apos;");
    }
    else if (a=='\"') 	
    {
    	buffer.setCharAt(i,'&');
    	buffer.insert(i+1,"quot;");
    }
    else if (a=='<') 	
    {
    	buffer.setCharAt(i,'&');
    	buffer.insert(i+1,"lt;");
    }
    else if (a=='>') 	
    {
    	buffer.setCharAt(i,'&');
    	buffer.insert(i+1,"gt;");
    }
  }

  return buffer.toString();
}

/**
* Replace symbols with standard predefined enitities.
* @param x
* @return encoded string.
*/
String e( String x)
{
  return predefined(x,all);
}



}
