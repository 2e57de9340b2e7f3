/*
 * Parses a builder definition from XML and builds data trees from it with TreeBuilder. Each built
 * tree must hold its own indexed values, apart from the builder's defaults and from other built
 * trees. Formula accessors must read other roots passed in by name. An auto node must create an
 * accessor for any name it is asked for.
 */
package com.mitatia.framework.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.framework.data.node.AutoCreateNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * A builder tree built into data trees.
 */
class TreeBuilderTest {

    /**
     * autoindex on the buffer root lets accessors taken from the builder reach the indexed
     * children of a built tree; balance has no default, so a fresh tree reads it as null.
     */
    private static final String kBuilder = "<input node='buffer' autoindex='true'>"
            + "<action source='indexed' type='String'>Deal</action>"
            + "<wager source='indexed' type='int'>5</wager>"
            + "<balance source='indexed' type='BigDecimal'/>"
            + "<win source='formula'>State/payout * wager</win>"
            + "<counts node='auto'/>"
            + "<hand><card>AS</card></hand>"
            + "</input>";

    @Test
    void builtNodesHoldTheirOwnValues() throws Exception {
        IBuilderNode builder = XMLToDataNode.getStandardInstance().parse(kBuilder);
        TreeDataNode state = new TreeDataNode("game");
        // payout is a constant 3 on a separate tree, which the formula reaches as State/payout
        // once the tree is passed under the name State.
        state.addAccessor("payout", com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory.newAccessor(3));

        IDataNode first = TreeBuilder.build(builder, Collections.singletonMap("State", state));
        IDataNode second = TreeBuilder.build(builder);
        // The accessor comes from the builder but is applied to the built tree, so setting it
        // changes only first; second and the builder itself still read the default 5.
        IAccessor wager = builder.getAccessor("wager");
        wager.setInt(first, 7);
        builder.getAccessor("balance").setBigDecimal(first, new BigDecimal("12.50"));

        assertEquals(7, first.getInt("wager"));
        assertEquals(5, second.getInt("wager"));
        assertEquals(5, builder.getInt("wager"));
        assertEquals("12.50", first.getString("balance"));
        assertNull(second.getBigDecimal("balance"));
        assertEquals("Deal", first.getString("action"));
        assertEquals("AS", first.getString("hand/card"));
        // The formula reads the wager just written: 3 * 7 is 21.
        assertEquals("21", first.getString("win"));
        assertTrue(first.getChild("counts") instanceof AutoCreateNode);
    }

    @Test
    void autoCreateNodeCountsNewNames() throws Exception {
        IDataNode counts = TreeBuilder.build(XMLToDataNode.getStandardInstance().parse(kBuilder)).getChild("counts");
        for (String symbol : new String[] {"A", "K", "A"}) {
            // An AutoCreateNode hands back an accessor whose value is null until set, so the first
            // sighting of a symbol writes 1 and later ones add 1: A ends at 2, K at 1, and only
            // two accessors exist.
            IAccessor count = counts.getAccessor(symbol);
            count.setInt(counts, count.getObject(counts) == null ? 1 : count.getInt(counts) + 1);
        }
        assertEquals(2, counts.getInt("A"));
        assertEquals(1, counts.getInt("K"));
        assertEquals(2, counts.getAccessors().size());
    }
}
