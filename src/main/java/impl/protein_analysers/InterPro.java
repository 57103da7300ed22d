/*
 * Wraps a remote protein-scan web form as an agent. A caller gets a Request from
 * getDefaultRequest, fills in a sequence and an e-mail address, and calls submit, which hands it
 * to the framework with the shared Public instance. getFormParameters turns the request into the
 * posted fields. fillRecord turns each row of the returned table into a Record holding a hit label
 * and its link, and resultFromString gathers these into a Result that renders each record as an
 * HTML anchor. The constructor sets up table parsing and adds a redirector that lengthens redirect
 * waits.
 */
package impl.protein_analysers;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.tableBasedAgent;
import Sight.Agents.Redirectors.Redirection;
import Sight.Agents.Redirectors.RedirectionProvider;
import Sight.Agents.Redirectors.RedirectionSystem;
import Sight.Agents.Redirectors.preScan;
import Sight.Agents.util.Pind;
import Sight.Structures.AMap;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.io.Serializable;

public class InterPro extends tableBasedAgent implements Serializable {

    /**
     * Single shared agent. Every Request's submit passes this instance rather than its own
     * enclosing one. It is built during class initialization, so the constructor's settings are in
     * place before any request can be created.
     */
    static public InterPro Public = new InterPro();

    /**
     * Receives the Request being submitted; any other type makes the cast throw
     * ClassCastException. The connect:* entries carry the target, method and referring page next
     * to the real form fields. They must be kept equal to getFormURL and getMasterURL whenever a
     * URL changes.
     */
    protected AMap getFormParameters(Object req){
        Request R = (Request) req;
        AMap Parameters = new AMap();
        Parameters.add("connect:url", "http://srs.ebi.ac.uk/srs6bin/cgi-bin/subiprscan");
        Parameters.add("connect:action", "POST");
        Parameters.add("connect:master", "http://www.ebi.ac.uk/interpro/scan.html");
        Parameters.add("qstr", "goaway");
        Parameters.add("sequence", R.Sequence);
        Parameters.add("runtype", "interactive");
        Parameters.add("sndmail", "0");
        Parameters.add("emaddr", R.Emaddr);
        return Parameters;
    }

    static public Request getDefaultRequest() {
        return Public.getRequest();
    }

    /**
     * Request is an inner class and so needs an enclosing InterPro. This instance method, called
     * on Public, supplies that owner for the static getDefaultRequest.
     */
    private Request getRequest() {

        return new Request();
    }

    /**
     * As a non-static Serializable class, a serialized Request also writes its enclosing InterPro,
     * so the outer class must stay Serializable or writing a Request fails.
     */
    public class Request extends Sight.Request implements Serializable {

        public String Sequence;
        /**
         * Default address; it matches the default declared for Emaddr in getRequestDds.
         */
        public String Emaddr = "q@q.q";
        public Request() {
            super();
        }

        /**
         * Uses the key from the inherited getKey(); the overload below lets the caller choose the
         * key.
         */
        public Sight.Agents.Request submit() {

            return Sight.Agents.Request.submit(Public, this, getKey());
        }

        public Sight.Agents.Request submit(String key) {

            return Sight.Agents.Request.submit(Public, this, key);
        }
    };


    public String getFormURL() {
        return "http://srs.ebi.ac.uk/srs6bin/cgi-bin/subiprscan";
    }

    public String getMasterURL() {
        return "http://www.ebi.ac.uk/interpro/scan.html";
    }



    /**
     * Field names and defaults mirror Request's public fields Sequence and Emaddr, so a rename
     * must be made in both places.
     */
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
                new dField(
            "Emaddr",
            "CharSequence",
            null,
            "q@q.q"
                ),
                });
    }

    /**
     * Describes Record's two fields; only Url is given a type and a description.
     */
    public dStructure getResultDds() {
        return
                new Records(
                        true,
                        new dField[] {
                new dField(
            "Hit",
            null ,
            null,
            ""
                ),
                new dField(
            "Url",
            "URL",
            "Hit url ",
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
     * Both fields come from the first cell. Hit is that cell passed through noHtml, and Url is
     * what getURL extracts from the same cell, so any later cells are ignored. An empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    Record fillRecord (String[] strings) throws Exception {

        Record
                thisRecord = new Record();

        thisRecord.Hit = noHtml(strings[ 0]);
        thisRecord.Url = getURL(strings[ 0]);
        return thisRecord;
    }




    static public class Record extends Sight.Record implements Serializable {

        public CharSequence Hit;
        public CharSequence Url;
        public Record() {
            super();
        }
    };

    /**
     * The cast succeeds only when createResultArray returns an array whose runtime type is
     * Record[]; otherwise a ClassCastException propagates to the caller.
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
         * Levels 0 and 1 produce the same anchor. Any other level, including the 2 used by main
         * and negative values, adds a leading " : ". A null Url or Hit appears as the text null.
         */
        public CharSequence getReportForRecord(Object o, int level) {

            Record r = (Record) o;

            switch (level) {

                case 0:
                    return " <a href=\"" + r.Url + "\"> " + r.Hit + "</a>";

                case 1:
                    return " <a href=\"" + r.Url + "\"> " + r.Hit + "</a>";

                default:
                    return " : <a href=\"" + r.Url + "\"> " + r.Hit + "</a> ";
            }
        }
    };


    /**
     * Neither the first nor the last table line is ignored, and table_position is handed to the
     * inherited table parsing exactly as written.
     */
    public InterPro() {

        ignoreFirstLine = false;
        ignoreLastLine = false;

        table_position = "3.2.1";

        setDescription("Integrated search in PROSITE, Pfam, PRINTS and other family and domain databases");


        preScan = new preScan();
        addRedirector(new RedirWaitLonger());
    }

    public static Agent getAvailableAgent()
    {
        return Public;
    }

    // Makes every redirection wait at least 55 seconds.
    static class RedirWaitLonger extends RedirectionSystem implements
            RedirectionProvider , Cloneable
    {
        /**
         * Only adjusts the base result. A null result stays null, a wait of 10 becomes 55 and a
         * wait of 120 stays 120; the explanation is prefixed in both of those cases.
         */
        public Redirection getRedirection(String content) {

            Redirection r = super.getRedirection(content);

            if (r!= null )
            {
                if (r.waitFor < 55) r.waitFor = 55;
                r.explain = "Wait longer (55s). " + r.explain;
            }
            return r;
        }
        /**
         * Returns this same object rather than a new copy, so every caller of getCopy shares one
         * redirector.
         */
        public RedirectionProvider getCopy() {
            return this;
        }
    }


    /**
     * Submits a sample sequence with the default e-mail, casts getResult() to this agent's Result
     * and prints its level-2 report. Any exception is printed with its message and stack trace.
     */
    public static void main (String[] args) {

        Pind.showConsoles();

        try {

                          Request r = InterPro.getDefaultRequest();

                          r.Sequence="MPSSGRALLDSPLDSGSLTSLDSSVFCSEGEGEPLALGDCFTVNVGGSRFVLSQQALSCFPHTRLGKLAVVV" +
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
