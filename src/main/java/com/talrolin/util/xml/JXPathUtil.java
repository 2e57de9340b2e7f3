package com.talrolin.util.xml;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath reads on DOM nodes with the JDK's javax.xml.xpath. An expression is evaluated with the given node as
 * its context ("//X" searches the node's whole document, "X/text()" and "@a" are relative to the node).
 * A string read from nothing is null, a number read from nothing is 0.
 */
public final class JXPathUtil {

    private static final ThreadLocal<XPath> XPATH = ThreadLocal.withInitial(() -> XPathFactory.newInstance().newXPath());

    private JXPathUtil() {
    }

    /**
     * @return the first node the expression selects, or null
     */
    public static Node getNode(Node node, String expression) throws XPathExpressionException {
        return (Node) XPATH.get().evaluate(expression, node, XPathConstants.NODE);
    }

    /**
     * @return every node the expression selects, in document order
     */
    public static List<Node> getNodeList(Node node, String expression) throws XPathExpressionException {
        NodeList nodes = (NodeList) XPATH.get().evaluate(expression, node, XPathConstants.NODESET);
        List<Node> list = new ArrayList<Node>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    /**
     * @return the text of the first selected node (an element's text content, an attribute's or text node's
     *         value), or null when nothing is selected
     */
    public static String getString(Node node, String expression) throws XPathExpressionException {
        Node found = getNode(node, expression);
        return found == null ? null : found.getTextContent();
    }

    /**
     * @return the selected value as an int, 0 when nothing is selected
     */
    public static int getInt(Node node, String expression) throws XPathExpressionException {
        String value = trimmed(node, expression);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * @return the selected value as a double, 0 when nothing is selected
     */
    public static double getDouble(Node node, String expression) throws XPathExpressionException {
        String value = trimmed(node, expression);
        return value == null ? 0d : Double.parseDouble(value);
    }

    /**
     * @return the selected value as a BigDecimal, zero when nothing is selected
     */
    public static BigDecimal getBigDecimal(Node node, String expression) throws XPathExpressionException {
        String value = trimmed(node, expression);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static String trimmed(Node node, String expression) throws XPathExpressionException {
        String value = getString(node, expression);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        return value.trim();
    }
}
