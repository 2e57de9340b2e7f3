/*
 * Parses XML into data nodes with XMLToDataNode and formats them back with DataNodeToXML. The
 * checks cover typed reads, entity decoding, paths, repeated names, defaults for missing paths and
 * attributes read as children. Plain data and builder definitions must both round-trip to the
 * exact text, and malformed or ill-typed XML must throw DataException.
 */
package com.mitatia.framework.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.data.text.xml.XMLToDataNode;

import org.junit.jupiter.api.Test;

/**
 * XML text to data node and back.
 */
class XMLToDataNodeTest {

    /**
     * The text is already in the layout the standard formatter writes, two spaces per level with a
     * trailing newline, so the formatted node can be compared with kData itself.
     */
    private static final String kData = "<outcome>\n"
            + "  <wager>5</wager>\n"
            + "  <note>a &lt;b&gt; &amp; c</note>\n"
            + "  <empty/>\n"
            + "  <game>\n"
            + "    <STATE>base</STATE>\n"
            + "    <symbols>\n"
            + "      <R1>A</R1>\n"
            + "      <R1>K</R1>\n"
            + "    </symbols>\n"
            + "  </game>\n"
            + "  <bonus node=\"tree\"/>\n"
            + "</outcome>\n";

    @Test
    void dataReadsAndWritesBack() throws Exception {
        IDataNode node = XMLToDataNode.getStandardInstance().parse(kData);
        assertEquals(5, node.getInt("wager"));
        assertEquals("a <b> & c", node.getString("note"));
        // An empty element reads as null, not as an empty string.
        assertNull(node.getString("empty"));
        assertEquals("base", node.getString("game/STATE"));
        // The two R1 elements count as two accessors under symbols; the second does not overwrite
        // the first.
        assertEquals(2, node.getChild("game/symbols").getAccessors().size());
        assertEquals("dflt", node.getString("game/missing", "dflt"));
        // A missing path throws unless a default is given.
        assertThrows(DataException.class, () -> node.getString("game/missing"));
        assertEquals(kData, DataNodeToXML.getStandardInstance().format(node));
        // Attributes become child values: id='7' reads as the int 7 at player/id and is written
        // back as an id element, not as an attribute.
        IDataNode players = XMLToDataNode.getStandardInstance().parse("<players><player id='7' name='bob'/></players>");
        assertEquals(7, players.getInt("player/id"));
        assertEquals("<players><player><id>7</id><name>bob</name></player></players>",
                DataNodeToXML.getNoWhitespaceInstance().format(players));
    }

    @Test
    void builderTextWritesBackAsBuilder() throws Exception {
        String builder = "<request node=\"buffer\" autoindex=\"true\">\n"
                + "  <action source=\"indexed\" type=\"String\">Deal</action>\n"
                + "  <wager source=\"indexed\" type=\"int\"/>\n"
                + "  <total source=\"formula\" type=\"int\">wager * 2</total>\n"
                + "  <col source=\"named\" name=\"COL_1\" type=\"long\"/>\n"
                + "</request>\n";
        IBuilderNode node = XMLToDataNode.getStandardInstance().parse(builder);
        // The builder formatter keeps the node, source, type and name attributes and the indexed
        // defaults, so the text comes back unchanged; type int also sets the accessor's DataType.
        assertEquals(builder, DataNodeToXML.getBuilderInstance().format(node));
        assertEquals(DataType.INT, node.getAccessor("wager").getType());
    }

    @Test
    void badTextsAreRefused() {
        XMLToDataNode parser = XMLToDataNode.getStandardInstance();
        // Refused: an unclosed root, an unknown source value, and a value that does not parse as
        // its declared type.
        assertThrows(DataException.class, () -> parser.parse("<a><b>1</b>"));
        assertThrows(DataException.class, () -> parser.parse("<a><b source='nowhere'>1</b></a>"));
        assertThrows(DataException.class, () -> parser.parse("<a><b type='int'>x</b></a>"));
    }
}
