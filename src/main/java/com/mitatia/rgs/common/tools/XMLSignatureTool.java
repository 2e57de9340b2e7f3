/*
 * Command-line program that signs a parsed game XML file, or checks its signature or its digest,
 * using keys from a key store. main first parses argv into flags and file names, printing usage
 * and exiting with status 1 on any parse problem. It then loads the toolconfig bundle, resolves
 * the key store path and, unless only a digest is checked, opens the store and checks the
 * passwords. The input is parsed by XMLGameLoader's parser and handed to a DataNodeSigner, which
 * either verifies it or signs it for output through a formatter chosen by -indent and -values.
 * Every path ends in System.exit, with 0 on success and 1 on failure.
 */
package com.mitatia.rgs.common.tools;

import com.mitatia.framework.access.XMLConfigLoader;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.INodeFormatter;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.ResourceLocatorUtil;
import com.mitatia.framework.util.exception.ExceptionUtils;
import com.mitatia.rgs.common.data.validation.DataNodeSigner;
import com.mitatia.rgs.common.game.loader.XMLGameLoader;
import com.mitatia.rgs.common.security.PasswordParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Name: XMLSignatureTool
 */

public class XMLSignatureTool {

    /**
     * Key in the security section that gives the key store path when no -keystore option is
     * passed.
     */
    public static final String kPrivateModelKeyStore = "wwPrivateKeystoreFilePath";
    public static final String TEST_BUNDLE = "toolconfig";

   /**
    * Program to sign a game file, or to verify its signature or digest.<br>
    * An already signed input file is signed again from its data only,
    * ignoring the old signature.
    *
    */
    public static void main(String[] argv) {

        // Argument parsing vars
        boolean verify = false;
        boolean verifyDigest = false;
        String keyStorePath = null;
        String keyStorePass = null;
        String pkName = null;
        String pkPass = null;
        String inputFile = null;
        String outputFile = null;
        boolean noSpace = true;
        boolean signBuilder = true;
        String rootName = "root";
        Map rootAttributes = new HashMap();

        try {
            // Parse the arguments
            int numArgs = argv.length;
            for (int argNum = 0; argNum < numArgs; ++argNum) {
                String arg = argv[argNum];

                if (arg.equalsIgnoreCase("-verify")) {
                    if (verifyDigest) {
                        throw new IllegalArgumentException(
                              "Can't specify both -verify and -verifydigest");
                    }
                    if (outputFile != null) {
                        throw new IllegalArgumentException(
                              "Can't specify outputfile with -verify");
                    }
                    verify = true;
                    // An empty outputFile satisfies the later missing-parameter check and makes a
                    // second positional argument count as too many; because a set outputFile also
                    // trips the check above, -verify must come before any output file, so "-verify
                    // in.xml" works but "in.xml out.xml -verify" fails.
                    outputFile = "";
                } else if (arg.equalsIgnoreCase("-verifydigest")) {
                    if (verify) {
                        throw new IllegalArgumentException(
                              "Can't specify both -verify and -verifydigest");
                    }
                    if (outputFile != null) {
                        throw new IllegalArgumentException(
                              "Can't specify outputfile with -verifydigest");
                    }
                    verifyDigest = true;
                    // Same empty-output handling as -verify, so the same ordering rule applies.
                    outputFile = "";

                    // No keys are used for digest verification, so these
                    // need not be given
                    pkPass = "";
                    pkName = "";
                    keyStorePass = "";
                } else if (arg.equalsIgnoreCase("-keystore")) {
                    // An option given last with no value makes argv[++argNum] throw
                    // ArrayIndexOutOfBoundsException, which the catch below turns into the usage
                    // text.
                    keyStorePath = argv[++argNum];
                } else if (arg.equalsIgnoreCase("-storepass")) {
                    keyStorePass = argv[++argNum];
                } else if (arg.equalsIgnoreCase("-alias")) {
                    pkName = argv[++argNum];
                } else if (arg.equalsIgnoreCase("-keypass")) {
                    pkPass = argv[++argNum];
                } else if (arg.equalsIgnoreCase("-indent")) {
                    noSpace = false;
                } else if (arg.equalsIgnoreCase("-noindent")) {
                    noSpace = true;
                } else if (arg.equalsIgnoreCase("-values")) {
                    signBuilder = false;
                } else if (arg.equalsIgnoreCase("-builder")) {
                    signBuilder = true;
                } else if (arg.equalsIgnoreCase("-docroot")) {
                    rootName = argv[++argNum];
                } else if (arg.equalsIgnoreCase("-d")) {
                    // The argument is split at the first '=': "-d version=2" stores version with
                    // value 2, "-d a=b=c" stores a with value b=c, and "-d beta" stores beta with
                    // an empty value.
                    String keyValuePair = argv[++argNum];
                    int keyEnd = keyValuePair.indexOf('=');
                    if (keyEnd != -1) {
                        rootAttributes.put(keyValuePair.substring(0, keyEnd),
                              keyValuePair.substring(keyEnd + 1));
                    } else {
                        rootAttributes.put(keyValuePair, "");
                    }
                } else if (arg.startsWith("-")) {
                    throw new IllegalArgumentException("Illegal option: " + arg);
                } else if (inputFile == null) {
                    // Non-option arguments fill inputFile first and then outputFile.
                    inputFile = arg;
                } else if (outputFile == null) {
                    outputFile = arg;
                } else {
                    throw new IllegalArgumentException("Too many parameters");
                }
            }

            // Legitimacy tests
            if ((keyStorePass == null) || (pkName == null) ||
                  (pkPass == null) || (inputFile == null) ||
                  (outputFile == null)) {
                // keyStorePath is not required here because it falls back to the configured path
                // once the bundle has loaded.
                throw new IllegalArgumentException("Missing parameter");
            }

        } catch (Throwable e) {
            // Bad arguments ... Print Help and die
            System.out.println(e.getMessage());

            // Printed after the exception's message for every parse failure; -keystore is
            // optional, and the other value options are required unless -verifydigest blanks them.
            System.out.println("\nUsage: java " + XMLSignatureTool.class.getName() + "\n"
                    + "          [ -verify | -verifydigest ]"+"\n"
                    + "          [ -keystore <keystore.key> ]" + "\n"
                    + "            -storepass <password>" + "\n"
                    + "            -alias <keyname>" + "\n"
                    + "            -keypass <password>" + "\n"
                    + "          [ -indent | -noindent (default) ]" + "\n"
                    + "          [ -values | -builder (default) ]" + "\n"
                    + "          [ -docroot <rootname> ]" + "\n"
                    + "          [ -d <rootattribute>[=<value>] ... ]" + "\n"
                    + "       <input.xml> <output.xml>");

            System.exit(1);
        }

        try {
            XMLConfigLoader.loadBundle(TEST_BUNDLE);

            if (keyStorePath == null)
            {
                keyStorePath = Config.getSectionNode("security").getString(kPrivateModelKeyStore);
            }
           
           String keyStoreFileName = keyStorePath;
           // The original name is kept for the error text, because the resolved path is null or
           // empty when the resource cannot be found.
           keyStorePath = ResourceLocatorUtil.getResourcePath(keyStorePath);
           
           if (keyStorePath == null || keyStorePath.equals(""))
           {
              System.out.println("\n");
              System.out.println("Keystore file "+keyStoreFileName+" can't be found in the security directory. Pls check the file for existence.");
              System.out.println("\n");
              System.exit(1);
           }           

            LogFacade.logInfo(XMLSignatureTool.class, "Keystore: "
                  + keyStorePath);
            LogFacade.logInfo(XMLSignatureTool.class, "inputFile: "+inputFile);
            LogFacade.logInfo(XMLSignatureTool.class, "outputFile: "+outputFile);

            KeyStoreUtil ksu = null;

            // Load the keystore (except when only looking at data digests)
            if (!verifyDigest) {
                // In digest mode no store is opened and ksu stays null, and the parser and signer
                // then receive that null.
                ksu = new KeyStoreUtil(keyStorePath);
                ksu.openKeyStore(keyStorePass);

                // Checks the store password, alias and key password together before any file is
                // parsed.
                PasswordParam.checkPasswords(keyStorePass, pkName, pkPass, ksu);
            }

            // Load the input file
            XMLToDataNode parser = XMLGameLoader.newGameParser(ksu);
            // The parser is built with ksu, so in digest mode it gets null.
            IDataNode node = parser.parseFile(inputFile);

            // Spawn a datanode signer
            DataNodeSigner signer = new DataNodeSigner(ksu, signBuilder,
                  "modelKeySet");

            // Verify OR ...
            if (verify) {
                // Reaching the print means verify returned without throwing; a thrown error goes
                // to the last catch and exit status 1.
                signer.verify(node);
                System.out.println("VALID SIGNATURE");
                System.exit(0);
                
            // Digest Verify OR ...
            } else if (verifyDigest) {
                // Checks the data part of the node against the digest stored in the node; no keys
                // are needed.
                signer.verifyDigest(DataNodeSigner.getData(node), DataNodeSigner
                        .getDigest(node));
                System.out.println("VALID DIGEST");
                System.exit(0);
            }

            // Signing a signed file so print out a warning and just sign the
            // data (ignore the old signature)
            if (DataNodeSigner.getSignature(node) != null) {
                // An existing signature means the node holds both the data and an old signature,
                // so only the data is kept and then signed again below.
                LogFacade.logInfo(XMLSignatureTool.class, "### RESIGNING ###");
                node = DataNodeSigner.getData(node);
            }

            // Sign the data (resigning if necessary)
            node = signer.sign(node, rootName, rootAttributes);

            // Logs the digest and signature that sign placed in the returned node.
            LogFacade.logInfo(XMLSignatureTool.class, "Digest ["+DataNodeSigner.getDigest(node)+"]");
            LogFacade.logInfo(XMLSignatureTool.class, "Signature ["+DataNodeSigner.getSignature(node)+"]");

            // Determine output format
            INodeFormatter formatter;
            // The default flags (-builder, -noindent) pick getNoSpaceBuilderInstance, while
            // -values with -indent picks getStandardInstance.
            if (signBuilder) {
                if (noSpace) {
                    formatter = DataNodeToXML.getNoSpaceBuilderInstance();
                } else {
                    formatter = DataNodeToXML.getBuilderInstance();
                }
            } else {
                if (noSpace) {
                    formatter = DataNodeToXML.getNoWhitespaceInstance();
                } else {
                    formatter = DataNodeToXML.getStandardInstance();
                }
            }

            // Write out the signed GameFile
            formatter.formatFile(node, outputFile);
            
            System.exit(0);

        } catch (Throwable e) {
            // Prints the exception with its nested causes to standard output, then exits with
            // status 1.
            ExceptionUtils.printNestedExceptions(e, System.out);
            System.exit(1);
        }
    }
}
