/*
 * Submits a protein sequence with two option codes to a remote N-myristoylation prediction form
 * and turns the reply into records of one lower-cased prediction string each. A Request comes from
 * getDefaultRequest and is passed by submit to the framework together with the shared Public
 * agent. getFormParameters builds the posted fields, and the signature markers set in the
 * constructor configure the inherited signature-based parsing. fillRecord and resultFromString
 * then assemble the Result, and main runs one sample request.
 */
package impl.protein_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.signatureBasedAgent;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.tools.xSignature.Signature;
import Sight.tools.xSignature.multiSignatures;

import java.io.Serializable;

public class Myristoylation extends signatureBasedAgent implements Serializable {

    /**
     * Shared agent created at class initialization; every submit goes through it, and the
     * constructor's settings are fixed before any request exists.
     */
    static public Myristoylation Public = new Myristoylation();

    /**
     * The form key is LSet, while the Request field and the Dds field are named Lset, so renaming
     * one side does not change the other. The cast rejects any object that is not this agent's
     * Request.
     */
    protected AMap getFormParameters(Object req){
        Request R = (Request) req;
        AMap Parameters = new AMap();
        Parameters.add("connect:url", "http://mendel.imp.univie.ac.at/myristate/cgi-bin/myr_pred.cgi");
        Parameters.add("connect:action", "POST");
        Parameters.add("connect:master", "http://mendel.imp.univie.ac.at/myristate/SUPLpredictor.htm");
        Parameters.add("LSet", R.Lset);
        Parameters.add("Cleavage", R.Cleavage);
        Parameters.add("Sequence", R.Sequence);
        return Parameters;
    }

    static public Request getDefaultRequest() {
        return Public.getRequest();
    }

    /**
     * Request is an inner class, so creating one needs an enclosing instance; getDefaultRequest
     * supplies Public.
     */
    private Request getRequest() {

        return new Request();
    }

    public class Request extends Sight.Request implements Serializable {

        /**
         * Defaults 1 and 3 match getRequestDds. The Dds descriptions list 1 or 2 for Lset and 3 or
         * 4 for Cleavage, but nothing here checks the value sent.
         */
        public String Lset="1";
        public String Cleavage="3";
        public String  Sequence;
        public Request() {
            super();
        }

        public Sight.Agents.Request submit() {

            return Sight.Agents.Request.submit(Public, this, getKey());
        }

        public Sight.Agents.Request submit(String key) {

            return Sight.Agents.Request.submit(Public, this, key);
        }
    };



    /**
     * Field names and defaults follow Request's fields. The description strings are the only place
     * in this code where the allowed option codes are written down.
     */
    public dStructure getRequestDds() {
        return
                new Records(
                        false,
                        new dField[] {
                new dField(
            "Lset",
            "CharSequence",
            "1 - Eukaryota, 2 - Fungi",
            "1"
                ),
                new dField(
            "Cleavage",
            "CharSequence",
            "3 - internal Gly, 4 - only terminal Gly",
            "3"
                ),
                new dField(
            "Sequence",
            "CharSequence",
            null,
            ""
                ),
                });
    }

    public dStructure getResultDds() {
        return
                new Records(
                        true,
                        new dField[] {

                new dField(
            "Prediction",
            "CharSequence",
            null,
            ""
                ),
                 });
    }



    public Sight.Record createRecord(String [] raw) throws Exception {
        return fillRecord(raw);
    }

    public Class getRecordClass() {
        return Record.class;
    }

    /**
     * Uses only the first extracted string, lower-cased. A null entry throws NullPointerException
     * and an empty array throws ArrayIndexOutOfBoundsException.
     */
    Record fillRecord (String[] strings) throws Exception {

        Record
                thisRecord = new Record();

        thisRecord.Prediction = strings[0].toLowerCase();
        return thisRecord;
    }




    static public class Record extends Sight.Record implements Serializable {

        public CharSequence Prediction;
        public Record() {
            super();
        }
    };

    /**
     * The cast needs createResultArray to return an array whose runtime type is Record[];
     * otherwise ClassCastException reaches the caller.
     */
    public Sight.Result resultFromString(String html) throws Exception {

        Result r = new Result();
        r.a = (Record[]) createResultArray(html);
        return r;
    }



    static public class Result extends Sight.Result implements Serializable {

        public Record[] a;


        public Result() {
            super();
        }

        /**
         * Levels 0 and 1 give just the prediction followed by a space; every other level, such as
         * main's 2, prefixes " : ".
         */
        public CharSequence getReportForRecord(Object o, int level) {

            Record r = (Record) o;

            switch (level) {

                case 0:
                    return "" + r.Prediction + " ";

                case 1:
                    return "" + r.Prediction + " ";

                default:
                    return " : " + r.Prediction + " ";
            }
        }
    };





    /**
     * Stores the markers on the inherited signatures object: bottom is null and a single Signature
     * pair is registered. The form and master URLs set below must match the connect:* values in
     * getFormParameters.
     */
    public Myristoylation() {

         signatures = new multiSignatures();

        signatures.far_start="Your query";
        signatures.top = "<FONT FACE=\"ARIAL\">";
        signatures.bottom = null;
        signatures.signatures = new Signature[] {
          new Signature(">'","'<")};


        setDescription("Prediction of N-terminal N-myristoylation");

        setFormURL("http://mendel.imp.univie.ac.at/myristate/cgi-bin/myr_pred.cgi");


        setMasterURL("http://mendel.imp.univie.ac.at/myristate/SUPLpredictor.htm");


        preScan = new preScan();

    }

    public static Agent getAvailableAgent()
    {
        return Public;
    }


    /**
     * Shows the consoles, submits the sample, casts getResult() to Result and prints the level-2
     * report, or prints the exception and its stack trace.
     */
    public static void main (String[] args) {

        Pind.showConsoles();

        try {

                          Request r = Myristoylation.getDefaultRequest();

                          // The spaces in the sample are sent unchanged, because getFormParameters
                          // adds Sequence directly.
                          r.Sequence = "MGNIFSSMFD KLWGSNKELR ILILGLDGAG KTTILYRLQI GEVVTTKPTI GFNVETLSYK     NLKLNVWDLG GQTSIRPYWR CYYADTAAVI FVVDSTDKDR MSTASKELHL MLQEEELQDA     ALLVFANKQD QPGALSASEV SKELNLVELK DRSWSIVASS AIKGEGITEG LDWLIDVIKE     EQL";

                Sight.Agents.Request submission = r.submit();
                Result response = (Result) submission.getResult();
                System.out.println(response.getReport(2));

        } catch(Exception exc) {

            if (exc != null) System.out.println(exc.getMessage());
            exc.printStackTrace();
        }

    }
}
