package Sight.tools;

/**
 * Command line entry point that starts the application.
 */
public class Run
{
    public static void main(String args[])
    {        
	// Arguments pass through unchanged, so both entry points accept the same command line.
	Application.main(args);
    }
}
