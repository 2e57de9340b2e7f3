package com.mitatia.rgs.common.histo;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.exception.GameException;

/**
 * <p>Histo that runs against multiple sets of input values.</p>
 *
 */
public class MultipleInputHisto extends Histo
{
    /**
     *  Checks the number and types of command line args used when running Histo.
     *
     * @param args
     *      the command line arguments.
     */
    protected static void checkUsage(String[] args)
    {
        // At least seven arguments are required, because parseExtraStandardArgs reads args[1],
        // args[5] and args[6]. With fewer, the usage text goes to stderr and the JVM exits with
        // status 1.
        if ( args.length < 7 )
        {
            System.err.println(new StringBuilder().append("Usage: java ").append(MultipleInputHisto.class.getName())                   
                    .append(" <run-file || game-model-id> <histo-file>").append(" <iterations> <out-file> <wager> <Horse-odds-file> <inputs-per-file>").append(" [game specific args]").
                                   toString());
            System.exit(1);
        }
    }
    
    /**
     * Initializes the histo by delegating to the base class.
     * 
     * @param args 
     *          The command line arguments.
     *          
     * @throws GameException  
     */
    @Override
    protected void init(String[] args) throws GameException
    {
        super.init(args);
    }  
    


    /**
     * Parses the extra command line args for the multiple-input file name
     * and the number of input sets.
     * 
     * @param  args
     *     The command line args passed to histo.
     */
    protected final void parseExtraStandardArgs(String[] args)
    {
    	//Strip down the run-file path. The input file should be in the same directory as the config file.
    	String configFile = args[1];
    	// Keeps everything before the last forward slash, so "cfg/game/run.xml" becomes
    	// "cfg/game". A path with no "/" makes lastIndexOf return -1, and substring then throws
    	// StringIndexOutOfBoundsException.
    	String trimmedConfigFile = configFile.substring(0,configFile.lastIndexOf("/"));
    	
    	//Strip file extension of the multiple-input file name
    	String multipleInputDataFile = args[5];
    	// Drops everything from the last dot, so "odds.xml" becomes "odds". A name with no "."
    	// throws StringIndexOutOfBoundsException.
    	String multipleInputDataFileTrimmed = multipleInputDataFile.substring(0,multipleInputDataFile.lastIndexOf("."));
        

        // With the examples above the stored name is "cfg/game/odds", without an extension.
        setMultipleInputFileName(trimmedConfigFile+"/"+multipleInputDataFileTrimmed);
    	
    	// A non-integer value throws NumberFormatException, which main logs before exiting with
    	// status 1.
    	int inputSize = Integer.parseInt(args[6]);
    	
    	setInputSize(inputSize);
    }
    
    /**
     * Main method used for execution of this class.
     * 
     * <P>As some of the objects required for operation need to be initialized
     * statically an instance of the histo class must be created and used.
     * 
     * @param args
     *      Command line args passed to the program.
     */
    public static void main(String[] args)
    {
        try 
        {
            checkUsage(args);
            staticInit();
            
            MultipleInputHisto histo = new MultipleInputHisto();
            
            // This must run before runHisto so the file name and input size are set before the run
            // starts.
            histo.parseExtraStandardArgs(args);
            
            histo.runHisto(args);            
        } 
        catch ( Exception exe) 
        {             
            LogFacade.logError(MultipleInputHisto.class, "Histo failed", new Object[] { exe } );
            System.exit(1);
        }
    }
}
