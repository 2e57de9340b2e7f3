package com.mitatia.rgs.common.histo;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.exception.GameException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/*******************************************************************************
 * The Auto Histo class is just like a Histo class except that it applies an {@link javax.xml.transform XSL transform} to the pay model to build an
 * autohold node, which is passed to the game as an input parameter.
 * 
 * */
public class AutoHisto extends Histo {

    private IBuilderNode mAutoBuilder = null;
    private IDataNode mAutoNode = null;

    /**
     * Check to make sure we have all the correct arguments.
     */
    protected static void checkUsage(String[] args) {
        // Seven arguments are required because init reads up to args[6]; anything shorter exits
        // with status 1 before any argument is used.
        if (args.length < 7) {
            System.err.println("Usage: java " + AutoHisto.class.getName() + " <run-file> <histo-file> <iterations>" + " <out-file> <autohold-txform-file>"
                    + " <game-specific-arg> <pay-model-file> [game specific args]");
            System.exit(1);
        }
    }

    /**
     * Initialises private class variables and prepares the class to perform its task.
     * 
     * @param args Arguments passed into <code>runHisto()</code>
     * @throws GameException if an error occurs
     * @see #setAutoBuilder
     * @see #doTransform
     */
    @Override
    protected void init(String[] args) throws GameException {
        // Runs before super.init so a short argument list stops with the usage message rather than
        // failing on an index read.
        checkUsage(args);
        super.init(args);
        try {
            // The pay model is args[6] and the XSL transform is args[4].
            FileReader payModel = new FileReader(args[6]);
            String autoHoldTransform = args[4];
            // transform the autohold data
            setAutoBuilder(doTransform(payModel, autoHoldTransform));
            // Closed only after the transform has produced the builder node.
            payModel.close();
        } catch (DataException de) {
            throw new GameException(de);
        } catch (IOException ioe) {
            throw new GameException(ioe);
        } catch (TransformerException te) {
            throw new GameException(te);
        }
    }


    /**
     * Sets the builder node the auto node is built from.
     */
    protected void setAutoBuilder(IBuilderNode autoBuilder) {
        mAutoBuilder = autoBuilder;
    }

    /**
     * Pre: setAutoBuilder() has been called
     * 
     * @return the builder node to build the auto node from
     */
    protected IBuilderNode getAutoBuilder() {
        return mAutoBuilder;
    }

    /**
     * Returns the built node over the Auto Builder. This is so that it is built only once in the lifetime of the class.
     * 
     * @return the auto node
     * @throws DataException If an error occurs building the auto node
     * @see #getAutoBuilder
     */
    protected IDataNode getAutoNode() throws DataException {
        // Built lazily on first use and cached, so every event shares one node. If the build
        // throws, the field stays null and the next call tries again.
        if (mAutoNode == null) {
            // Relies on init having already called setAutoBuilder.
            mAutoNode = TreeBuilder.build(getAutoBuilder());
        }
        return mAutoNode;
    }

    /**
     * Transforms the given XSLT file on the specified input, then feeds the transformed input into the parser
     * to get a node.
     * 
     * @param in An XML file that you want to feed into the XSLT; to be transformed.
     * @param transformFile The XSLT file to use on the input file.
     * @return a completed node that has been transformed
     * @throws IOException if an error occurs reading in the specified files
     * @throws DataException If an error occurs parsing the transformed input and creating a node from it
     * @throws TransformerException If an error occurs in the actual transformation
     */
    protected IBuilderNode doTransform(FileReader in, String transformFile) throws IOException, DataException, TransformerException {
        // out will have the transformed xml stream, in bytes
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory tFactory = TransformerFactory.newInstance();
        FileInputStream input = null;
        // read in the transform file and transform, send output to 'out'
        try {
            input = new FileInputStream(transformFile);

            StreamSource ss = new StreamSource(input);
            Transformer inTransformer = tFactory.newTransformer(ss);
            // The whole transformed document is buffered in memory before it is parsed.
            inTransformer.transform(new StreamSource(in), new StreamResult(out));
        } finally {
            // Input is still null if opening the transform file failed, and then there is nothing
            // to close.
            if (input != null) {
                input.close();
            }

        }

        // convert 'out' to an InputStream (read: bis)
        InputStream bis = new ByteArrayInputStream(out.toByteArray());
        // parse 'bis' to get a node
        IBuilderNode node = getParser().parse(new InputStreamReader(bis));
        return node;
    }

    /**
     * Adds the auto node as the "Autohold" input parameter.
     * 
     * @param stateNode the state node
     * @return the input parameters
     * @throws DataException If an error occurs building the auto node
     */
    @Override
    protected Map getInputParams(IDataNode stateNode) throws DataException {
        Map params = super.getInputParams(stateNode);
        // Every call puts the same cached node into the map. It replaces any "Autohold" entry set
        // by the superclass.
        params.put("Autohold", getAutoNode());
        return params;
    }

    /**
     * Runs the auto histo with the command line arguments.
     * 
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {
            staticInit();
            new AutoHisto().runHisto(args);
            // Exits with 0 only after runHisto returns. Any exception, including from staticInit,
            // is logged and the process exits with 1.
            System.exit(0);
        } catch (Exception e) {
            LogFacade.logError(AutoHisto.class, "Histo failed", new Object[] { e });
            System.exit(1);
        }
    }
}
