package Sight.Agents.Initiators;

import Sight.Agents.util.Pind;
import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;
import Sight.io.Output;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/** The main job of class idReader it is to organize the work
 * on a large number of similar tasks.
 *
 * idReader_simple is the underlying class of idReader that does not have any
 * background work of idReader, but does the parametrization work on a single task unit.
 * Multithreaded idReader processes tasks in the background,
 * delivering results as soon as they are ready.
 *
 * The task description is received from a BufferedReader object by the call
 * <br><code>idReader_simple.go(null)</code><br>
 *
 * @see idReader
 */

public class idReader_simple
    extends FileReadTaskInitiator
    implements Serializable  {

    /**
     * One task unit: an id, an optional from/to range and an optional note.
     */
    public static class Record extends Sight.Record implements Serializable {
        public CharSequence Id;
        public CharSequence from;
        public CharSequence to;
        public CharSequence note;
    }

    public static class Result extends Sight.Result implements Serializable {
        public Record [] a;
        public String getReport( final int verbosityLevel ) {
            return getReport( a, verbosityLevel );
        }
        public CharSequence getReportForRecord( Object ro, int level ) {
            Record r = (Record)ro;
            StringBuffer b = new StringBuffer();
            if(r.Id !=null) b.append(r.Id);
            if(r.from!=null) b.append(":" + r.from);
            if(r.to  !=null) b.append("," + r.to);
            if(r.note!=null) b.append(" ("+ r.note + ")");
            b.append(" "); //safe space
            return b;
        }
    }

    /**
     * Only Id, from and to are declared. note appears only in the reports.
     */
    public dStructure getResultDds() {
        return new Records( false, new dField[] {
            new dField( "Id", "CharSequence", "Id of region" ),
            new dField( "from", "CharSequence", "Start in the region" ),
            new dField( "to", "CharSequence", "End in the region" )
        } );
    }

    /** Reads the next non-empty line of the input and converts it into a task result.
     * At the end of the input the JobDoneException is thrown.
     */
    public Object go( Object null_required ) throws JobDoneException {

        if( reader == null )
            throw new JobDoneException("Input stream not opened.");

        try {
            String s;

            // Lines are trimmed and blank ones skipped. At end of input the task is marked as not
            // running, and the method ends with JobDoneException.
            do {
                s = reader.readLine();
                if(s==null) throw new EOFException();
                s = s.trim();
            } while(s.length() == 0); //ignore empty lines

        return mkResultFromString(s);
        }
        catch( EOFException exc ) {
        Output.a("End of file reached.");
        Pind.TaskIsRunning = false;
        throw new JobDoneException("End of file reached.");
        }
        catch( IOException exc ) {
        exc.printStackTrace();
            throw new JobDoneException("Unexpected io exception.");
        }
    }

    /**
     * The line is split on whitespace as: id [from [to [step overlap]]]. With three tokens or
     * fewer, the result is a single record. An empty line gives one record with all fields null.
     */
    Result mkResultFromString( String s ) {
        idReader_simple.Result rt = new idReader_simple.Result();

                StringTokenizer st = new StringTokenizer(s);

                Record r = new Record();
        if( st.hasMoreTokens() ) r.Id = st.nextToken();
        if( st.hasMoreTokens() ) r.from = st.nextToken();
        if( st.hasMoreTokens() ) r.to = st.nextToken();

                if(st.hasMoreTokens()) {
                        //The record should be divided into parts according to the format
                        //  Name n-from n-To step overlap
                        int step = 1000;
                        int overlap = 5;
                        int from=0, to=100;
                        // Values are parsed in order and parsing stops at the first failure.
                        // Values parsed before it are kept, and the rest fall back to 0, 100, 1000
                        // and 5. A missing fifth token keeps overlap at 5.
                        try {
                                //Get the whole body of the parameters
                                from = Integer.parseInt( r.from.toString() );
                                to = Integer.parseInt( r.to.toString() );
                                step = Integer.parseInt( st.nextToken() );
                                overlap = Integer.parseInt( st.nextToken() );
                        } catch(Exception exc)
                        {}//Use defaults when grammatical problems are found

                        //Create pieces of work
                        ArrayList task = new ArrayList();
                        int x=from;
                        // For example, "r1 1 2500 1000 100" gives r1.0 = 1..1101, r1.1 = 1001..2101
                        // and r1.2 = 2001..3101. The last piece may end past 'to'. If from exceeds
                        // to, the array is empty.
                        while( x <= to ) {
                                Record sr = new Record();
                                sr.from = ""+x;
                                sr.to = ""+(x+step+overlap);
                                sr.note = ""+"step "+task.size()+" for "+r.Id+":"+r.from+","+r.to;
                                sr.Id = r.Id + "." + task.size();
                                task.add( sr );
                                x += step;
                        }
                        Record [] items = new Record[ task.size() ];
                        int i=0;
                        for (Iterator iter = task.iterator(); iter.hasNext();) {
                                items[i++] = (Record) iter.next();
                        }

                        rt.a = items;
            Output.a(r.Id+":"+r.from+","+r.to+" is divided into " + items.length + " subtasks.");
                        return rt;
                }

        rt.a = new Record[1];
        rt.a[0] = r;
        Output.a( rt.getReportForRecord(r,1) );
                return rt;
        }

    /**
     * A console idReader_simple test.
     */
    public static void main( String args [] ) {
        try {
            TaskInitiator tsk = new idReader_simple();
            tsk.initialize( args );

            while(true) {
                Object r = tsk.go(null);
                System.out.println( tsk.getReport(r, 777) );
            }

        } catch( Exception exc ) {
            if( exc != null ) System.out.println( exc.getMessage() );
            exc.printStackTrace();
        }
    }

    /**
     * The key is the first record's Id. For a split line that is "name.0". A line whose range
     * holds no piece (from past to) is passed over.
     */
    public TaskInitiator.Result next() throws JobDoneException {
        TaskInitiator.Result r = new TaskInitiator.Result();
        idReader_simple.Result rr = (idReader_simple.Result)go(null);
        while( rr.a.length == 0 ) rr = (idReader_simple.Result)go(null);
        r.result = rr;
        r.key = rr.a[0].Id.toString();
    Pind.setTaskId( r.key );
        return r;
    }


}
