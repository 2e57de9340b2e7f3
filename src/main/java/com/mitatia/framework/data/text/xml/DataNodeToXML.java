/*
 * Turns a data tree into XML text, returned as a String, written to a Writer, or written to a
 * UTF-8 file. Every entry point goes through format(IDataNode, Writer), which calls write on the
 * root at depth 0. write walks the tree depth-first: it sends each value to writeValue and then
 * recurses into each child, indenting by mIndent repeated once per level. Attribute maps pass
 * through writeAttributes, and every value and attribute text passes through escape. The builder
 * forms also write builder attributes, value definitions and non-String types, and the fields are
 * final once constructed.
 */
package com.mitatia.framework.data.text.xml;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.INodeFormatter;
import com.mitatia.framework.data.buffer.IndexedAccessor;
import com.mitatia.framework.data.buffer.named.NamedAccessor;
import com.mitatia.framework.data.node.BuilderNode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a data tree as the XML that {@link XMLToDataNode} reads: a node as an element holding its
 * values (one element each, the text being the value) and then its child nodes; an empty node with
 * <code>node="tree"</code>. The builder form also writes a builder node's attributes and each value's
 * definition (source, type, ...) so that the text reads back into the same builder.
 */
public class DataNodeToXML implements INodeFormatter {

    /**
     * The standard form indents two spaces per level and ends lines with "\n". The no-whitespace
     * forms write the whole tree on one line.
     */
    private static final DataNodeToXML gStandardInstance = new DataNodeToXML("  ", "\n");
    private static final DataNodeToXML gNoWhitespaceInstance = new DataNodeToXML("", "");
    private static final DataNodeToXML gBuilderInstance = new DataNodeToXML("  ", "\n", true);
    private static final DataNodeToXML gNoSpaceBuilderInstance = new DataNodeToXML("", "", true);

    private final String mIndent;
    private final String mNewLine;
    private final boolean mBuilder;

    /**
     * @param indent  the indentation of one level
     * @param newLine the line end
     */
    public DataNodeToXML(String indent, String newLine) {
        this(indent, newLine, false);
    }

    private DataNodeToXML(String indent, String newLine, boolean builder) {
        mIndent = indent;
        mNewLine = newLine;
        mBuilder = builder;
    }

    public static DataNodeToXML getStandardInstance() {
        return gStandardInstance;
    }

    public static DataNodeToXML getNoWhitespaceInstance() {
        return gNoWhitespaceInstance;
    }

    public static DataNodeToXML getBuilderInstance() {
        return gBuilderInstance;
    }

    public static DataNodeToXML getNoSpaceBuilderInstance() {
        return gNoSpaceBuilderInstance;
    }

    @Override
    public String format(IDataNode node) throws DataException {
        StringWriter writer = new StringWriter();
        try {
            format(node, writer);
        } catch (IOException e) {
            throw new DataException(e);
        }
        return writer.toString();
    }

    @Override
    public void format(IDataNode node, Writer writer) throws DataException, IOException {
        // A root without a name is written as the element "node".
        write(writer, node.getName() == null ? "node" : node.getName(), node, 0);
    }

    @Override
    public void formatFile(IDataNode node, String fileName) throws DataException, IOException {
        // The UTF-8 charset applies whatever the platform default is, and try-with-resources
        // closes the file even when formatting throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8)) {
            format(node, writer);
        }
    }

    private void indent(Writer out, int depth) throws IOException {
        for (int i = 0; i < depth; i++) {
            out.write(mIndent);
        }
    }

    private void write(Writer out, String name, IDataNode node, int depth) throws DataException, IOException {
        indent(out, depth);
        out.write('<');
        out.write(name);
        // Attributes are written only in builder mode and only for an IBuilderNode; otherwise the
        // map stays null.
        Map<String, String> attributes = mBuilder && node instanceof IBuilderNode ? ((IBuilderNode) node).getAttributes() : null;
        if (attributes != null) {
            writeAttributes(out, attributes);
        }
        // A node with no values and no children becomes a self-closing element marked node="tree",
        // so the reader takes it as a node and not as a value. The marker is skipped when the
        // builder attributes already carry the node attribute, which would otherwise appear twice.
        // Example: an empty node "a" at depth 1 with the standard instance gives `  <a
        // node="tree"/>` and a line end.
        if (node.getAccessors().size() == 0 && node.getChildren().size() == 0) {
            if (attributes == null || !attributes.containsKey(BuilderNode.kNodeAttribute)) {
                out.write(" node=\"tree\"");
            }
            out.write("/>");
            out.write(mNewLine);
            return;
        }
        out.write('>');
        out.write(mNewLine);
        // Values are written before children and in the accessor list's order, since the reader
        // gives unindexed values consecutive slots in element order.
        for (IListMapIterator it = node.getAccessors().listMapIterator(); it.hasNext();) {
            IAccessor accessor = (IAccessor) it.next();
            writeValue(out, it.getName(), node, accessor, depth + 1);
        }
        for (IListMapIterator it = node.getChildren().listMapIterator(); it.hasNext();) {
            IDataNode child = (IDataNode) it.next();
            write(out, it.getName(), child, depth + 1);
        }
        indent(out, depth);
        out.write("</");
        out.write(name);
        out.write('>');
        out.write(mNewLine);
    }

    private void writeValue(Writer out, String name, IDataNode node, IAccessor accessor, int depth)
            throws DataException, IOException {
        String text;
        indent(out, depth);
        out.write('<');
        out.write(name);
        // Definitions are looked up only for a BuilderNode, which is narrower than the
        // IBuilderNode check used for attributes.
        Map<String, String> definition = mBuilder && node instanceof BuilderNode ? ((BuilderNode) node).getDefinition(accessor) : null;
        if (definition != null) {
            writeAttributes(out, definition);
            // A stored accessor writes its current value, and any other accessor writes its
            // definition text as the element text.
            text = isStored(accessor) ? accessor.getString(node) : ((BuilderNode) node).getDefinitionText(accessor);
        } else {
            // The type is left out for STRING because the reader defaults to String.
            if (mBuilder && accessor.getType() != DataType.STRING) {
                out.write(" type=\"" + accessor.getType().getName() + "\"");
            }
            text = accessor.getString(node);
        }
        // Null and empty text both give a self-closing element, which the reader reads back as
        // null.
        if (text == null || text.length() == 0) {
            out.write("/>");
        } else {
            out.write('>');
            out.write(escape(text, false));
            out.write("</");
            out.write(name);
            out.write('>');
        }
        out.write(mNewLine);
    }

    /**
     * @return whether the accessor keeps a value (else its definition text is its value's source)
     */
    private static boolean isStored(IAccessor accessor) {
        return accessor instanceof IndexedAccessor || accessor instanceof NamedAccessor;
    }

    private static void writeAttributes(Writer out, Map<String, String> attributes) throws IOException {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            out.write(' ');
            out.write(attribute.getKey());
            out.write("=\"");
            out.write(escape(attribute.getValue(), true));
            out.write('"');
        }
    }

    /**
     * @return the text with the XML markup characters escaped
     */
    static String escape(String text, boolean attribute) {
        // escaped stays null until the first character that needs replacing, so text with nothing
        // to escape is returned as the same instance. Example: "a<b" starts a builder at i=1 with
        // "a", appends "&lt;" and then "b", giving "a&lt;b".
        StringBuilder escaped = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String replacement = c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;"
                    : attribute && c == '"' ? "&quot;" : attribute && c == '\n' ? "&#10;" : null;
            if (replacement != null && escaped == null) {
                escaped = new StringBuilder(text.substring(0, i));
            }
            if (escaped != null) {
                escaped.append(replacement == null ? String.valueOf(c) : replacement);
            }
        }
        return escaped == null ? text : escaped.toString();
    }
}
