package com.mitatia.framework.data.text.xml;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IAccessorFactory;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.accessor.formula.FormulaAccessorFactory;
import com.mitatia.framework.data.buffer.IndexedAccessor;
import com.mitatia.framework.data.buffer.named.NamedAccessor;
import com.mitatia.framework.data.node.BuilderNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the XML text of a data tree into builder nodes ({@link IBuilderNode}: read as data nodes, or
 * built into new nodes with {@link com.mitatia.framework.data.node.TreeBuilder}).
 * <p>
 * An element with child elements, with a <code>node</code> attribute, or with attributes other than
 * <code>source</code>, <code>type</code> and <code>index</code> is a node; its attributes <code>node</code>
 * (tree, buffer or auto) and <code>autoindex</code> are kept as the builder's attributes, its other
 * attributes are values of the node (first, in order). Any other element is a value (an accessor) of its
 * parent, its text the value:
 * <ul>
 * <li>without <code>source</code> (or <code>source='indexed'</code> / <code>'constant'</code>) it takes the
 * next slot of the node's value buffer (or slot <code>index</code>);</li>
 * <li><code>source='named'</code>: the value of data name <code>name</code> (default: the element name)
 * in the node's data buffer;</li>
 * <li>any other source: the accessor made by the factory added for that source (<code>formula</code>
 * always; e.g. <code>commandline</code> when added).</li>
 * </ul>
 * <code>type</code> gives the value's type (String by default); an empty text is a null value.
 */
public class XMLToDataNode {

    /** The shared parser knowing the standard sources. */
    public static final XMLToDataNode gStandardParser = new XMLToDataNode();

    private static final XMLInputFactory gFactory = newFactory();

    /** The attributes of a node element that stay attributes of the builder; the others are values. */
    private static final List<String> kBuilderAttributes = Arrays.asList(BuilderNode.kNodeAttribute, "autoindex");

    private final Map<String, IAccessorFactory> mSources = new ConcurrentHashMap<String, IAccessorFactory>();

    public XMLToDataNode() {
        addSource(FormulaAccessorFactory.getStandardInstance());
    }

    public static XMLToDataNode getStandardInstance() {
        return gStandardParser;
    }

    private static XMLInputFactory newFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        return factory;
    }

    /**
     * @return a StAX reader of the XML (DTDs and external entities off), for reading nodes one by one
     *         with {@link #parseElement}
     */
    public static XMLStreamReader createXMLReader(Reader reader) throws XMLStreamException {
        return gFactory.createXMLStreamReader(reader);
    }

    /**
     * Makes the parser create the accessors of a source with the given factory.
     */
    public void addSource(IAccessorFactory factory) {
        mSources.put(factory.getSourceName(), factory);
    }

    public IBuilderNode parse(String xml) throws DataException {
        return parse(new StringReader(xml));
    }

    public IBuilderNode parse(Reader reader) throws DataException {
        try {
            XMLStreamReader xml = createXMLReader(reader);
            try {
                while (xml.next() != XMLStreamConstants.START_ELEMENT) {
                    // skip the prolog
                }
                return parseElement(xml);
            } finally {
                xml.close();
            }
        } catch (XMLStreamException e) {
            throw new DataException("Malformed data node XML: " + e.getMessage(), e);
        }
    }

    public IBuilderNode parseFile(String fileName) throws DataException, IOException {
        try (InputStream in = new FileInputStream(fileName)) {
            XMLStreamReader xml = gFactory.createXMLStreamReader(in);
            try {
                while (xml.next() != XMLStreamConstants.START_ELEMENT) {
                    // skip the prolog
                }
                return parseElement(xml);
            } finally {
                xml.close();
            }
        } catch (XMLStreamException e) {
            throw new DataException("Malformed data node XML in " + fileName + ": " + e.getMessage(), e);
        } catch (DataException e) {
            throw new DataException(fileName + ": " + e.getMessage(), e);
        }
    }

    /**
     * Reads the element the reader is at (a START_ELEMENT) up to its end as a node.
     */
    public IBuilderNode parseElement(XMLStreamReader xml) throws DataException, XMLStreamException {
        return toNode(readElement(xml));
    }

    /** An element as read, before it becomes a node or a value. */
    private static final class Element {
        final String mName;
        final Map<String, String> mAttributes = new LinkedHashMap<String, String>();
        final StringBuilder mText = new StringBuilder();
        final List<Element> mChildren = new ArrayList<Element>();

        Element(String name) {
            mName = name;
        }

        boolean isNode() {
            if (!mChildren.isEmpty() || mAttributes.containsKey(BuilderNode.kNodeAttribute)) {
                return true;
            }
            if (mAttributes.containsKey("source")) {
                return false;
            }
            for (String attribute : mAttributes.keySet()) {
                if (!attribute.equals("type") && !attribute.equals("index")) {
                    return true;
                }
            }
            return false;
        }
    }

    private static Element readElement(XMLStreamReader xml) throws XMLStreamException {
        Element element = new Element(xml.getLocalName());
        for (int i = 0; i < xml.getAttributeCount(); i++) {
            element.mAttributes.put(xml.getAttributeLocalName(i), xml.getAttributeValue(i));
        }
        while (true) {
            switch (xml.next()) {
            case XMLStreamConstants.START_ELEMENT:
                element.mChildren.add(readElement(xml));
                break;
            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.CDATA:
            case XMLStreamConstants.SPACE:
                element.mText.append(xml.getText());
                break;
            case XMLStreamConstants.END_ELEMENT:
                return element;
            default:
                break;
            }
        }
    }

    private BuilderNode toNode(Element element) throws DataException {
        BuilderNode node = new BuilderNode(element.mName);
        int nextSlot = 0;
        for (Map.Entry<String, String> attribute : element.mAttributes.entrySet()) {
            if (kBuilderAttributes.contains(attribute.getKey())) {
                node.setAttribute(attribute.getKey(), attribute.getValue());
            } else {
                IAccessor accessor = new IndexedAccessor(DataType.STRING, nextSlot);
                node.setSlot(nextSlot++, attribute.getValue());
                node.addAccessor(attribute.getKey(), accessor, new LinkedHashMap<String, String>(), attribute.getValue());
            }
        }
        for (Element child : element.mChildren) {
            if (child.isNode()) {
                node.addChild(child.mName, toNode(child));
                continue;
            }
            Map<String, String> attributes = child.mAttributes;
            String text = child.mText.length() == 0 ? null : child.mText.toString();
            DataType type = DataType.forName(attributes.get("type"));
            String source = attributes.get("source");
            IAccessor accessor;
            if (source == null || "indexed".equals(source) || "constant".equals(source)) {
                int slot = nextSlot;
                if (attributes.containsKey("index")) {
                    try {
                        slot = Integer.parseInt(attributes.get("index"));
                    } catch (NumberFormatException e) {
                        throw new DataException("Index of [" + child.mName + "] is not a number", e);
                    }
                }
                nextSlot = Math.max(nextSlot, slot + 1);
                accessor = new IndexedAccessor(type, slot);
                node.setSlot(slot, type.convert(text));
            } else if ("named".equals(source)) {
                String dataName = attributes.get("name");
                accessor = NamedAccessor.newAccessor(type, dataName == null ? child.mName : dataName);
                if (text != null) {
                    accessor.setObject(node, text);
                }
            } else {
                IAccessorFactory factory = mSources.get(source);
                if (factory == null) {
                    throw new DataException("Unknown source [" + source + "] of [" + child.mName + "]");
                }
                accessor = factory.newAccessor(child.mName, type, attributes, text);
            }
            node.addAccessor(child.mName, accessor, attributes, text);
        }
        return node;
    }
}
