package com.mitatia.framework.data.text.compact;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;

/**
 * Writes a data tree as compact text, the short form outcomes are kept in:
 * <pre>
 *   node  := name '(' [ item { ',' item } ] ')'
 *   item  := name '=' value | name | node        (a name alone is a null value)
 * </pre>
 * In a value the characters <code>\ , ( )</code> are escaped with '\'. Values come before child
 * nodes, both in order. {@link com.mitatia.rgs.common.util.CompactReader} reads it back as XML.
 */
public final class DataNodeToCompactText {

    private static final DataNodeToCompactText gInstance = new DataNodeToCompactText();

    private DataNodeToCompactText() {
    }

    public static DataNodeToCompactText getInstance() {
        return gInstance;
    }

    /**
     * @return the compact text of the node
     */
    public String format(IDataNode node) throws DataException {
        StringBuilder text = new StringBuilder();
        write(text, node.getName() == null ? "node" : node.getName(), node);
        return text.toString();
    }

    private void write(StringBuilder text, String name, IDataNode node) throws DataException {
        text.append(name).append('(');
        boolean first = true;
        for (IListMapIterator it = node.getAccessors().listMapIterator(); it.hasNext(); first = false) {
            String value = ((IAccessor) it.next()).getString(node);
            text.append(first ? "" : ",").append(it.getName());
            if (value != null) {
                text.append('=');
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (c == '\\' || c == ',' || c == '(' || c == ')') {
                        text.append('\\');
                    }
                    text.append(c);
                }
            }
        }
        for (IListMapIterator it = node.getChildren().listMapIterator(); it.hasNext(); first = false) {
            IDataNode child = (IDataNode) it.next();
            text.append(first ? "" : ",");
            write(text, it.getName(), child);
        }
        text.append(')');
    }
}
