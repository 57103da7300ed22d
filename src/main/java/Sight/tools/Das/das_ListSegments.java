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
 * Agent that lists the entry point segments of a DAS server.
 */
public class das_ListSegments
    extends  xml_based_agent
    implements Serializable, Fast
{
    /**
     * Shared default instance of this agent.
     */
    public static das_ListSegments Public = new das_ListSegments();

    /**
     * A request contains the input parameters for the connector,
     * e.g. individual sequences, menu items, etc.
     */
    public class Request
	extends Sight.Request implements Serializable
    {
	/** URL of the DAS data source. */
	public String Url = "http://www.wormbase.org/db/das/elegans";

	/**
	 * Both submit variants always target the shared Public agent. They are keyed either by
	 * getKey() or by the given key.
	 */
	public Sight.Agents.Request submit()
	{
	    return Sight.Agents.Request.submit( das_ListSegments.Public, this, getKey() );
	}

	public Sight.Agents.Request submit( String key )
	{
	    return Sight.Agents.Request.submit( das_ListSegments.Public, this, key );
	}
    }

    /**
     * Container for the record, returned by this agent.
     */
    public static class Record
	extends Sight.Record implements Serializable
    {
//===================XML_to_Class_property_map_follows=====================
public CharSequence Segment_name;

public CharSequence subparts;

public CharSequence stop;

public CharSequence start;

public CharSequence size;

public CharSequence orientation;

public CharSequence Segment_id;

//===================XML_to_Class_property_map_precedes===================
    }

    /**
     * The URL travels as the "url" entry named by connect:body. The "/entry_points" suffix is the
     * only connector setting that differs from das_ListSources.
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
	map.add("connect:suffix", "/entry_points");
	map.add("connect:connector", "Sight.tools.xForm.complexURLConnector");
	return map;
    }

    /**
     * Get a request for this agent.
     * @return a newly created request with default values.
     */
    public static Request getDefaultRequest()
    {
	// Request is an inner class and needs an enclosing instance, so the shared Public agent serves
	// as its owner.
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
	// This is the same default as the Url field initializer in Request, and the two should stay in
	// step.
	return new Records(false, new dField[] {
new dField("Url", null, null, "http://www.wormbase.org/db/das/elegans")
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
    new dField("Segment_name", "CharSequence",null,"" ), 

    new dField("subparts", "CharSequence",null,"" ), 

    new dField("stop", "CharSequence",null,"" ), 

    new dField("start", "CharSequence",null,"" ), 

    new dField("size", "CharSequence",null,"" ), 

    new dField("orientation", "CharSequence",null,"" ), 

    new dField("Segment_id", "CharSequence",null,"" )
//===================XML_to_class_dds_descriptors_precede===================
});
    }

    /**
     * Convert xml to record.
     */
    public Sight.Record createRecord( Node xml )
    {
        // If a field read throws, the trace is printed and the remaining reads are skipped. The
        // record still returns, with the fields read so far and null for the rest.
        das_ListSegments.Record r = new das_ListSegments.Record();

        try
        {
//===================XML_to_object_setters_follow=====================
    r.Segment_name = getXMLField("text", xml);

    r.subparts = getXMLField("_subparts", xml);

    r.stop = getXMLField("_stop", xml);

    r.start = getXMLField("_start", xml);

    r.size = getXMLField("_size", xml);

    r.orientation = getXMLField("_orientation", xml);

    r.Segment_id = getXMLField("_id", xml);
//===================XML_to_object_setters_precede===================
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return r;
    }

    /**
     * A container for zero or more records.
     */
    public static class Result
	extends Sight.Result
	implements Serializable
    {
	public das_ListSegments.Record[] a;

	public CharSequence getReportForRecord( Object ro, int level )
	{
	    das_ListSegments.Record r = (das_ListSegments.Record) ro;

	    // Levels 0 and 1 give the same space-separated line. Any other level puts " : " before
	    // each field. Null fields print as "null".
	    switch (level)
	    {
		case 0:
		    return "" + r.Segment_name + " " +r.subparts + " " +r.stop + " " +r.start + " " +r.size + " " +r.orientation + " " +r.Segment_id + " ";

		case 1:
		    return "" + r.Segment_name + " " +r.subparts + " " +r.stop + " " +r.start + " " +r.size + " " +r.orientation + " " +r.Segment_id + " ";

		default:
		    return " : " + r.Segment_name + " " +" : " + r.subparts + " " +" : " + r.stop + " " +" : " + r.start + " " +" : " + r.size + " " +" : " + r.orientation + " " +" : " + r.Segment_id + " ";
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
        das_ListSegments.Result r = new das_ListSegments.Result();

        // The cast needs the array's runtime type to be Record[]. Otherwise a ClassCastException
        // reaches the caller.
        r.a = (das_ListSegments.Record[])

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
                // Level 2 selects the " : " separated form.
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
    public das_ListSegments()
    {
        setDescription("");
        setFormURL("");
        setMasterURL("");

	// Set the re-direction agent
	preScan = new preScan();
	// This is assigned after the superclass constructor has run, so it replaces any value set
	// there.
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

   public static Result  listSegments(String Url)
    {
        // Url is stored in the request and also passed to go as the key. Returns null when go
        // throws; the exception is printed, not rethrown.
        das_ListSegments agent = das_ListSegments.Public;

        Request request = getDefaultRequest();
        request.Url = Url;

        das_ListSegments.Result result = null;

        try
        {
            result = (das_ListSegments.Result)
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
 * XSL transformation code read by getXSLT: each SEGMENT of the DAS entry points becomes a
 * Sight-record holding "text" (its text) and _<attribute> (its attributes).
<Sight:xml-xsl-insert-1>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<DASEP>
<xsl:for-each select="//SEGMENT">
<Sight-record>
<text><xsl:value-of select="."/></text>
<xsl:for-each select="@*">
<xsl:element name="_{name()}"><xsl:value-of select="."/></xsl:element>
</xsl:for-each>
</Sight-record>
</xsl:for-each>
</DASEP>
</xsl:template>
</xsl:stylesheet>
</Sight:xml-xsl-insert-1>
 */
