/*
 * Loads the filter mapping for game 9901 through GameFilterFactory and passes request and outcome
 * XML through it. The serialized result is compared as text: elements and attributes that the
 * mapping does not name are dropped. A game with no mapping gets null rather than a pass-through
 * filter. Parsing and printing use the JDK's default DOM builder and transformer.
 */
package com.talrolin.rgs.gle.filtering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talrolin.rgs.gle.params.GameParamsBuilder;
import com.talrolin.rgs.gle.params.NSParams;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The filter mapping of test game 9901 (src/test/resources/filtering/9901.xml) run through GameFilterFactory and
 * CopyFilter: only what the mapping names passes.
 */
class GameFilterFactoryTest {

    @Test
    void mappingPassesOnlyTheNamedNodes() throws Exception {
        // The filter is chosen by game id; the skin code is passed along in the NS parameters.
        IGameFilter filter = GameFilterFactory.getInstance().getGameFilter(new GameParamsBuilder().gameId(9901).build(),
                new NSParams().setSkinCode("skin1"));
        assertNotNull(filter);

        Node input = filter.filterInput(parse(
                "<GameLogicRequest token='t1'><Bet lines='3'>1.00</Bet><Action name='spin' cheat='on'/><Force>7</Force></GameLogicRequest>"));
        // The token attribute, the cheat attribute and the Force element are removed; Bet keeps
        // its lines attribute and Action keeps its name.
        assertEquals("<GameLogicRequest><Bet lines=\"3\">1.00</Bet><Action name=\"spin\"/></GameLogicRequest>", text(input));

        // the second Payout filter has the key of the first: the payout passes once
        Node outcome = filter.filterOutcome(parse(
                "<GameLogicResponse><OutcomeDetail><Payout>5</Payout><Balance>100</Balance></OutcomeDetail><Debug/></GameLogicResponse>"));
        // Balance and the Debug element are dropped, and Payout appears once.
        assertEquals("<GameLogicResponse><OutcomeDetail><Payout>5</Payout></OutcomeDetail></GameLogicResponse>", text(outcome));
    }

    @Test
    void gameWithoutMappingHasNoFilter() {
        assertNull(GameFilterFactory.getInstance().getGameFilter(new GameParamsBuilder().gameId(9902).build(), new NSParams()));
    }

    private static Node parse(String xml) throws Exception {
        // Returns the Document node, which is what the filter receives.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String text(Node node) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Without this setting the output would begin with an XML declaration, and the string
        // comparisons would fail.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }
}
