package com.talrolin.util.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * DOM helpers over the JDK's javax.xml: parsing, building, copying and writing documents, and reading
 * values by a simple child path ("Parent/Child/Leaf": element names from the given node down, no XPath;
 * {@link JXPathUtil} evaluates XPath expressions).
 */
public final class XMLUtil {

    private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();

    static {
        try {
            // no document type declarations: they would resolve external entities and expand entities
            FACTORY.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private XMLUtil() {
    }

    private static DocumentBuilder newBuilder() throws ParserConfigurationException {
        synchronized (FACTORY) {
            return FACTORY.newDocumentBuilder();
        }
    }

    /**
     * Parses XML text or, when the text does not start with '&lt;', the XML file of that name.
     */
    public static Document parse(String xmlOrFileName) throws ParserConfigurationException, SAXException,
            IOException {
        String text = xmlOrFileName.trim();
        if (text.startsWith("<")) {
            return parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        }
        return parse(new File(text));
    }

    public static Document parse(InputStream is) throws ParserConfigurationException, SAXException, IOException {
        try {
            return newBuilder().parse(is);
        } finally {
            is.close();
        }
    }

    public static Document parse(File file) throws ParserConfigurationException, SAXException, IOException {
        return newBuilder().parse(file);
    }

    /**
     * @return a new document with a root element of the given name
     */
    public static Document createDocument(String rootName) throws ParserConfigurationException {
        Document doc = newBuilder().newDocument();
        doc.appendChild(doc.createElement(rootName));
        return doc;
    }

    /**
     * @return the node's document (the node itself when it is one)
     */
    public static Document getDocument(Node node) {
        return node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
    }

    /**
     * @return the node as an element: a document's root element, the element itself, or null for null
     */
    public static Element getElement(Node node) {
        if (node == null) {
            return null;
        }
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            return ((Document) node).getDocumentElement();
        }
        return (Element) node;
    }

    /**
     * Appends a new empty element to the parent (a document's root element when the parent is a document).
     */
    public static Element createElement(Node parent, String name) {
        Node target = parent.getNodeType() == Node.DOCUMENT_NODE ? getElement(parent) : parent;
        Element element = getDocument(parent).createElement(name);
        target.appendChild(element);
        return element;
    }

    /**
     * Appends a new element holding the value as text ({@link BigDecimal}s in plain notation, null as no text).
     */
    public static Element createTextElement(Node parent, String name, Object value) {
        Element element = createElement(parent, name);
        if (value != null) {
            String text = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
            element.appendChild(getDocument(parent).createTextNode(text));
        }
        return element;
    }

    /**
     * Appends a text node to the parent.
     */
    public static Text createTextNode(Node parent, String value) {
        Text text = getDocument(parent).createTextNode(value);
        parent.appendChild(text);
        return text;
    }

    /**
     * Appends a deep copy of the child (imported from its own document when needed) to the parent.
     *
     * @return the appended node
     */
    public static Node append(Node parent, Node child) {
        Node source = child.getNodeType() == Node.DOCUMENT_NODE ? getElement(child) : child;
        Node target = parent.getNodeType() == Node.DOCUMENT_NODE ? getElement(parent) : parent;
        Document doc = getDocument(target);
        Node copy = source.getOwnerDocument() == doc ? source.cloneNode(true) : doc.importNode(source, true);
        return target.appendChild(copy);
    }

    /**
     * Appends deep copies of all the source's children to the target.
     */
    public static void copyChildren(Node target, Node source) {
        NodeList children = getElement(source).getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            append(target, children.item(i));
        }
    }

    /**
     * @return a deep copy of the element as the root of a new document
     */
    public static Element copy(Element element) throws ParserConfigurationException {
        Document doc = newBuilder().newDocument();
        Element copy = (Element) doc.importNode(element, true);
        doc.appendChild(copy);
        return copy;
    }

    /**
     * @return the first element reached from the node by the child path, or null
     */
    public static Node getNode(Node node, String path) {
        Node current = node;
        for (String name : path.split("/")) {
            if (name.length() == 0 || current == null) {
                continue;
            }
            current = firstChild(current, name);
        }
        return current;
    }

    /**
     * @return all the elements reached from the node by the child path (every match of each step)
     */
    public static ArrayList<Node> getNodeList(Node node, String path) {
        ArrayList<Node> current = new ArrayList<Node>();
        current.add(node);
        for (String name : path.split("/")) {
            if (name.length() == 0) {
                continue;
            }
            ArrayList<Node> next = new ArrayList<Node>();
            for (Node n : current) {
                NodeList children = n.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                        next.add(child);
                    }
                }
            }
            current = next;
        }
        return current;
    }

    /**
     * @return the child elements of the node (of a document's root element for a document)
     */
    public static ArrayList<Node> getNodeList(Node node) {
        ArrayList<Node> list = new ArrayList<Node>();
        NodeList children = getElement(node).getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add(children.item(i));
            }
        }
        return list;
    }

    /**
     * @return the text of the element at the child path, or null when there is none
     */
    public static String getString(Node node, String path) {
        Node found = getNode(node, path);
        return found == null ? null : found.getTextContent().trim();
    }

    /**
     * @return the integer at the child path, or the default when there is none
     */
    public static int getInt(Node node, String path, int defaultValue) {
        String value = getString(node, path);
        return value == null || value.length() == 0 ? defaultValue : Integer.parseInt(value);
    }

    /**
     * @return the attribute's value, or null when the node has no such attribute
     */
    public static String getAttribute(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        Attr attr = attributes == null ? null : (Attr) attributes.getNamedItem(name);
        return attr == null ? null : attr.getValue();
    }

    /**
     * @return the first text (or CDATA) child of the node, or null
     */
    public static Text getText(Node node) {
        NodeList children = getElement(node).getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                return (Text) child;
            }
        }
        return null;
    }

    /**
     * Removes the whitespace-only text nodes under the node (the indentation of pretty-printed XML).
     */
    public static void removeWhitespaceNodes(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0) {
                node.removeChild(child);
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeWhitespaceNodes(child);
            }
        }
    }

    /**
     * Adds the numbers of the second tree into the first: a leaf element holding a number in both adds up,
     * an element of the second tree missing from the first is copied over. Elements pair up by name and
     * position among their same-named siblings.
     */
    public static void sum(Node result, Node other) {
        Element target = getElement(result);
        Element source = getElement(other);
        if (isLeaf(source) && isLeaf(target)) {
            String a = target.getTextContent().trim();
            String b = source.getTextContent().trim();
            try {
                target.setTextContent(new BigDecimal(a).add(new BigDecimal(b)).toPlainString());
            } catch (NumberFormatException e) {
                // not a number: the first tree's value stays
            }
            return;
        }
        List<Node> children = getNodeList(source);
        int[] indexes = new int[children.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = indexAmongNamed(children.get(i));
        }
        for (int i = 0; i < indexes.length; i++) {
            Node child = children.get(i);
            Node match = sameNamedSibling(target, child.getNodeName(), indexes[i]);
            if (match == null) {
                append(target, child);
            } else {
                sum(match, child);
            }
        }
    }

    /**
     * Writes the node as XML (UTF-8) to the writer.
     */
    public static void write(Node node, Writer writer) throws TransformerException {
        transform(node, new StreamResult(writer));
    }

    /**
     * Writes the node as XML (UTF-8) to the stream.
     */
    public static void write(Node node, OutputStream os) throws TransformerException {
        transform(node, new StreamResult(os));
    }

    /**
     * @return the node as XML text, without XML declaration
     */
    public static String toString(Node node) {
        StringWriter writer = new StringWriter();
        try {
            Transformer transformer = newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(node), new StreamResult(writer));
        } catch (TransformerException e) {
            throw new IllegalStateException("Unable to serialize node " + node.getNodeName(), e);
        }
        return writer.toString();
    }

    private static void transform(Node node, Result result) throws TransformerException {
        newTransformer().transform(new DOMSource(node), result);
    }

    private static Transformer newTransformer() throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        return transformer;
    }

    private static Node firstChild(Node node, String name) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }

    private static boolean isLeaf(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return false;
            }
        }
        return true;
    }

    private static int indexAmongNamed(Node node) {
        int index = 0;
        for (Node n = node.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(node.getNodeName())) {
                index++;
            }
        }
        return index;
    }

    private static Node sameNamedSibling(Node parent, String name, int index) {
        NodeList children = parent.getChildNodes();
        int seen = 0;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name) && seen++ == index) {
                return child;
            }
        }
        return null;
    }
}
