package Sight.tools.Das;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Fast;
import Sight.Agents.Prototypes.xml_based_agent;
import Sight.Agents.Redirectors.preScan;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Agent that lists the data sources of a DAS server.
 */
public class das_ListSources
    extends  xml_based_agent
    implements Serializable, Fast
{
    /**
     * Shared default instance of this agent.
     */
    public static das_ListSources Public = new das_ListSources();

    /**
     * A request contains the input parameters for the connector,
     * e.g. individual sequences, menu items, etc.
     */
    public class Request
	extends Sight.Request implements Serializable
    {
	/** URL of the DAS source list. */
	public String Url = "http://www.wormbase.org/db/das/dsn";

	/**
	 * Each submit goes to the shared Public agent, whichever instance created this request.
	 */
	public Sight.Agents.Request submit()
	{
	    return Sight.Agents.Request.submit( das_ListSources.Public, this, getKey() );
	}

	public Sight.Agents.Request submit( String key )
	{
	    return Sight.Agents.Request.submit( das_ListSources.Public, this, key );
	}
    }

    /**
     * Container for the record, returned by this agent.
     */
    public static class Record
	extends Sight.Record implements Serializable
    {
//===================XML_to_Class_property_map_follows=====================
  public String toString()
  {
      // With Source_t "a", Description "b" and Mapmaster "c", the result is "a:b\nc\n". Null
      // fields appear as "null".
      return Source_t + ":" +Description +"\n" +Mapmaster+ "\n";
  }

public CharSequence Source_t;

public CharSequence Source_id;

public CharSequence Mapmaster;

public CharSequence Description;

//===================XML_to_Class_property_map_precedes===================
    }

    /**
     * The suffix is empty here, while das_ListSegments uses "/entry_points". All other connector
     * entries match.
     */
    protected AMap getFormParameters(Object req)
    {
	Request request = (Request) req;

        AMap map = new AMap();
	map.add("connect:url", "");
	map.add("connect:action", "GET");

	map.add("url", request.Url);
	map.add("connect:body", "url");
	map.add("connect:prefix", "");
	map.add("connect:suffix", "");
	map.add("connect:connector", "Sight.tools.xForm.complexURLConnector");
	return map;
    }

    /**
     * Get a request for this agent.
     * @return a newly created request with default values.
     */
    public static Request getDefaultRequest()
    {
	// Request is an inner class, so it is created through the Public instance that owns it.
	return Public.getRequest();
    }

    private Request getRequest()
    {
	return new Request();
    }

    /**
     * Get the individual field descriptors
     * for the sequence to be passed to this agent.
     */
    public dStructure getRequestDds()
    {
	// Keep this default equal to the Url initializer in Request.
	return new Records(false, new dField[] {
new dField("Url", null, null, "http://www.wormbase.org/db/das/dsn")
});
    }

    /**
     * Get the individual field descriptors for
     * the individual record to be returned by this agent.
     */
    public dStructure getResultDds()
    {
	return new Records(true, new dField[] {
//===================XML_to_class_dds_descriptors_follow=====================
    new dField("Source_t", "CharSequence",null,"" ), 

    new dField("Source_id", "CharSequence",null,"" ), 

    new dField("Mapmaster", "CharSequence",null,"" ), 

    new dField("Description", "CharSequence",null,"" )
//===================XML_to_class_dds_descriptors_precede===================
});
    }

    /**
     * Convert xml to record.
     */
    public Sight.Record createRecord( Node xml )
    {
        // There is no try block here, unlike in das_ListSegments. An exception from getXMLField
        // propagates, and no record is returned.
        das_ListSources.Record r = new das_ListSources.Record();

//===================XML_to_object_setters_follow=====================
    r.Source_t = getXMLField("SOURCE_t", xml);

    r.Source_id = getXMLField("SOURCE__id", xml);

    r.Mapmaster = getXMLField("MAPMASTER_t", xml);

    r.Description = getXMLField("DESCRIPTION_t", xml);
//===================XML_to_object_setters_precede===================
        return r;
    }

    /**
     * A container for zero or more records.
     */
    public static class Result
	extends Sight.Result
	implements Serializable
    {
	public das_ListSources.Record[] a;

	public CharSequence getReportForRecord( Object ro, int level )
	{
	    das_ListSources.Record r = (das_ListSources.Record) ro;

	    // Level 0 and level 1 give identical output. Any higher level switches to the " : "
	    // separated layout.
	    switch (level)
	    {
		case 0:
		    return "" + r.Source_t + " " +r.Source_id + " " +r.Mapmaster + " " +r.Description + " ";

		case 1:
		    return "" + r.Source_t + " " +r.Source_id + " " +r.Mapmaster + " " +r.Description + " ";

		default:
		    return " : " + r.Source_t + " " +" : " + r.Source_id + " " +" : " + r.Mapmaster + " " +" : " + r.Description + " ";
	    }
	}

    }

    /**
     * Create a result object from document:
     * call single record processor for each of the records.
     */
    public Sight.Result resultFromDocument( Document node )
	throws Exception
    {
        das_ListSources.Result r = new das_ListSources.Result();

        // This throws ClassCastException unless the created array is of runtime type Record[].
        r.a = (das_ListSources.Record[])

	    createResultArray( node );

        return r;
    }

    /**
     * Get the xml stylesheet to convert the input xml
     * into the internal xml, used by this agent
     */
    public String getXSLT()
    {
	// Section xml-xsl-insert-1 (XSL transformation code).
	return getXMLFromSelf( "Sight:xml-xsl-insert-1" );
    }

    /**
     * A simplified implementation to run it from the command line
     * if required
     */
    public static void main(String[] args)
    {
	try
        {
            Request r = getDefaultRequest();


            Sight.Agents.Request request = r.submit();

            Result response = (Result) request.getResult();

            try
            {
                // The report is requested at level 2, which uses the " : " layout.
                String html = getAvailableAgent().getReport( response, 2 );

                System.out.println( "Report: " + html );
            }
            catch (UnsupportedOperationException ui)
            {
                System.out.println( ui.getMessage() );
            }
        }
        catch (Exception exc)
        {
            if (exc != null)
                System.out.println( exc.getMessage() );
            exc.printStackTrace();
	}
    }

    /**
     * Creates the agent with empty description and URLs.
     */
    public das_ListSources()
    {
        setDescription("");
        setFormURL("");
        setMasterURL("");

	// Set the re-direction agent
	preScan = new preScan();
	// The superclass constructor runs first, so this overrides its value.
	cn_maxConnectionLength = 80000000;
    }


    /**
     * Get the shared instance of this agent.
     */
    public static Agent getAvailableAgent()
    {
	return Public;
    }

    /*
     * Get the record class of this agent.
     */
    public Class getRecordClass()
    {
	return Record.class;
    }

   public static Result  listSources(String Url)
    {
        // The given Url fills the request and is also the key for go. A failed request is printed,
        // and null is returned.
        das_ListSources agent = das_ListSources.Public;

        Request request = getDefaultRequest();
        request.Url = Url;

        das_ListSources.Result result = null;

        try
        {
            result = (das_ListSources.Result)
                agent.go( request, Url );
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        return result;
    }
    
 }

/*
 * XSL transformation code read by getXSLT: each DSN of the DAS reply becomes a Sight-record
 * holding, for each child element, <name>_t (its text) and <name>__<attribute> (its attributes).
<Sight:xml-xsl-insert-1>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<DASDSN>
<xsl:for-each select="//DSN">
<Sight-record>
<xsl:for-each select="*">
<xsl:element name="{name()}_t"><xsl:value-of select="."/></xsl:element>
<xsl:for-each select="@*">
<xsl:element name="{name(..)}__{name()}"><xsl:value-of select="."/></xsl:element>
</xsl:for-each>
</xsl:for-each>
</Sight-record>
</xsl:for-each>
</DASDSN>
</xsl:template>
</xsl:stylesheet>
</Sight:xml-xsl-insert-1>
 */
