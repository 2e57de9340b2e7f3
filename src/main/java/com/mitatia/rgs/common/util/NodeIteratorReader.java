package com.mitatia.rgs.common.util;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;

/**
 * Reads, one after the other, the node texts held in one value of each node of an iterator (e.g. the
 * outcome XML of each outcome row): compact texts are inflated to XML (see {@link CompactReader}),
 * XML declarations are left out, and each text ends with a line end. Nodes without the value are
 * skipped. {@link ReaderNodeIterator} reads the texts back as nodes.
 */
public class NodeIteratorReader extends Reader {

    private final Iterator<?> mNodes;
    private final String mValueName;
    private Reader mCurrent;

    /**
     * @param nodes     the nodes ({@link IDataNode}s)
     * @param valueName the name of the value holding the text
     */
    public NodeIteratorReader(Iterator<?> nodes, String valueName) {
        mNodes = nodes;
        mValueName = valueName;
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        while (true) {
            if (mCurrent == null) {
                if (!mNodes.hasNext()) {
                    return -1;
                }
                String text;
                try {
                    text = ((IDataNode) mNodes.next()).getString(mValueName, null);
                } catch (DataException e) {
                    throw new IOException("Cannot read " + mValueName, e);
                }
                if (text == null) {
                    continue;
                }
                text = text.trim();
                if (text.startsWith("<?xml")) {
                    text = text.substring(text.indexOf("?>") + 2);
                }
                mCurrent = new CompactReader(new StringReader(text + "\n"));
            }
            int count = mCurrent.read(buffer, offset, length);
            if (count >= 0) {
                return count;
            }
            mCurrent = null;
        }
    }

    @Override
    public void close() throws IOException {
        mCurrent = null;
    }
}
