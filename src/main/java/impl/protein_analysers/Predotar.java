/*
 * Submits a sequence to a remote targeting-prediction servlet and reads the returned table into
 * records carrying a plastid score, a mitochondria score and a prediction. Requests are made and
 * submitted through the shared Public agent, and getFormParameters builds the post. The
 * constructor configures the inherited table parsing. fillRecord maps columns 1 to 3 of each row,
 * and resultFromString gathers the records into a Result whose report shows more detail at higher
 * levels. main runs one sample submission.
 */
package impl.protein_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.tableBasedAgent;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

public class Predotar extends tableBasedAgent implements Serializable {

    /**
     * Shared agent built at class initialization; every Request's submit passes it, so the
     * constructor's settings apply to every submission.
     */
    static public Predotar Public = new Predotar();

    /**
     * Only Sequence comes from the request; the name field is fixed. connect:url and
     * connect:master must match the URLs set in the constructor.
     */
    protected AMap getFormParameters(Object req){
        Request R = (Request) req;
        AMap Parameters = new AMap();
        Parameters.add("connect:url", "http://www.inra.fr/servlets/WebPredotar");
        Parameters.add("connect:action", "post");
        Parameters.add("connect:master", "http://www.inra.fr/predotar/");
        Parameters.add("name", "");
        Parameters.add("sequence", R.Sequence);
        return Parameters;
    }

    static public Request getDefaultRequest() {
        return Public.getRequest();
    }

    /**
     * Request is an inner class needing an enclosing Predotar; getDefaultRequest calls this on
     * Public to provide one.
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
     * The order plastid, mitochondria, prediction matches the columns fillRecord reads, 1, 2 and
     * 3.
     */
    public dStructure getResultDds() {
        return 
                new Records(
                        true,
                        new dField[] {
                new dField(
            "plastid",
            null ,
            "Plastid score",
            ""
                ),
                new dField(
            "mitochondria",
            null ,
            "Mitochondria score",
            ""
                ),
                new dField(
            "prediction",
            null ,
            "prediction",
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
     * Column 0 is skipped, and a row with fewer than four entries throws
     * ArrayIndexOutOfBoundsException. For example, the row [x, 0.02, 0.91, mitochondrial] gives
     * plastid 0.02, mitochondria 0.91 and prediction mitochondrial.
     */
    Record fillRecord (String[] strings) throws Exception {

        Record
                thisRecord = new Record();

        thisRecord.plastid = strings[ 1];
        thisRecord.mitochondria = strings[ 2];
        thisRecord.prediction = strings[ 3];
        return thisRecord;
    }




    static public class Record extends Sight.Record implements Serializable {

        public CharSequence plastid;
        public CharSequence mitochondria;
        public CharSequence prediction;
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
         * Level 0 shows only the prediction and level 1 all three values separated by spaces.
         * Every other level, including the 2 that main passes, uses the labelled form.
         */
        public CharSequence getReportForRecord(Object o, int level) {

            Record r = (Record) o;

            switch (level) {

                case 0:
                    return "" + r.prediction + " ";

                case 1:
                    return "" + r.plastid + " " + r.mitochondria + " " + r.prediction + " ";

                default:
                    return " Plastid score:" + r.plastid + " " + " Mitochondria score:" + r.mitochondria
                            + " " + " prediction:" + r.prediction + " ";
            }
        }
    };




    
    /**
     * The first table line is skipped and the last is kept; table_position is handed to the
     * inherited table parsing exactly as written.
     */
    public Predotar() {
        ignoreFirstLine = true;
        ignoreLastLine = false;
   
        table_position = "2";
        
        setDescription("Prediction of mitochondrial targeting sequences");
        
        setFormURL("http://www.inra.fr/servlets/WebPredotar");
        
        
        setMasterURL("http://www.inra.fr/predotar/");
        
        
        preScan = new preScan();
        
    }

    public static Agent getAvailableAgent() 
    {
        return Public;
    }
    

    /**
     * Submits the sample sequence, casts getResult() to Result and prints its level-2 report; any
     * exception is printed with its stack trace.
     */
    public static void main (String[] args) {

        Pind.showConsoles();

        try {

                Request r = Predotar.getDefaultRequest();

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
