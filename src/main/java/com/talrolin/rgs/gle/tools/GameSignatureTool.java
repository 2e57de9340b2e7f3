/*
 * Command-line tool that signs paytable-related XML files with a private key from a JCEKS
 * keystore. main first parses options and two positional paths, printing usage and exiting with 1
 * on any problem. It then loads the "toolconfig" bundle for the keystore location and signature
 * algorithm, unlocks the key and builds one PaytableSigner. Either every matching file directly
 * inside an input directory is signed into an output directory, or a single file is signed into an
 * output file. Success ends with exit status 0, and any exception ends with exit status 1.
 */
package com.talrolin.rgs.gle.tools;

import com.talrolin.gle.tools.paytable.PaytableSigner;
import com.mitatia.framework.access.XMLConfigLoader;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.ResourceLocatorUtil;
import com.mitatia.framework.util.exception.ExceptionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;

/**
 * Very basic Java based tool for signing paytables.
 * 
 */
public class GameSignatureTool 
{
    // Config loading and keystore props: 
    public final static String kPrivateModelKeyStore= "wwPrivateKeystoreFilePath"; 
    /**
     * The "security" section read in main comes from this bundle, so it must be loaded before any
     * Config lookup.
     */
    public final static String TEST_BUNDLE = "toolconfig";

    // SW configurable PROPERTIES: 
    protected File mBaseDir = null;
    protected File mDestDir = null;

    protected String mKeyStorePass = null;
    protected String mPrivateKeyName = null;
    protected String mPrivateKeyPass = null;

    public static void main( String[] argv) 
    {
        String keyStorePass = null;
        String pkName = null;
        String pkPass = null;
        String inputFile = null;
        String outputFile = null;
        String keyStoreFileName = null;

        try 
        {
            int numArgs = argv.length;

            // Each option consumes the following argument as its value, so argNum is advanced an
            // extra step for it. Any other argument fills inputFile and then outputFile in that
            // order; for example "-alias k in out" gives pkName=k, inputFile=in and
            // outputFile=out.
            for (int argNum = 0; argNum < numArgs; argNum++) 
            {
                String arg = argv[argNum];

                // Option names are compared ignoring case, so "-StorePass" is accepted too.
                if (arg.equalsIgnoreCase( "-storepass")) 
                {
                    argNum++;
                    // If an option is the last argument, this index runs past argv and the
                    // resulting ArrayIndexOutOfBoundsException is handled by the Throwable catch
                    // below.
                    keyStorePass = argv[argNum];
                } 
                else if (arg.equalsIgnoreCase( "-alias")) 
                {
                    argNum++;
                    pkName = argv[argNum];
                } 
                else if (arg.equalsIgnoreCase( "-keypass")) 
                {
                    argNum++;
                    pkPass = argv[argNum];
                } 
                else if (arg.equalsIgnoreCase( "-keystore")) 
                {
                    argNum++;
                    keyStoreFileName = argv[argNum];
                } 
                else if (arg.startsWith( "-")) 
                {
                    throw new IllegalArgumentException( "Illegal option: " + arg);
                } 
                else 
                {
                    if (inputFile == null)
                        inputFile = arg;
                    else if (outputFile == null) 
                        outputFile = arg;
                    else 
                        throw new IllegalArgumentException( "Too many parameters!");
                }
            }

            // Only the keystore file is optional here, because it has a configured fallback
            // further down.
            if (keyStorePass == null || pkName == null || pkPass == null || inputFile == null || outputFile == null) 
                throw new IllegalArgumentException( "Missing parameter");

        } 
        catch (Throwable e) 
        {
            // Every failure during parsing, including runtime exceptions, ends here with exit
            // status 1 before any keystore or file is opened.
            System.out.println( e.getMessage());

            System.out.println( "\nUsage: java " + GameSignatureTool.class.getName()
                    + "\n          [ -keystore <keystore.key> ]"
                    + "\n            -storepass <password>"
                    + "\n            -alias <keyname>"
                    + "\n            -keypass <password>"
                    + "\n       <input.xml/dir> <output.xml/dir>"
                    );
            System.exit(1);
        }

        try 
        {
            XMLConfigLoader.loadBundle(TEST_BUNDLE);
            // When -keystore is not given, the keystore name is read from the "security" section
            // entry named by kPrivateModelKeyStore.
            if (keyStoreFileName == null) 
                keyStoreFileName = Config.getSectionNode( "security").getString( kPrivateModelKeyStore);
            Config.getSectionNode( "security").getString( "signatureProvider");
            Config.getSectionNode( "security").getString( "signatureKeyAlg");
            // This is the algorithm name that PaytableSigner uses to produce the signatures.
            String signatureSigAlg = Config.getSectionNode( "security").getString( "signatureSigAlg");
            // The name is resolved through ResourceLocatorUtil. A null or empty result is treated
            // as "not found", and the exception goes to the outer catch, which exits with 1.
            String keyStorePath = ResourceLocatorUtil.getResourcePath( keyStoreFileName);
            
            if (keyStorePath == null || keyStorePath.equals( ""))
            {
                System.out.println( "\n");
                throw new IllegalArgumentException( "Keystore file "
                        + keyStoreFileName
                        + " can't be found! Please check the path or that the file exists and try again.");
            }

            System.out.println( "Loading data...");
            System.out.println( "keyStorePath: " + keyStorePath);
            System.out.println( "alias: " + pkName);
            System.out.println( "");

            // The store password unlocks the keystore, and the key password unlocks the entry
            // under the alias. KeyStore.getKey returns null when the alias has no key entry.
            KeyStore ks = KeyStore.getInstance( "JCEKS");
            FileInputStream fis = new FileInputStream( keyStorePath);
            ks.load( fis, keyStorePass.toCharArray());
            PrivateKey key = (PrivateKey) ks.getKey( pkName, pkPass.toCharArray());

            PaytableSigner paytableSigner = new PaytableSigner( key, signatureSigAlg, pkName);

            File inDir = new File( inputFile);
            File outDir = new File( outputFile);
            // This count lets a directory run that matched nothing be reported as an error.
            int SignedFileCount = 0;
            
            // A directory paired with a directory signs in bulk. A file paired with a
            // non-directory signs one file. Any other pairing, such as a file input with a
            // directory output, is rejected.
            if (inDir.isDirectory() && outDir.isDirectory()) 
            {
                File[] paytables = inDir.listFiles();
                
                // listFiles is not recursive, and the isFile check skips subdirectories. Only
                // files directly in the input directory are considered. listFiles returns null for
                // an unreadable directory, and the resulting exception ends in exit status 1.
                for (int j = 0; j < paytables.length; j++)
                {
                    File file = paytables[j];
                    
                    // The suffix match is case-sensitive. For example, "BonusStage.xml" qualifies,
                    // but "bonuspaytable.xml" does not.
                    if (file.isFile() && (file.getName().endsWith( "Paytable.xml") || file.getName().endsWith( "Mapping.xml" ) || file.getName().endsWith( "Stage.xml")))
                    {
                        // Make the output folder:
                        String destDir = outDir.getAbsolutePath();
                        // outDir is already known to be a directory, so this mkdir just returns
                        // false without error.
                        new File( destDir ).mkdir();
                        // Each signed file keeps its input file name inside the output directory.
                        String destFileString = destDir + File.separator + file.getName();
                        File destFile = new File( destFileString );
                        
                        System.out.println( "Signing: " + file.getAbsolutePath());
                        System.out.println( "To: " + destFile.getAbsolutePath() );
                        
                        paytableSigner.sign( file, destFile );
                        SignedFileCount++;
                    }
                }
                
                // Reaching this point with a zero count turns an empty run into a failure with
                // exit status 1.
                if( SignedFileCount == 0 )
                    throw new IllegalArgumentException( "No *Paytable.xml, *Mapping.xml, or Stage.xml files found to sign in" + inDir.getAbsolutePath() + "!" );
                
            } 
            else if (inDir.isFile() && !outDir.isDirectory()) 
            {
                System.out.println( "Signing Single File: " + inDir.getAbsolutePath());  
                System.out.println( "To: " + outDir.getAbsolutePath());
                
                // outDir is used as the target file; it must not be an existing directory, but it
                // does not have to exist yet.
                paytableSigner.sign( inDir, outDir );
            } 
            else
                throw new IllegalArgumentException( "Invalid input/output path or file name (" + inDir.getAbsolutePath() + ")!");

            System.exit( 0);
        } 
        catch( Exception e) 
        {
            // The exception and its nested causes go to standard output before the non-zero exit.
            ExceptionUtils.printNestedExceptions( e, System.out);
            System.exit( 1);
        }
    }
}
