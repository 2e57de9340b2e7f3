/*
 * Each test parses the same outcome text. The first reads it through JXPathUtil XPath expressions;
 * the second uses XMLUtil child paths, then adds an element and parses the serialized text again
 * to show the write is kept.
 */
package com.talrolin.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * XPath reads (JXPathUtil) and child-path reads (XMLUtil) on a small outcome document.
 */
class XPathReadTest {

    /**
     * Pending has a trailing zero so its scale is checked, and there are two Command elements for
     * indexing. The document has no Settled element, which the missing-path reads rely on.
     */
    private static final String OUTCOME = "<GameLogicResponse><Outcome>"
            + "<OutcomeDetail><RngTxnId>77</RngTxnId><Pending>1.50</Pending><OutcomeNumber>3</OutcomeNumber></OutcomeDetail>"
            + "<Commands><Command action=\"spin\"/><Command action=\"stop\"/></Commands>"
            + "</Outcome></GameLogicResponse>";

    @Test
    void jxpathReadsValuesNodesAndAttributes() throws Exception {
        Document doc = XMLUtil.parse(OUTCOME);
        Node detail = JXPathUtil.getNode(doc, "//OutcomeDetail");
        assertEquals("77", JXPathUtil.getString(detail, "RngTxnId/text()"));
        // BigDecimal.equals compares scale as well, so 1.5 would not equal the expected "1.50".
        assertEquals(new BigDecimal("1.50"), JXPathUtil.getBigDecimal(doc, "//OutcomeDetail/Pending/text()"));
        assertEquals(3, JXPathUtil.getInt(doc, "//OutcomeDetail/OutcomeNumber/text()"));
        assertEquals("stop", JXPathUtil.getString(JXPathUtil.getNodeList(doc, "//Commands/Command").get(1), "./@action"));
        // A path that matches nothing gives null as a string but zero as a BigDecimal.
        assertNull(JXPathUtil.getString(doc, "//Settled/text()"));
        assertEquals(BigDecimal.ZERO, JXPathUtil.getBigDecimal(doc, "//Settled/text()"));
    }

    @Test
    void xmlUtilReadsChildPathsAndWritesBack() throws Exception {
        Document doc = XMLUtil.parse(OUTCOME);
        // getElement gives the root element, so the "Outcome" path is relative to
        // GameLogicResponse.
        Node outcome = XMLUtil.getNode(XMLUtil.getElement(doc), "Outcome");
        assertEquals("1.50", XMLUtil.getString(outcome, "OutcomeDetail/Pending"));
        assertEquals(3, XMLUtil.getInt(outcome, "OutcomeDetail/OutcomeNumber", 0));
        // OutcomeDetail has no Missing child, so the default 9 comes back.
        assertEquals(9, XMLUtil.getInt(outcome, "OutcomeDetail/Missing", 9));
        assertEquals(2, XMLUtil.getNodeList(outcome, "Commands/Command").size());

        XMLUtil.createTextElement(JXPathUtil.getNode(doc, "//OutcomeDetail"), "Balance", new BigDecimal("10.00"));
        Document copy = XMLUtil.parse(XMLUtil.toString(doc));
        assertEquals("10.00", JXPathUtil.getString(copy, "//OutcomeDetail/Balance/text()"));
    }
}
