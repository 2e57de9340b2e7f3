/*
 * Turns a stream of several XML texts into data nodes, lazily: the constructor wraps the stream
 * between <nodes> and </nodes> so the parser sees one document. hasNext parses the next top-level
 * element into mNext, and next hands it out and clears it. mDone stops all further reading once
 * the wrapper closes or a text fails.
 */
package com.mitatia.rgs.common.util;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Iterates the data nodes of a stream of XML texts, one after the other (as {@link NodeIteratorReader}
 * gives them), each read when it is asked for. A malformed text ends the iteration with an
 * {@link IllegalStateException}.
 */
public class ReaderNodeIterator implements Iterator<IDataNode> {

    private final XMLStreamReader mXml;
    private IDataNode mNext;
    private boolean mDone;

    public ReaderNodeIterator(Reader reader) {
        try {
            // XML allows only one root element, while the stream holds one per text; the wrapper
            // makes all of them its children.
            mXml = XMLToDataNode.createXMLReader(new JoinedReader(new StringReader("<nodes>"), reader,
                    new StringReader("</nodes>")));
            // Moves to the <nodes> start tag, so the first event in hasNext comes from inside it.
            mXml.nextTag();
        } catch (XMLStreamException e) {
            throw new IllegalStateException("Cannot read the node texts", e);
        }
    }

    @Override
    public boolean hasNext() {
        while (mNext == null && !mDone) {
            try {
                int event = mXml.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    mNext = XMLToDataNode.getStandardInstance().parseElement(mXml);
                } else if (event == XMLStreamConstants.END_ELEMENT || event == XMLStreamConstants.END_DOCUMENT) {
                    mDone = true;
                    mXml.close();
                }
            } catch (XMLStreamException | DataException e) {
                // Set before throwing, so a later hasNext returns false instead of reading on from
                // a broken position.
                mDone = true;
                throw new IllegalStateException("Malformed node text: " + e.getMessage(), e);
            }
        }
        return mNext != null;
    }

    @Override
    public IDataNode next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        IDataNode node = mNext;
        mNext = null;
        return node;
    }

    /** The readers' characters one reader after the other. */
    private static final class JoinedReader extends Reader {
        private final Reader[] mReaders;
        private int mIndex;

        JoinedReader(Reader... readers) {
            mReaders = readers;
        }

        @Override
        public int read(char[] buffer, int offset, int length) throws IOException {
            while (mIndex < mReaders.length) {
                // A count of 0 retries the same reader; only -1 moves on to the next one.
                int count = mReaders[mIndex].read(buffer, offset, length);
                if (count > 0) {
                    return count;
                }
                if (count < 0) {
                    mIndex++;
                }
            }
            return -1;
        }

        @Override
        public void close() throws IOException {
            // This also closes the caller's reader, along with the two wrapper readers.
            for (Reader reader : mReaders) {
                reader.close();
            }
        }
    }
}
