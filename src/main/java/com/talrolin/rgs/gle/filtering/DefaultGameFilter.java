package com.talrolin.rgs.gle.filtering;

import com.talrolin.gle.common.xml.filtering.FilterType;
import com.talrolin.rgs.gle.filtering.input.IInputFilter;
import com.talrolin.rgs.gle.filtering.outcome.IOutcomeFilter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The game filter that a game's filter mapping describes (built by {@link GameFilterFactory}).
 * <p>
 * Filtering passes on only what the filters pass on: the result is a new document holding the source's root
 * element (without its attributes) and, for each filter in mapping order and each node that the filter's name
 * (an XPath from the root element) selects, what the filter makes of that node, given the nodes that its
 * references select. The result stands where the node stood in the source: its ancestors are created, as empty
 * elements, where no earlier filter placed them; a node placed before (by an earlier filter, or inside a node an
 * earlier filter copied) is replaced. A filter that returns null drops the node.
 */
public class DefaultGameFilter
    implements IGameFilter
{
    private static final DocumentBuilderFactory DOCUMENT_BUILDER_FACTORY = DocumentBuilderFactory.newInstance();

    static
    {
        DOCUMENT_BUILDER_FACTORY.setNamespaceAware(true);
    }

    private final List<IInputFilter> inputFilters;

    private final List<IOutcomeFilter> outcomeFilters;

    public DefaultGameFilter(List<IInputFilter> inputFilters, List<IOutcomeFilter> outcomeFilters)
    {
        this.inputFilters = inputFilters;
        this.outcomeFilters = outcomeFilters;
    }

    public Node filterInput(Node input)
    {
        return filter(input, inputFilters, true);
    }

    public Node filterOutcome(Node outcome)
    {
        return filter(outcome, outcomeFilters, false);
    }

    /**
     * @return a document when the source is one, else the root element of the new document
     */
    private Node filter(Node source, List<? extends IFilter> filters, boolean input)
    {
        Element sourceRoot = source instanceof Document ? ((Document) source).getDocumentElement() : (Element) source;
        Document target = newDocument();
        Map<Node, Node> copies = new IdentityHashMap<Node, Node>();
        Element targetRoot = target.createElementNS(sourceRoot.getNamespaceURI(), sourceRoot.getNodeName());
        target.appendChild(targetRoot);
        copies.put(sourceRoot, targetRoot);

        for (IFilter filter : filters)
        {
            List<Node> refNodes = new ArrayList<Node>();
            for (FilterType.Reference reference : filter.getReference())
            {
                refNodes.addAll(select(sourceRoot, reference.getName()));
            }
            for (Node node : select(sourceRoot, filter.getName()))
            {
                Node result = input ? ((IInputFilter) filter).filter(node, refNodes)
                                    : ((IOutcomeFilter) filter).filter(node, refNodes);
                if (result != null)
                {
                    place(target, copies, node, result);
                }
            }
        }
        return source instanceof Document ? target : target.getDocumentElement();
    }

    private void place(Document target, Map<Node, Node> copies, Node node, Node result)
    {
        Node placed = target.importNode(result, true);
        if (node instanceof Attr)
        {
            Element owner = (Element) copyOf(target, copies, ((Attr) node).getOwnerElement());
            owner.setAttributeNodeNS((Attr) placed);
            return;
        }
        Node existing = copies.get(node);
        if (existing != null)
        {
            existing.getParentNode().replaceChild(placed, existing);
        }
        else
        {
            copyOf(target, copies, node.getParentNode()).appendChild(placed);
        }
        copies.put(node, placed);
        if (result == node)
        {
            mapChildren(copies, node, placed);
        }
    }

    // A node copied unchanged: its descendants are known in the copy, so that later filters replace them there.
    private void mapChildren(Map<Node, Node> copies, Node source, Node copy)
    {
        NodeList sourceChildren = source.getChildNodes();
        NodeList copyChildren = copy.getChildNodes();
        for (int i = 0; i < sourceChildren.getLength(); i++)
        {
            copies.put(sourceChildren.item(i), copyChildren.item(i));
            mapChildren(copies, sourceChildren.item(i), copyChildren.item(i));
        }
    }

    // The element standing for a source element in the target, created empty (with its ancestors) if not there yet.
    private Node copyOf(Document target, Map<Node, Node> copies, Node sourceElement)
    {
        Node copy = copies.get(sourceElement);
        if (copy == null)
        {
            if (!(sourceElement instanceof Element))
            {
                throw new IllegalArgumentException("A filter selected a node outside the filtered element.");
            }
            copy = target.createElementNS(sourceElement.getNamespaceURI(), sourceElement.getNodeName());
            copyOf(target, copies, sourceElement.getParentNode()).appendChild(copy);
            copies.put(sourceElement, copy);
        }
        return copy;
    }

    private static List<Node> select(Element root, String xpath)
    {
        List<Node> nodes = new ArrayList<Node>();
        try
        {
            NodeList list = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, root, XPathConstants.NODESET);
            for (int i = 0; i < list.getLength(); i++)
            {
                nodes.add(list.item(i));
            }
        }
        catch (XPathExpressionException e)
        {
            throw new IllegalArgumentException("Invalid filter XPath: " + xpath, e);
        }
        return nodes;
    }

    private static Document newDocument()
    {
        try
        {
            return DOCUMENT_BUILDER_FACTORY.newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
