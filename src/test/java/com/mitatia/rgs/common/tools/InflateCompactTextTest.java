/*
 * Runs InflateCompactText's main on the sample compact file, writing into a temporary directory,
 * then reads the result back node by node with ReaderNodeIterator. It expects exactly two
 * outcomes: the first with a win line and a payout of 20, the second with no payout and an empty
 * bonus element.
 */
package com.mitatia.rgs.common.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.util.ReaderNodeIterator;

import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The InflateCompactText job on the README's sample.
 */
class InflateCompactTextTest {

    @Test
    void inflatesEachOutcome(@TempDir Path dir) throws Exception {
        String out = dir.resolve("outcomes.xml").toString();
        InflateCompactText.main(new String[] {"src/test/resources/compact/outcomes.txt", out});
        try (Reader reader = new FileReader(out)) {
            ReaderNodeIterator nodes = new ReaderNodeIterator(reader);
            IDataNode first = nodes.next();
            assertEquals("A,A", first.getString("game/WINS/LINE1"));
            assertEquals(20, first.getInt("payout"));
            IDataNode second = nodes.next();
            // A missing element reads as null instead of failing, so this confirms that no payout
            // was written for the second outcome.
            assertEquals(null, second.getString("payout"));
            assertEquals(0, second.getChild("bonus").getChildren().size());
            assertFalse(nodes.hasNext());
        }
    }
}
