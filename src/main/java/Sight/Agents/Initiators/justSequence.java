package Sight.Agents.Initiators;

import Sight.dds.Records;
import Sight.dds.dField;
import Sight.dds.dStructure;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.Serializable;

/**
 * It is a little overhead to put a single sequence into the deck
 * or to query it from a DB, so it is easier to use this one just provide you dialog to input it
 */

public class justSequence
    extends TaskInitiator
    implements Serializable {

    public static class Record extends Sight.Record implements Serializable {
        public CharSequence Sequence;
    }

    public static class Result extends Sight.Result implements Serializable {
        public Record [] a;
        public CharSequence getReportForRecord( Object ro, int level ) {
            Record r = (Record)ro;
            // Level 0 gives just the length, level 1 a length phrase, and any other level the full
            // sequence.
            switch( level ) {
            case 0:
                return "" + r.Sequence.length() + " ";  //Length of the sequence
            case 1:
                return " sequence lenght " + r.Sequence.length() + " ";  //Length of the sequence
            default:
                return " Sequence: " + r.Sequence + " ";
            }
        }

    }

    public dStructure getResultDds() {
        return new Records(true, new dField []{
            new dField( "Sequence", "CharSequence", "Sequence", "" ),
        });
    }

    /**
     * Nothing to prepare, because each go() asks the user directly.
     */
    public void initialize(String [] args ) throws Exception {}

    /** Shows a modal dialog for the sequence input.
     * JobDoneException is thrown when the user exits the dialog.
     */
    public Object go( Object null_required ) throws JobDoneException {

        // The dialog is modal, so show() blocks until Submit, Exit or a close disposes or hides
        // it. It is centred, and its size is clamped to the screen.
        justSequenceDialog dial = new justSequenceDialog();
        dial.setModal(true);
        dial.setSize( 400, 400);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Set the dialog to fit the screen
        Dimension dialeSize = dial.getSize();
        if (dialeSize.height > screenSize.height) dialeSize.height = screenSize.height;
        if (dialeSize.width > screenSize.width) dialeSize.width = screenSize.width;
        dial.setLocation((screenSize.width - dialeSize.width) / 2, (screenSize.height - dialeSize.height) / 2);
        dial.show();

        // Only the Exit button sets finish. Closing the window leaves it false, so the current
        // text is returned as a sequence.
        if( dial.finish ) {
           throw new JobDoneException( "Stopped by user." );
        }


            Record r = new Record();
        r.Sequence = dial.jSequence.getText();

        justSequence.Result rt = new justSequence.Result();
        rt.a = new Record[]{r};
        return rt;
    }

    public TaskInitiator.Result next() throws JobDoneException {
        TaskInitiator.Result r = new TaskInitiator.Result();
        justSequence.Result rr = (justSequence.Result)go(null);
        r.result = rr;
        r.key = r.getKey();
        return r;
    }

        public static void main( String [] args ) {
            try{

                // The loop ends only when Exit raises JobDoneException.
                while( true ) {
                        TaskInitiator.Result tt = new justSequence().next();
                justSequence.Result r = (justSequence.Result)tt.result;

                    System.out.println( r.a[0].Sequence );

                }

            } catch( Exception exc ) { exc.printStackTrace(); }

        }

}
