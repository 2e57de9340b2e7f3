/*
 * Signs paytable-related XML files in a per-game folder layout. It parses the same command-line
 * options as GameSignatureTool and loads its key from the same "toolconfig" settings. In directory
 * mode it looks one level down: each subfolder of the input directory is treated as a game folder.
 * The matching files in that folder are written to a subfolder of the same name under the output
 * directory. Single-file mode signs one file to one path. The process exits with status 0 on
 * success and 1 on any failure.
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
 * 
 * Very basic Java based tool for signing paytables.
 * 
 *  NB: this is basically identical to the GameSignatureTool, except it signs the *Paytable.xml,
 *  *Mapping.xml and *Stage.xml files found in each game subfolder of the input directory. 
 * 
 */
public class PaytableSignatureTool 
{
    // Config loading and keystore props: 
    public final static String kPrivateModelKeyStore= "wwPrivateKeystoreFilePath"; 
    /**
     * This bundle must be loaded before the "security" section lookups in main can resolve.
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

            // Options take the next argument as their value. Bare arguments become the input path
            // and then the output path; a third bare argument is rejected.
            for (int argNum = 0; argNum < numArgs; argNum++) 
            {
                String arg = argv[argNum];

                if (arg.equalsIgnoreCase( "-storepass")) 
                {
                    argNum++;
                    // A trailing option without a value makes this index fall outside argv, and
                    // the Throwable catch below reports it.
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
                        throw new IllegalArgumentException( "Too many parameters");
                }
            }

            // The keystore file is not required here because its name can come from configuration.
            if (keyStorePass == null || pkName == null || pkPass == null || inputFile == null || outputFile == null) 
                throw new IllegalArgumentException( "Missing parameter");

        } 
        catch (Throwable e) 
        {
            // Any parsing failure prints its message and the usage, then exits with 1 before any
            // keystore or file is touched.
            System.out.println( e.getMessage());

            System.out.println( "\nUsage: java " + PaytableSignatureTool.class.getName()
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
            // When no -keystore option is given, the configured wwPrivateKeystoreFilePath entry
            // supplies the keystore name.
            if (keyStoreFileName == null) 
                keyStoreFileName = Config.getSectionNode( "security").getString( kPrivateModelKeyStore);
            Config.getSectionNode( "security").getString( "signatureProvider");
            Config.getSectionNode( "security").getString( "signatureKeyAlg");
            // The configured signature algorithm is passed to PaytableSigner along with the key
            // and alias.
            String signatureSigAlg = Config.getSectionNode( "security").getString( "signatureSigAlg");
            String keyStorePath = ResourceLocatorUtil.getResourcePath( keyStoreFileName);
            // A missing keystore is reported and ends the run here with status 1, without going
            // through the exception handler below.
            if (keyStorePath == null || keyStorePath.equals( ""))
            {
                System.out.println( "\n");
                System.out.println( "Keystore file "
                        + keyStoreFileName
                        + " can't be found in the security directory. Pls check the file for existence.");
                System.out.println( "\n");
                System.exit( 1);
            }

            System.out.println( "keyStorePath:" + keyStorePath);
            System.out.println( "alias:" + pkName);

            // The store password opens the JCEKS keystore, and the key password unlocks the
            // aliased entry.
            KeyStore ks = KeyStore.getInstance( "JCEKS");
            FileInputStream fis = new FileInputStream( keyStorePath);
            ks.load( fis, keyStorePass.toCharArray());
            PrivateKey key = (PrivateKey) ks.getKey( pkName, pkPass.toCharArray());

            PaytableSigner paytableSigner = new PaytableSigner( key, signatureSigAlg, pkName);

            File inDir = new File( inputFile);
            File outDir = new File( outputFile);
            // Only the pairings directory-to-directory and file-to-non-directory are signed; every
            // other pairing throws "Invalid input".
            if (inDir.isDirectory() && outDir.isDirectory()) 
            {
                // Plain files at the top level are skipped by the isDirectory check. For example,
                // in/GameA/XPaytable.xml is signed to out/GameA/XPaytable.xml, but
                // in/XPaytable.xml is ignored.
                File[] gameFolders = inDir.listFiles();
                for (int i = 0; i < gameFolders.length; i++)
                {
                    if (gameFolders[i].isDirectory())
                    {
                        File[] paytables = gameFolders[i].listFiles();
                        for (int j = 0; j < paytables.length; j++)
                        {
                            File file = paytables[j];
                            // The suffix match is case-sensitive and applies only to files, so
                            // nested folders inside a game folder are not searched.
                            if (file.isFile() && (file.getName().endsWith( "Paytable.xml") || file.getName().endsWith( "Mapping.xml" ) || file.getName().endsWith( "Stage.xml")))
                            {
                                // Make the output game folder:
                                String destDir = outDir + File.separator + gameFolders[i].getName();
                                // Only the game-level folder has to be created, because outDir is
                                // already known to exist. Repeating mkdir for later files in the
                                // same game just returns false.
                                new File( destDir ).mkdir();
                                String destFileString = destDir + File.separator + file.getName();
                                File destFile = new File( destFileString );
                                
                                System.out.println( "Signing:" + file.getAbsolutePath());
                                System.out.println( "To:" + destFile.getAbsolutePath() );
                                
                                paytableSigner.sign( file, destFile );
                                // This is printed after each file once sign returns.
                                System.out.println( "Done:");
                            }
                        }
                    }
                }
            } 
            else if (inDir.isFile() && !outDir.isDirectory()) 
                paytableSigner.sign( inDir, outDir );
            else
                throw new IllegalArgumentException( "Invalid input");

            // No count of signed files is kept, so an input tree with no matching files still
            // exits with status 0.
            System.exit( 0);
        } 
        catch(Exception e) 
        {
            // Failures from configuration, the keystore or signing are printed with their nested
            // causes before the exit with status 1.
            ExceptionUtils.printNestedExceptions(e, System.out);
            System.exit(1);
        }
    }
}
