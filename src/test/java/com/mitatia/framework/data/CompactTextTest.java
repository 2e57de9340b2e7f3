/*
 * Checks that a data node written as compact text reads back through CompactReader as XML that
 * parses to the same node. It also checks that CompactReader passes XML through unchanged and
 * throws IOException on unbalanced or malformed compact text. The inflate helper drains the reader
 * one char at a time, so each check sees the whole expanded text.
 */
package com.mitatia.framework.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mitatia.framework.data.text.compact.DataNodeToCompactText;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.rgs.common.util.CompactReader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

/**
 * Compact text written from a node and read back through CompactReader.
 */
class CompactTextTest {

    private static String inflate(String compact) throws IOException {
        StringBuilder xml = new StringBuilder();
        try (Reader reader = new CompactReader(new StringReader(compact))) {
            // read returns -1 at the end; an IOException raised on bad compact text propagates out
            // of inflate, which the assertThrows checks depend on.
            for (int c; (c = reader.read()) != -1;) {
                xml.append((char) c);
            }
        }
        return xml.toString();
    }

    @Test
    void compactTextRoundTrips() throws Exception {
        IDataNode node = XMLToDataNode.getStandardInstance().parse("<outcome><win>1,5 (x)\\y</win><none/>"
                + "<game><STATE>a&lt;b</STATE><bonus node='tree'/></game></outcome>");
        String compact = DataNodeToCompactText.getInstance().format(node);
        // In the expected text, commas, parentheses and backslashes inside a value get a
        // backslash, an empty element becomes a bare name, the tree node becomes name(), and the
        // decoded < stays as it is.
        assertEquals("outcome(win=1\\,5 \\(x\\)\\\\y,none,game(STATE=a<b,bonus()))", compact);
        IDataNode back = XMLToDataNode.getStandardInstance().parse(inflate(compact));
        // Both nodes are compared through their XML form, so the escaping written by the formatter
        // must be undone exactly by the reader.
        assertEquals(DataNodeToXML.getStandardInstance().format(node), DataNodeToXML.getStandardInstance().format(back));
    }

    @Test
    void xmlPassesAndBadTextFails() throws Exception {
        assertEquals("<a><b>1</b></a>", inflate("<a><b>1</b></a>"));
        // A leading space and newline-separated roots give one XML line per root, each ending in a
        // newline, and c() comes back as an element with node="tree".
        assertEquals("<a><b>1</b></a>\n<c node=\"tree\"/>\n", inflate(" a(b=1)\nc()"));
        assertThrows(IOException.class, () -> inflate("a(b=1"));
        assertThrows(IOException.class, () -> inflate("a b"));
    }
}
