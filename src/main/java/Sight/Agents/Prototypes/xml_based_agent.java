/*
 * Parses XML read for a request into a DOM, optionally applies an XSL stylesheet, and turns the
 * document into a cached result that subclasses define. go checks the cache by key, then calls
 * process, which reads the input line by line into a UTF-8 byte buffer under a length limit,
 * removes DOCTYPE text, requires an XML header, and parses with external entities disabled.
 * process then runs transform when getXSLT returns non-blank text, and go hands the document to
 * the abstract resultFromDocument and caches the result. getXMLFromSelf pulls a tagged block out
 * of the subclass's own .java resource and keeps it in the static selfTags map. createResultArray
 * and getXMLField help subclasses build records from nodes.
 */
package Sight.Agents.Prototypes;

import Sight.Agents.Statistics.Sessions;
import Sight.Agents.util.Capricorn;
import Sight.Agents.util.FatalAgentException;
import Sight.Agents.util.Pind;
import Sight.Agents.util.xReader;
import Sight.Agents.xml_Agent;
import Sight.Record;
import Sight.Request;
import Sight.Result;
import Sight.Structures.AMap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for agents that parse XML (and transform it), returning the result in
 * form of an array of custom Record objects.
 */

public abstract class xml_based_agent extends xml_Agent
{

  public Object preScan;

  public static final String xsltTag = "Sight:xml-xsl-insert-1";

//                                                                      ======
//                                                                      XSLT
//                                                                      ======

/**
 * Get self xml-xsl tag from the java file.
 */
public String getXMLFromSelf(String tag)
{
  // The key joins the runtime class name with the tag, so subclasses sharing the static selfTags
  // map keep their blocks apart.
  String tKey = getClass().getName() + ":" + tag;

  // A block extracted earlier is returned without reading the source again.
  String r = (String)selfTags.get(tKey);
  if (r != null)
    return r;

  p("Reading xsl:");

  // For a class a.b.C the resource looked up is a/b/C.java, so the source file must be on the
  // class path next to the classes.
  String k_name = getClass().getName().replace('.', '/');

  String s;
  try
  {
    String find = "<" + tag;
    String endTab = "</" + tag + ">";

    BufferedReader reader;
    try
    {
      // getResourceAsStream returns null for a missing resource and InputStreamReader then throws;
      // the catch below turns that into an Error.
      reader = new BufferedReader(new InputStreamReader(
                            getClass().getClassLoader().getResourceAsStream(
                            k_name + ".java")));
    }
    catch(Exception exc)
    {
      String err = "Unable to open " + k_name + " location. ";
      System.out.println(err);
      exc.printStackTrace(System.out);
      throw new Error(err, exc);
    }

    // Skips to the first line containing "<tag"; that opening line is not included in the result.
    // If no line matches, the reader is at its end and the block below stays empty.
    while((s = reader.readLine()) != null)
      if (s.indexOf(find) >= 0)
        break;

    StringBuffer b = new StringBuffer();
    // Collects the lines after the opening line, up to but not including the line with the closing
    // tag, each followed by a newline.
    while((s = reader.readLine()) != null)
    {
      if (s.indexOf(endTab) >= 0)
        break;

      b.append(s);
      b.append('\n');
    }
    reader.close();

    s = b.toString();
    p(s);
  }
  catch(IOException exc)
  {
     p(exc);
     exc.printStackTrace();
     throw new Error("Unable to load internal xml tag "+tag+" from "+k_name+".java");
  }
  p("xsl done.");
  // An empty result is cached as well, so a tag that is not found is not searched for again.
  selfTags.put(tKey, s);
  return s;
}

//                                                                      ========
//                                                                      XML READ
//                                                                      ========

/**
 * Read the XML file and transform it, receiving the result as a Document.
 */
public Document xml_read(
    final Object from,
    final String key
    )
  throws Exception
{
  // Delegates to process with the same arguments through Capricorn's Try; the returned object is
  // cast to Document.
  return (Document)new Capricorn(this)
  {
   public Object run() throws Exception
    {
      return process(from, key);
    }
  }.Try();
}

/**
 * These flags are read on every process call to configure a new DocumentBuilderFactory, so a
 * change takes effect at the next parse.
 */
public boolean ignoreWhitespace = false;
public boolean ignoreComments = false;
public boolean createEntityRefs = false; // << IF TRUE DOES NOT REPLACE &amp; with &
public boolean putCDATAIntoText = false;
public boolean validation = false;


protected Document process(Object request, final String key) throws FatalAgentException
{
 try
 {
  // A Request is converted through the subclass's getFormParameters; any other object is used as
  // the task as it is.
  Object task;
  if (request instanceof Request)
    task = getFormParameters(request);
  else
    task = request;

  DocumentBuilder db = null;

  try
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
  
    dbf.setValidating(validation);
    dbf.setIgnoringComments(ignoreComments);
    dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);
    dbf.setCoalescing(putCDATAIntoText);
    // The opposite of creating entity ref nodes
    dbf.setExpandEntityReferences(!createEntityRefs);
    // Never fetch external entities or DTDs
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // This feature name is specific to Apache parsers. A parser that rejects it fails with
    // ParserConfigurationException, which surfaces as FatalAgentException.
    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  
    db = dbf.newDocumentBuilder();

  }
  catch(ParserConfigurationException exc)
  {
    throw new FatalAgentException("Unable to configure XML parser", exc);
  }
  

// The input is read into a byte array first, so that its size
// can be checked while reading.

  Document doc = null;

  Pind.Net(key, Pind.NET_XML_WAITING, getAgentName());

  byte[] xml = (byte[])new Capricorn(this)
  {
  public Object run() throws Exception
   {
      // Becomes true once any line contains the version declaration; the declaration need not be
      // on the first line.
      boolean xmlHeader = false;
      ByteArrayOutputStream xmlBuff = new ByteArrayOutputStream(1000); 
  
      p("Reading XML");
      Pind.Net(key, Pind.NET_PLUS, getAgentName());
  
      xReader reader = getXMLInputReader(task);

    
      String line;
      long totalLength = 0;
      try {
      while((line = reader.readLine()) != null)
      {
        if (!xmlHeader)
        {
          if (line.indexOf("<?xml version=\"") >= 0)
          { xmlHeader = true;
            p("XML header found");
          }
        }
    
        // The non-greedy regex removes text from "<!DOCTYPE " to the first '>' on the same line
        // only.
        if (line.indexOf("<!DOCTYPE ") >= 0)
        {
          p(line+" doctype discarded");
          line = line.replaceAll("<!DOCTYPE .*?>", "");
          p("Resulted "+line);
        }
    
        // Counts characters after DOCTYPE removal, without the added newlines. With the default
        // limit of 80000000, reaching 80000001 characters fails with "Very long: 80000 K".
        totalLength += line.length();
        if (totalLength > cn_maxConnectionLength )
          throw new FatalAgentException("Very long: "+(totalLength/1000)+" K");
  
        Pind.netProgress(totalLength);
    
        // The text is kept as UTF-8 and parsed as such. A line break separates the lines; blank
        // lines before the first text are dropped, so the header may still open the document.
        if (xmlBuff.size() > 0)
          xmlBuff.write('\n');
        xmlBuff.write(line.getBytes("UTF-8"));
      }
      } finally { reader.close(); }
      // The header check runs only after all input has been read and the reader closed.
      if (!xmlHeader)
      {
        throw new FatalAgentException("Not a XML document (<?xml version=\".. is missing).");
      }
      return xmlBuff.toByteArray();
   }
  }.Try();

  try
  {
    // Parses the buffered bytes with UTF-8 as the encoding, matching how each line was written to
    // the buffer above.
    org.xml.sax.InputSource in = new org.xml.sax.InputSource(new ByteArrayInputStream(xml));
    in.setEncoding("UTF-8");
    doc = db.parse(in);
  }
  catch(Exception exc)
  {
    // Every parse failure becomes a FatalAgentException whose message holds the cause's message
    // and class name.
    String msg = "";
    if (exc != null)
      msg = exc.getMessage()+", "+exc.getClass().getName();

    throw new FatalAgentException("Unable to parse: "+msg, exc);
  }

  Pind.Net(key, Pind.NET_OFF, getAgentName());


  // apply the xsl to doc->root

  String XSL =  getXSLT();
  // Text made only of whitespace counts as no stylesheet; transform repeats the same check.
  if (XSL != null && XSL.trim().length() > 0)
  {
    try
    {
      doc = transform(doc);
    }
    catch(Exception exc)
    {
      throw new FatalAgentException("Unable to transform", exc);
    }
  }

  p("Done.");
  return doc;
 }
 catch(Throwable thrown)
 {
   // sneakyThrow rethrows the same throwable, so checked exceptions from the Capricorn blocks
   // leave this method even though only FatalAgentException is declared.
   throw sneakyThrow(thrown);
 }
}

/**
 * Compiles the stylesheet on each call. Both system ids are set to getFormURL, so relative
 * references in the stylesheet resolve against that URL. A DOMResult created without a node
 * receives a new Document from the transformer, which is why the cast holds.
 */
public Document transform(org.w3c.dom.Document doc) throws Exception
{
  String XSL =  getXSLT();

  if (XSL == null || XSL.trim().length() == 0)
    return doc;

  p("Transforming...");
  javax.xml.transform.stream.StreamSource
    XSLSource = new javax.xml.transform.stream.StreamSource
     (new StringReader(XSL));
  XSLSource.setSystemId(getFormURL());

  TransformerFactory tFactory = TransformerFactory.newInstance();
  Transformer transformer = tFactory.newTransformer(XSLSource);

  Source xml = new DOMSource(doc);
  xml.setSystemId(getFormURL());
  DOMResult result = new DOMResult();
  transformer.transform(xml,result);

  return (Document)result.getNode();
}

public String ds_URL_prefix = "";
public String ds_URL_suffix = "";
/**
 * Maximum number of characters process reads before it fails.
 */
public int cn_maxConnectionLength = 80000000;

/**
 * Subclasses may override this to supply the input; the default opens the task through OpenReader.
 */
public xReader getXMLInputReader(Object task) throws Exception
{
  return OpenReader(task);
}

/**
 * Gives "null" for a null task, otherwise prefix + task + suffix; for example prefix "a/", task 42
 * and suffix ".xml" give "a/42.xml".
 */
public String getCacheKey(Object task)
{
  if (task == null) return "null";

  return ds_URL_prefix
      +task
      +ds_URL_suffix;
}

/**
 * Returning null means process skips the transformation unless a subclass overrides this.
 */
public String getXSLT()
{
  return null;
}


/**
 * A cache hit returns at once, without parsing or updating Sessions. The time recorded covers only
 * process, not the conversion to a result. A null result reads as a miss, so it is processed again
 * on the next call.
 */
public Object go(
   Object request,
   String key)
 throws FatalAgentException
{
  Object result = get_cache(key);
  if (result != null)
    return result;

  long du = System.currentTimeMillis();
  Document doc = process(request, key);
  Sessions.update(getAgentName(),
     System.currentTimeMillis()-du);

  try
  { result = resultFromDocument(doc);
  }
  catch(Exception exc)
  {
    throw new FatalAgentException("Unable to get result from XML document", exc);
  }

  put_cache(key, result);
  return result;
}

/** Converts a request into the task parameters used to read the XML. */
protected abstract AMap getFormParameters(Object request);

public abstract Record createRecord(Node node) throws Exception;

/**
 * Sets the component type of the array built in createResultArray.
 */
public abstract Class getRecordClass();

/**
 * A null document gives an empty array. Otherwise every element named Sight-record, at any depth
 * and in document order, becomes one record through createRecord. The cast to Object[] needs
 * getRecordClass to be a reference type, and Array.set throws IllegalArgumentException when a
 * record is not an instance of it.
 */
public Object[] createResultArray(Document doc) throws Exception
{
  if (doc == null)
    return new Object[0];

  NodeList n = doc.getElementsByTagName("Sight-record");
  Object records = Array.newInstance(getRecordClass(), n.getLength());

  for (int i=0; i < Array.getLength(records); i++)
    Array.set(records, i, createRecord(n.item(i)));

  System.out.println("Result: "+n.getLength()
                     + " records.");
  return (Object[])records;
}

/**
 * Returns the first text child of the first direct child with the given name. If that child has no
 * text node or lacks the attribute, later siblings with the same name are tried, and null is
 * returned when none matches. Only the first text node counts, so for <a>x<b/>y</a> the name "a"
 * yields "x".
 */
public String getXMLField(String name, Node node)
{
  String para = null;
  // A name such as "price&currency" selects the currency attribute of a child element named price.
  // An '&' at position 0 is not treated as a separator.
  int pos = name.indexOf('&');
  if (pos > 0) {
    para = name.substring(pos + 1);
    name = name.substring(0, pos);
  }

  if (node != null)
    for (Node iter = node.getFirstChild(); iter != null; iter = iter.getNextSibling())
    {
      if (iter.getNodeName().equals(name))
      {
        if (para == null)
        {
          if (iter != null)
            for (Node sub = iter.getFirstChild(); sub != null; sub = sub.getNextSibling())
            {
              short nodeType = sub.getNodeType();
              if (nodeType == Node.TEXT_NODE)
                return sub.getNodeValue();
            }
        }
        else
        {
          System.out.println("Para");
          NamedNodeMap attr = iter.getAttributes();
          if (attr != null)
          {
            for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++)
            {
              Node attrNode = attr.item(attrIndex);
              System.out.println(attrNode.getNodeName());
              if (attrNode.getNodeName().equals(para))
                return attrNode.getNodeValue();
            }
          }
        }
      }
    }

  System.out.println(name + " not found, null returned.");
  return null;
}

public abstract Result resultFromDocument(Document doc) throws Exception;


/**
 * x must be null or a Result; anything else fails the cast.
 */
public String getReport(Object x, int s)
{
  if (x == null) return "null";
  return ((Result)x).getReport(s);
}

/** Rethrows any throwable without declaring it. */
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
{
  // The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
  // return type lets callers write throw sneakyThrow(...).
  throw (T)thrown;
}

/**
 * Shared by every subclass and instance; getXMLFromSelf fills it and reads it, keyed by class name
 * and tag.
 */
static Map selfTags = new TreeMap();

}
