/*
 * Sends a protein sequence to a remote sorting-prediction form, with the organism fixed to yeast,
 * and reads the preformatted reply into records of a probability and a target. Requests are
 * created and submitted through the shared Public agent, and getFormParameters builds the post.
 * The constructor sets the markers and column count that the inherited preformatted parsing uses.
 * fillRecord picks columns from each parsed row, and resultFromString gathers the records into a
 * Result. main runs one sample submission.
 */
package impl.protein_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.preformattedResponseAgent;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.tools.xPlain.multiSignatures;

import java.io.Serializable;

public class PSORT extends preformattedResponseAgent implements Serializable {

    static public PSORT Public = new PSORT();

    /**
     * origin is always yeast; Request has no field to change it, and only Sequence comes from the
     * caller.
     */
    protected AMap getFormParameters(Object req){
        Request R = (Request) req;
        AMap Parameters = new AMap();
        Parameters.add("connect:url", "http://psort.nibb.ac.jp/cgi-bin/runpsort.pl");
        Parameters.add("connect:action", "POST");
        Parameters.add("connect:master", "http://psort.nibb.ac.jp/form2.html");
        Parameters.add("origin", "yeast");
        Parameters.add("sequence", R.Sequence);
        return Parameters;
    }

    static public Request getDefaultRequest() {
        return Public.getRequest();
    }

    /**
     * Request is an inner class, so it must be created through an instance; getDefaultRequest uses
     * Public.
     */
    private Request getRequest() {

        return new Request();
    }

    public class Request extends Sight.Request implements Serializable {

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
     * These return the same URLs as connect:url and connect:master in getFormParameters, so both
     * places must change together.
     */
    public String getFormURL() {
        return "http://psort.nibb.ac.jp/cgi-bin/runpsort.pl";
    }
    
    public String getMasterURL() {
        return "http://psort.nibb.ac.jp/form2.html";
    }



    public dStructure getRequestDds() {
        return 
                new Records(
                        false,
                        new dField[] {
                new dField(
            "Sequence",
            "CharSequence",
            null,
            ""
                ),
                });
    }

    /**
     * The two field names match Record's fields Probability and Target, which fillRecord fills.
     */
    public dStructure getResultDds() {
        return 
                new Records(
                        true,
                        new dField[] {
                new dField(
            "Probability",
            "CharSequence",
            "Probability percent",
            ""
                ),
                new dField(
            "Target",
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
     * Reads columns 0 and 2 and skips column 1. Each row therefore needs at least three entries,
     * or ArrayIndexOutOfBoundsException is thrown. The values are stored exactly as extracted.
     */
    Record fillRecord (String[] strings) throws Exception {

        Record
                thisRecord = new Record();

        thisRecord.Probability = strings[ 0];
        thisRecord.Target = strings[ 2];
        return thisRecord;
    }




    static public class Record extends Sight.Record implements Serializable {

        public CharSequence Probability;
        public CharSequence Target;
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
         * Levels 0 and 1 give the probability, then the target. Other levels add labels:
         * probability 56.5 and target nucleus give " Probability percent: 56.5  : nucleus ", with
         * a double space from joining " " and " : ".
         */
        public CharSequence getReportForRecord(Object o, int level) {

            Record r = (Record) o;

            switch (level) {

                case 0:
                    return "" + r.Probability + " " + r.Target + " ";

                case 1:
                    return "" + r.Probability + " " + r.Target + " ";

                default:
                    return " Probability percent: " + r.Probability + " " + " : " + r.Target + " ";
            }
        }
    };




    
    /**
     * The parsing is set up for 6 columns, of which fillRecord uses indexes 0 and 2. All markers
     * are set before Public can be reached.
     */
    public PSORT() {
         signatures = new multiSignatures();
        
        signatures.far_start="<H1>Results of the <i>k</i>-NN Prediction</H1>";
        signatures.top = "<PRE>";
        signatures.bottom = ">>";
        signatures.Columns =6;
        

        setDescription("");
        

        preScan = new preScan();
        
    }

    public static Agent getAvailableAgent() 
    {
        return Public;
    }
    

    /**
     * Submits the sample sequence, casts getResult() to Result and prints the level-2 report;
     * failures print the message and stack trace.
     */
    public static void main (String[] args) {

        Pind.showConsoles();

        try {

                          Request r = PSORT.getDefaultRequest();

                           r.Sequence = "MPSSGRALLDSPLDSGSLTSLDSSVFCSEGEGEPLALGDCFTVNVGGSRFVLSQQALSCFPHTRLGKLAVVV" +
"ASYRRPGALAAVPSPLELCDDANPVDNEYFFDRSSQAFRYVLHYYRTGRLHVMEQLCALSFLQEIQYWGIDELSIDSC" +
"CRDRYFRRKELSETLDFKKDTEDQESQHESEQDFSQGPCPTVRQKLWNILEKPGSSTAARIFGVISIIFVVVSIINMA" +
"LMSAELSWLDLQLLEILEYVCISWFTGEFVLRFLCVRDRCRFLRKVPNIIDLLAILPFYITLLVESLSGSQTTQELEN" +
"VGRIVQVLRLLRALRMLKLGRHSTGLRSLGMTITQCYEEVGLLLLFLSVGISIFSTVEYFAEQSIPDTTFTSVPCAWW" +
"WATTSMTTVGYGDIRPDTTTGKIVAFMCILSGILVLALPIAIINDRFSACYFTLKLKEAAVRQREALKKLTKNIATDS" +
"YISVNLRDVYARSIMEMLRLKGRERASTRSSGGDDFWF";

                Sight.Agents.Request submission = r.submit();
                Result response = (Result) submission.getResult();
                System.out.println(response.getReport(2));

        } catch(Exception exc) {

            if (exc != null) System.out.println(exc.getMessage());
            exc.printStackTrace();
        }

    }
}
