/*
 * Declares three ways to write a data node as text: returned as a String, written to a Writer, or
 * written to a named file.
 */
package com.mitatia.framework.data;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a data node as text.
 */
public interface INodeFormatter {

    String format(IDataNode node) throws DataException;

    void format(IDataNode node, Writer writer) throws DataException, IOException;

    void formatFile(IDataNode node, String fileName) throws DataException, IOException;
}
