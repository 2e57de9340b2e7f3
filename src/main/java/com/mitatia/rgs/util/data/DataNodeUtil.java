package com.mitatia.rgs.util.data;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.data.text.xml.XMLToDataNode;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads values of a data node by path, and copies a data node to an XML document and back.
 * A path is relative to the node (<code>wagers/PAYLINE/PAY</code>) or starts at the node itself
 * (<code>//outcome/game/wagers/PAYLINE/PAY</code> on the node named outcome).
 */
public final class DataNodeUtil {

    private DataNodeUtil() {
    }

    /**
     * @return the value at the path, null if there is none
     */
    public static String getString(IDataNode node, String path) throws DataException {
        return getString(node, path, null);
    }

    /**
     * @return the value at the path, the default if there is none
     */
    public static String getString(IDataNode node, String path, String defaultValue) throws DataException {
        return node.getString(relative(node, path), defaultValue);
    }

    /**
     * @return the value at the path, the default if there is none
     */
    public static int getInt(IDataNode node, String path, int defaultValue) throws DataException {
        return node.getInt(relative(node, path), defaultValue);
    }

    /**
     * @return the value at the path, the default if there is none
     */
    public static double getDouble(IDataNode node, String path, double defaultValue) throws DataException {
        return node.getDouble(relative(node, path), defaultValue);
    }

    /**
     * @return a data node copy of the XML document
     */
    public static IDataNode copy(Document document) throws DataException {
        try {
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
            return XMLToDataNode.getStandardInstance().parse(xml.toString());
        } catch (javax.xml.transform.TransformerException e) {
            throw new DataException("Cannot copy the XML document to a data node.", e);
        }
    }

    /**
     * @return the root element of an XML document copy of the data node
     */
    public static Node copy(IDataNode node) throws DataException {
        try {
            String xml = DataNodeToXML.getStandardInstance().format(node);
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getDocumentElement();
        } catch (Exception e) {
            throw new DataException("Cannot copy the data node to an XML document.", e);
        }
    }

    /**
     * @return the path relative to the node: without leading slashes, and without the node's own name first
     */
    private static String relative(IDataNode node, String path) {
        if (!path.startsWith("/")) {
            return path;
        }
        String rest = path.replaceFirst("^/+", "");
        int slash = rest.indexOf('/');
        if (slash > 0 && rest.substring(0, slash).equals(node.getName())) {
            return rest.substring(slash + 1);
        }
        return rest;
    }
}
