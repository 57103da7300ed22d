package Sight.Agents.Initiators;

import Sight.Agents.util.Pind;
import Sight.Log.LogFileOpener;
import Sight.io.Output;
import Sight.util.Sleeper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

/** The main job of class idReader is to organize the work
 * when a large number of similar tasks is defined, for example by a file.
 * The tasks are processed in a background thread, with hot restart support.
 *
 * The list of tasks is loaded from a BufferedReader object (typically defined by a file) by the call
 * <br><code>idReader.setList(newlist)</code><br>
 *
 * In this version of Sight only one instance of idReader can be initiated:
 * <br><code>instance</code>
 */

public class idReader
    extends idReader_simple
    implements Serializable, Runnable {

    /**
     * The single instance. It is set in initialize() before the worker thread starts and cleared
     * by run() once the list is exhausted.
     */
    public static idReader instance = null;

  public idReader() {
        // Only an instance created after initialize() has run is refused. Two instances
        // constructed before either is initialized both pass this check.
        if(instance != null)
            throw new UnsupportedOperationException("Only one instance of idReader is allowed in this Sight version.");
    }

    /** Sets the list and initialized the processing
     * Hot restart may be effected.
     */
    public void setList( Reader r ) throws IOException {
        setList( new BufferedReader( r ));
    }

    /** Sets the list and initialized the processing
     * Hot restart may be effected.
     */
    public void setList( File r ) throws FileNotFoundException, IOException {
        setList( new BufferedReader( new FileReader( r )));
    }

    /** Sets the list and initialized the processing
     * Hot restart may be effected.
     */
    public void setList( BufferedReader r ) throws IOException {
        // The reader is stored but not read here. Its lines are consumed later by loadList(), so
        // the recursive setList(r) below can reuse the same reader.
        idSource = r;

        BufferedReader rr = null;
        // Any failure to open the backup is treated as having no backup, which means a cold start.
        try { rr = LogFileOpener.OpenRead( getBackupFileName() ); } catch( Exception exc ) { rr = null; }

        if( rr == null ) {
            System.out.println( "Cold start." );
            setLastDone( null );
            // do_on_start() is called only on a cold start. A hot restart skips it.
            do_on_start(); //Type of job start
        }

        String stc = null;
        if( rr != null ) {
            //Read the backup of the time when the task was interrupted
            stc = String.valueOf( rr.readLine() ).trim(); // an empty backup reads as "null"
            rr.close();
            //if this task has just been finished
            //offer to restart from scratch
            if( stc.equalsIgnoreCase("task_finished") ) {
                System.out.println( "Task finished, delete the file " + getBackupFileName() + ".log to re-caclulate." );

                try {
                    if(
                        JOptionPane.showConfirmDialog(null,
                                                                "Information about the finished task is found.\n" +
                                                                "Do you want to re-calculate the current task from beginning?")
                        == JOptionPane.YES_OPTION) {
                            // This path is built as log folder + backup name + ".log". The
                            // deletion only affects the next start if this is the file that
                            // LogFileOpener.OpenRead reads.
                            File file = new File( LogFileOpener.getLogFolder() + getBackupFileName() + ".log" );
                            System.out.println( "Deleting " + file.getAbsolutePath() );
                            file.delete();
                            setList (r);
                            return;
                    }
                } catch( Throwable exc ) {
                    exc.printStackTrace();
                }
                finish();
            }
            // println(null) in restart() writes the text "null", so this text is read back as "no
            // position saved".
            if( ! stc.equalsIgnoreCase("null") ) {
                System.out.println( "Hot restart from " + stc );
            } else { System.out.println( "Hot restart information was not saved, performing cold start." );
                stc = null;   };
            setLastDone( stc );
            //Report the restart to a log file
            PrintStream restarts = LogFileOpener.Append( getRestartsLogFile() );
            restarts.println( "after " + stc + " at " + (new Date()).toString() );
            restarts.close();
        }
    }

    /** Loads the list of titles inti memory and jumps
     * to the position from where idReader restarts, if a
     * hot restart is performed
     */
    void loadList() throws IOException {
        if( idSource == null )
            throw new Error( "Call setList(...) before calling loadList()" );
        //load the list of ids and find the starting position if restart is needed
        String lastTitle = getLastDone();
        // Empty and duplicate transformed ids are dropped. The cursor and the Pind batch indices
        // therefore count positions in this deduplicated list. The contains() check makes loading
        // quadratic in the list size.
        list = new ArrayList(2000);
        String s;
        while( (s=idSource.readLine()) != null ) {
            String t = transformTaskIdentifier( s );
            // transformTaskIdentifier must not return null.
            if( (t.length()==0) || (list.contains( t )) ) continue; //transformed id may turn out empty (when it is a comment line, for example
            list.add( t );
        }

        if(lastTitle != null) { //find where to start if hot restart
            this.cursor = -1;
            for(int i=0; i<list.size(); i++ ) {
                // The match ignores case. If the saved id is no longer in the file, loading stops
                // with an Error instead of starting over.
                if( ((String)list.get(i)).equalsIgnoreCase(lastTitle)) {
                    this.cursor = i;
                    break;
                }
            }
            if( cursor < 0 )
                throw new Error( "Id " + lastTitle + " was not found in the task list of size " + list.size() );
            // For example, if the last done id sits at index 4, processing resumes at index 5.
            this.cursor++; //start after the one that has been last executed according to the log
        } else
            this.cursor = 0; //cold start
        //register all the ids to Pind
        Pind.setBatch( list );
    };



    /** Tasks called just before the task processing
     * begins
     */
    public void do_on_start() {
        System.out.println("Starting task");
    }

    /**
     * Default exit codes let a wrapper script tell the outcomes apart: 99 means total failure, 0
     * means all finished, 55 means restart, and 54 means stop on request.
     */
    private int totalFailExitCode = 99;
    private int allFinishedExitCode = 0;
    private int restartExitCode = 55;
    private int totalStopExitCode = 54;
    //Filename template the backup file for hot restarts
    private String backupFileName = "hot";
    private boolean terminating = false;
    private String LastDone = null;
    private String restartsLogFile = "Restarts";
    private boolean paused = false;


    /** Exit code used when the total failure is reported.
     * Upon the total failure, restart is not performed,
     * the task wrapper must restart the task later or alert the operator.
     */
    public void setTotalFailExitCode( int newTotalFailExitCode ) {
        totalFailExitCode = newTotalFailExitCode;
    }

    /** Get the exit code used when a total failure is reported
     */
    public int getTotalFailExitCode() {
        return totalFailExitCode;
    }

    /** Exit code used when all the tasks in the list are successfully executed.
     */
    public void setAllFinishedExitCode( int newAllFinishedExitCode ) {
        allFinishedExitCode = newAllFinishedExitCode;
    }

    /**
     * Exit code used when all the tasks in the list are successfully executed.
     */
    public int getAllFinishedExitCode() {
        return allFinishedExitCode;
    }

    /**
     * Exit code used on the restart call
     */
    public void setRestartExitCode( int newRestartExitCode ) {
        restartExitCode = newRestartExitCode;
    }

    /**
     * Get the exit code used on the restart call
     */
    public int getRestartExitCode() {
        return restartExitCode;
    }

    /**
     * Get the property to set the template field for the backup file used to store idx of the entry
     * on the restart
     */
    public void setBackupFileName( String newBackupFileName ) {
        backupFileName = newBackupFileName;
    }

    /**
     * Get the property to get the template field for the backup file used to store idx of the entry
     * on the restart
     */
    public String getBackupFileName() {
        return backupFileName;
    }

    /** Set to <b>true</b> to terminate the srartup
     * The processing loop stops after the current entry.
     */
    public void setTerminating( boolean newTerminating ) {
        terminating = newTerminating;
        // The flag is mirrored into Pind, so isTerminating() sees a stop requested through either
        // route.
        Pind.setRegisterExit( newTerminating );
    }

    /** Returns true when termination is requested here or through Pind.
     * idReader entry processing loop checks this flag
     * to make a total stop
     */
    public boolean isTerminating() {
        return terminating || Pind.registerExit;
    }

    /**
     * The exit code that is produced when the startup is terminated immediately.
     * @see setTerminating
     */
    public void settotalStopExitCode( int newtotalStopExitCode ) {
        totalStopExitCode = newtotalStopExitCode;
    }

    /** Get the exit code to be used on the stop request
     * @see setTerminating
     */
    public int gettotalStopExitCode() {
        return totalStopExitCode;
    }

    /** Sets the last successfully processed title */
    public void setLastDone( String newLastDone ) {
        LastDone = newLastDone;
    }

    /** Gets the last successfully processed title */
    public String getLastDone() {
        return LastDone;
    }

    /**
     * Never returns. It writes "task_finished" so the next start offers a full recalculation, then
     * exits with the all-finished code.
     */
    void finish() {
        //record the task as normally completed
        balastas = null;
        System.gc();
        Runtime.getRuntime().gc();

        PrintStream r = LogFileOpener.Open( getBackupFileName() );
        r.println( "task_finished" );
        r.close();
        //Perform other finish actions
        do_on_finish(); //Type of job completion
        System.exit( getAllFinishedExitCode() );
    }

    /**
     * Never returns. It logs the reason, saves the last done id as the resume point, and exits
     * with exitCode. The 'continue' statements after the calls to it are never reached.
     */
    void restart( int exitCode, Object reason ) {

        //Log restart reason
        PrintStream restarts = LogFileOpener.Append( getRestartsLogFile() );
        restarts.println( "Terminating at " + getLastDone()
                          + " code " + exitCode + " at " + (new Date()).toString() );
        restarts.println( "Reason:" );
        if( reason != null ) {
            if( reason instanceof Throwable )
                ((Throwable)reason).printStackTrace( restarts );
            else
                restarts.println( reason.toString() );
        }
        restarts.close();

        //Record the point of restart
        PrintStream hts = LogFileOpener.Open( getBackupFileName() );
        hts.println( getLastDone() );
        hts.close();
        System.exit( exitCode );
    }

    /**
     * Get the name of the log file for restart records
     */
    public void setRestartsLogFile( String newRestartsLogFile ) {
        restartsLogFile = newRestartsLogFile;
    }

    /**
     * Get the name of the log file for restart records
     */
    public String getRestartsLogFile() {
        return restartsLogFile;
    }


    /**
     * An idReader's method that can be overriden
     * to transform the loaded task identifier; an empty result skips the entry.
     */
    public String transformTaskIdentifier( String id ) {
        return id;
    }

    public ArrayList list;

    private BufferedReader idSource;

    /** Current position at the processed chain */
    public int cursor = 0;

    /**
     * An 8 MB reserve allocated at class load. It is released on OutOfMemoryError or at finish so
     * the restart and finish logging can still allocate.
     */
    static byte[] balastas = new byte[ 8000000 ];

    private String doneLogFileName = "done";
    private String bugFileName = "not_done";

    public void run() {

        if( idSource == null )
            throw new Error( "Call setList(...) before calling loadList()" );
        try {
            loadList();
            for( ; cursor < list.size(); cursor++ ) {
                String current = (String) list.get( cursor );
                // Entries already went through transformTaskIdentifier in loadList(). An override
                // should return its own output unchanged when applied a second time.
                current = transformTaskIdentifier( current );
                if( current.length()==0 ) continue; //transformed id may turn out empty (when it is a comment line, for example

                //Process (calculate)
                try {
                    // process(String, int) turns a task's exception into a bug-log entry. A failed
                    // task still reaches done() and setLastDone(), so a restart skips it.
                    process( current, cursor );
                    //Log the successful completion of the chain
                    done( current );
                    setLastDone( current );
                }
                //processing exceptions
                catch( OutOfMemoryError err ) {
                    // The list is released as well, since restart() only needs getLastDone().
                    balastas = null;
                    list = null;
                    System.gc();
                    Runtime.getRuntime().gc();
                    //restart
                    restart( getRestartExitCode(), err );
                    continue;
                } catch( Exception err ) {
                    balastas = null;
                    System.gc();
                    Runtime.getRuntime().gc();
                    restart( getRestartExitCode(), err );
                    continue;
                }
                LastDone = current;

                // A stop takes effect only between entries. The saved id is the entry just
                // finished, so the next run resumes after it.
                if( isTerminating() ) restart( gettotalStopExitCode(), null );

                // While paused, the flag is polled once per second and a stop request is still
                // honoured.
                while( isPaused() ) {
                    try {
                        Sleeper.Sleep(1000);
                        if( isTerminating() ) restart( gettotalStopExitCode(), null );
                    } catch( InterruptedException ex ) {}
                }
            } //for( ; cursor < list.size; cursor++ )
        }

        catch( Exception io ) {
            restart( getTotalFailExitCode(), io );
        }
        // Reached only after every entry has been handled. finish() then exits the JVM.
        instance = null;
        idSource = null;
        // The completion line is appended to the done log alongside the ids.
        done( "Task completed at " + (new Date()).toString() );
        finish();
    } //run

    /** Sets the pause flag.
     * idReader entry processing loop checks this flag
     * to pause
     */
    public void setPaused( boolean newPaused ) {
        paused = newPaused;
    }

    /**
     * Gets the pause flag.
     * idReader entry processing loop checks this flag
     * to pause
     */
    public boolean isPaused() {
        return paused;
    }

    /** This method forms the main body of the processing loop.
     * Replace this method with your implementation in your idReader descendant.
     */
    public void process( String current, int cur )
        throws Exception, Error {
        try {
            Pind.Batch( cur, Pind.PROCESSING );
            process( current );
            Pind.Batch( cur, Pind.CHAIN_OK );
        } catch( Exception exc ) {
            Output.e( exc );
            Pind.Batch( cur, Pind.BUG );
            bug( current, exc ); //report the calculation problem
        }
    }

    void done( String id ) {
        PrintStream lg = LogFileOpener.Append( getdoneLogFileName() );
        lg.println( id );
        lg.close();
    }

    void bug( String id, Throwable reason ) {
        PrintStream lg = LogFileOpener.Append( getBugFileName() );
        lg.println( id );
        lg.close();
    }


    /** Sets the file name used to log the successfully finished keys.
     * @see getdoneLogFileName
     */
    public void setdoneLogFileName( String newdoneLogFileName ) {
        doneLogFileName = newdoneLogFileName;
    }

    /** Gets the file name used to log the successfully finished keys.
     * @see setdoneLogFileName
     */
    public String getdoneLogFileName() {
        return doneLogFileName;
    }


    /** Sets the file name used to log the keys whose processing
     * failed.
     * @see getBugFileName
     */
    public void setBugFileName( String newBugFileName ) {
        bugFileName = newBugFileName;
    }

    /** Gets the file name used to log the keys whose processing
     * failed.
     * @see setBugFileName
     */
    public String getBugFileName() {
        return bugFileName;
    }


    /** Tasks called when the task processing
     * is completed
     */
    public void do_on_finish() {
        System.out.println("The task is completed.");
        Pind.TaskIsRunning = false;
        // FINISHED tells go() that the list has ended. Like an id, it waits until go() has taken
        // the last id; once the worker runs, finish() exits only after go() has taken FINISHED too.
        try { process( FINISHED ); if( thr != null ) process( null ); } catch( Exception exc ) {}
    }

    Thread thr = null;

    /**
     * instance must be set first, because the constructor check relies on it. setList uses the
     * inherited reader after super.initialize(), so that order matters. The worker runs at minimum
     * priority.
     */
    public void initialize( String [] main_args ) throws Exception {
        instance = this;
        super.initialize( main_args );
        setList( this.reader );
        thr = new Thread( this, this.getClass().getName() );
        thr.setPriority( Thread.MIN_PRIORITY );
        thr.start();
    }

    /**
     * A one-slot handoff between the two threads. process(String) on the worker fills the slot,
     * and go() on the caller empties it. A non-null value means an id is waiting.
     */
    volatile String result = null;
    String FINISHED = "<Sight:finished/>";
    public synchronized Object go( Object null_required ) throws JobDoneException {
        try {
            if( thr == null )
                throw new Error( "initialize(...) must be called before calling go(..)" );

            Sleeper.interrupt(thr);
            long wt = 100;
            while( result == null ) {
                try{
                    Sleeper.Sleep( wt );
                    // The back-off goes 100, 200, 400, 800, 1600 ms and then stays at 1600.
                    if( wt < 1000 ) wt *= 2;
                } catch(InterruptedException ex) {}
                System.out.println( "go.." );
            }
            // The sentinel is compared ignoring case, so a task id equal to it would end the job.
            if( result.equalsIgnoreCase( FINISHED ) ) {
        this.result = null;
        Output.a("End of list reached.");
        throw new JobDoneException("End of list reached.");
            }
            idReader_simple.Result rt = this.mkResultFromString( result );
            // Emptying the slot lets the worker hand over its next id.
            this.result = null;
            return rt;
        } catch( OutOfMemoryError err ) {
            idReader.balastas = null;
            System.gc();
            Runtime.getRuntime().gc();
            //restart
            restart( getRestartExitCode(), err );
            return null;
        }
    }

    /**
     * The producer side waits until go() has taken the previous id. Its back-off doubles from 100
     * ms up to 25600 ms.
     */
    protected void process( String id ) throws Exception, Error {
        long wt = 100;
        while( result != null ) {
            try{
                Sleeper.Sleep( wt );
                if( wt < 15000 ) wt *= 2;
            } catch(InterruptedException ex) {}
            System.out.println( "process.." );
        }
        result = id;
    }
    /** A console idReader test.
     */
    public static void main( String args [] ) {
        try {
            idReader lp = new idReader();
            lp.initialize( args );

            while( true ) {
                System.out.println( "Calling next" );
                TaskInitiator.Result next = lp.next();
                System.out.println( next.getKey() );
                Output.a( "Processed '"+next.getKey()+"'" );
            }

        } catch( Exception exc ) {
            if( exc != null ) System.out.println( exc.getMessage() );
            exc.printStackTrace();
        }
    }
}
