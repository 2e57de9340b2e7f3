/*
 * Turns compact text into XML one piece at a time: read drains the mOut buffer and, when it is
 * empty, calls fill, which consumes one step (a name with its '(' or '=', a ',' or a ')') using
 * one character of lookahead and appends that step's XML. The stack of open names carries the
 * nesting from one fill call to the next, so each ')' closes the innermost element. Once a text
 * begins with '<', every remaining character is copied through unchanged.
 */
package com.mitatia.rgs.common.util;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads compact text (as {@link com.mitatia.framework.data.text.compact.DataNodeToCompactText} writes
 * it) and gives the characters of the data tree's XML: <code>name(a=1,b,child())</code> reads as
 * <code>&lt;name&gt;&lt;a&gt;1&lt;/a&gt;&lt;b/&gt;&lt;child node="tree"/&gt;&lt;/name&gt;</code>. Several
 * compact texts in a row (separated by white space) give one XML text each, each ending with a line
 * end. Text that starts with '&lt;' is XML already and is given as it is.
 */
public class CompactReader extends Reader {

    private final Reader mIn;
    /**
     * -2 means no character is held; -1 cannot serve for this because it is the cached end of
     * input.
     */
    private int mPeeked = -2;
    private final StringBuilder mOut = new StringBuilder();
    private int mOutPos;
    /**
     * Names whose '(' has been read but whose ')' has not; it is empty between top-level texts.
     */
    private final Deque<String> mOpen = new ArrayDeque<String>();
    private boolean mPassThrough;
    /**
     * Counts consumed characters for error messages; a pushed-back character is subtracted again.
     */
    private long mPosition;

    public CompactReader(Reader in) {
        mIn = in;
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        // A fill may add nothing (a ',' or the switch to pass-through), so fill is called until
        // output appears or the input ends.
        while (mOutPos >= mOut.length()) {
            mOut.setLength(0);
            mOutPos = 0;
            if (!fill()) {
                return -1;
            }
        }
        int count = Math.min(length, mOut.length() - mOutPos);
        mOut.getChars(mOutPos, mOutPos + count, buffer, offset);
        mOutPos += count;
        return count;
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }

    private int peek() throws IOException {
        if (mPeeked == -2) {
            mPeeked = mIn.read();
        }
        return mPeeked;
    }

    private int next() throws IOException {
        int c = peek();
        mPeeked = -2;
        mPosition++;
        return c;
    }

    private IOException malformed(String message) {
        return new IOException("Malformed compact text at " + mPosition + ": " + message);
    }

    /**
     * Reads the next part of the compact text and puts its XML in the output.
     *
     * @return false at the end of the input
     */
    private boolean fill() throws IOException {
        if (mPassThrough) {
            // The first character goes through next so that a peeked '<' is not lost; after it, up
            // to 4096 characters are read straight from the input per call.
            int c = next();
            if (c < 0) {
                return false;
            }
            mOut.append((char) c);
            char[] chunk = new char[4096];
            int count = mIn.read(chunk);
            if (count > 0) {
                mOut.append(chunk, 0, count);
            }
            return true;
        }
        if (mOpen.isEmpty()) {
            // White space is skipped only here, between top-level texts; inside a text, readName
            // stops at it and an error follows.
            while (peek() >= 0 && Character.isWhitespace(peek())) {
                next();
            }
            if (peek() < 0) {
                return false;
            }
            if (peek() == '<') {
                // Returns with no output; read calls fill again, which now copies.
                mPassThrough = true;
                return true;
            }
            String name = readName();
            if (next() != '(') {
                throw malformed("'(' expected after " + name);
            }
            open(name);
            return true;
        }
        int c = peek();
        if (c == ')') {
            next();
            mOut.append("</").append(mOpen.pop()).append('>');
            if (mOpen.isEmpty()) {
                // A line end follows each top-level text, so name(a=1,b,child()) ends in </name>
                // and a line end.
                mOut.append('\n');
            }
        } else if (c == ',') {
            next();
        } else {
            String name = readName();
            c = next();
            if (c == '(') {
                open(name);
            } else if (c == '=') {
                StringBuilder value = new StringBuilder();
                for (c = peek(); c >= 0 && c != ',' && c != ')'; c = peek()) {
                    next();
                    // A backslash takes the next character literally, so a value can hold ',' or
                    // ')': a=1\,2 gives <a>1,2</a>.
                    if (c == '\\') {
                        c = next();
                        if (c < 0) {
                            throw malformed("escape at end");
                        }
                    }
                    value.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : String.valueOf((char) c));
                }
                // An a= with nothing after it is written like a bare name, as an empty element.
                if (value.length() == 0) {
                    mOut.append('<').append(name).append("/>");
                } else {
                    mOut.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
                }
            } else if (c == ',' || c == ')') {
                mOut.append('<').append(name).append("/>");
                // The ',' or ')' that ended the name belongs to the parent, so it is pushed back
                // and the position is undone for the next fill.
                mPeeked = c;
                mPosition--;
            } else {
                // White space or the end of input right after a name also lands here.
                throw malformed("unexpected end after " + name);
            }
        }
        return true;
    }

    private void open(String name) throws IOException {
        // name() has no children: it is written as one empty element marked node="tree" and is
        // never pushed, with a line end if it is a whole top-level text.
        if (peek() == ')') {
            next();
            mOut.append('<').append(name).append(" node=\"tree\"/>");
            if (mOpen.isEmpty()) {
                mOut.append('\n');
            }
        } else {
            mOpen.push(name);
            mOut.append('<').append(name).append('>');
        }
    }

    private String readName() throws IOException {
        StringBuilder name = new StringBuilder();
        for (int c = peek(); c >= 0 && c != '(' && c != ')' && c != ',' && c != '=' && !Character.isWhitespace(c); c = peek()) {
            name.append((char) next());
        }
        // The name is empty when the next character is a delimiter, white space or the end of
        // input.
        if (name.length() == 0) {
            throw malformed(peek() < 0 ? "unexpected end" : "name expected at '" + (char) peek() + "'");
        }
        return name.toString();
    }
}
