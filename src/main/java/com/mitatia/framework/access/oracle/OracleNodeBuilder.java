/*
 * Keeps named query builder nodes, added one at a time or read from an XML file whose nested
 * groups are walked down to the nodes that have a request child. executeQuery looks up a query by
 * name and has bind turn the :name parameters of its SQL into '?' placeholders with values taken
 * from the parameter node. It runs the SQL through the given broker and builds the request's
 * result node. The first row fills the values of the top node, and each row gets one child built
 * from each child of the result builder.
 */
package com.mitatia.framework.access.oracle;

import com.mitatia.framework.access.AccessException;
import com.mitatia.framework.access.INodeBuilder;
import com.mitatia.framework.access.jdbc.JDBCStatementBroker;
import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.buffer.MapDataBuffer;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.log.LogFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The node builder over the JDBC database (see {@link INodeBuilder} for the query nodes): named
 * parameters become '?' parameters, the rows fill the result nodes through their named values.
 */
public class OracleNodeBuilder implements INodeBuilder {

    /**
     * A name added again replaces the earlier query, even when the two come from different groups
     * of a file. ConcurrentHashMap rejects a null name or query with a NullPointerException.
     */
    private final Map<String, IBuilderNode> mQueries = new ConcurrentHashMap<String, IBuilderNode>();

    @Override
    public void addQuery(String name, IBuilderNode query) {
        mQueries.put(name, query);
    }

    @Override
    public void addQueriesFromFile(String fileName) throws DataException, IOException {
        if (fileName == null) {
            throw new IOException("No query file");
        }
        addQueries(XMLToDataNode.getStandardInstance().parseFile(fileName));
    }

    private void addQueries(IDataNode group) {
        for (IListMapIterator it = group.getChildren().listMapIterator(); it.hasNext();) {
            Object child = it.next();
            // A child counts as a query only when it is a builder node with a request child; any
            // other child is taken as a group and walked again, so groups may nest to any depth.
            if (child instanceof IBuilderNode && ((IBuilderNode) child).getChild("request") != null) {
                // The query is registered under the entry name it has in its group, so the element
                // name becomes the query name.
                addQuery(it.getName(), (IBuilderNode) child);
            } else {
                addQueries((IDataNode) child);
            }
        }
    }

    @Override
    public IDataNode executeQuery(String name, JDBCStatementBroker broker, IDataNode params)
            throws AccessException, DataException {
        IBuilderNode query = mQueries.get(name);
        if (query == null) {
            throw new DataException("Unknown query [" + name + "]");
        }
        IDataNode request = query.getChild("request");
        // The result must be a builder node, because it is built for every call.
        IBuilderNode result = request == null ? null : (IBuilderNode) request.getChild("result");
        if (result == null) {
            throw new DataException("Query [" + name + "] has no request/result");
        }
        List<Object> values = new ArrayList<Object>();
        // bind appends values in the order their parameters appear in the text, which is the order
        // of the '?' positions the broker binds them to.
        String sql = bind(request.getString("sql"), params, values);
        LogFacade.logTrace(OracleNodeBuilder.class, "Query %s: %s %s", name, sql, values);
        List<MapDataBuffer> rows = broker.query(sql, values);

        TreeDataNode node = (TreeDataNode) result.build(null, null);
        // With no rows the top node gets a new empty buffer, so it never keeps a buffer from an
        // earlier call.
        node.setDataBuffer(rows.isEmpty() ? new MapDataBuffer() : rows.get(0));
        List<String> rowNames = new ArrayList<String>();
        // The children of the result builder are row templates. The build copied them into the
        // node, so they are removed here and only the per-row children added below remain.
        for (IListMapIterator it = result.getChildren().listMapIterator(); it.hasNext();) {
            it.next();
            rowNames.add(it.getName());
            node.getChildren().remove(it.getName());
        }
        for (MapDataBuffer row : rows) {
            for (String rowName : rowNames) {
                // Each template is built with the node as parent. Two rows and templates line and
                // total give the children line, total, line, total, in row order.
                TreeDataNode rowNode = (TreeDataNode) ((IBuilderNode) result.getChild(rowName)).build(node, null);
                rowNode.setDataBuffer(row);
                node.addChild(rowName, rowNode);
            }
        }
        return node;
    }

    /**
     * Replaces the <code>:name</code> parameters of the SQL (outside quotes) by '?' and collects their values.
     */
    static String bind(String sql, IDataNode params, List<Object> values) throws DataException {
        // For example, the text where id = :id and s = ':x' becomes where id = ? and s = ':x' with
        // one value, the parameter id. A parameter used twice adds its value twice.
        StringBuilder jdbc = new StringBuilder(sql.length());
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                // Each quote flips the state, so a doubled quote inside a literal flips it twice
                // and leaves it unchanged.
                quoted = !quoted;
            } else if (!quoted && c == ':' && i + 1 < sql.length() && Character.isLetter(sql.charAt(i + 1))
                    && (i == 0 || sql.charAt(i - 1) != ':')) {
                // A name starts with a letter and goes on with letters, digits or '_'. The check
                // on the previous character leaves a '::' cast such as ::text as it is.
                int end = i + 1;
                while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
                    end++;
                }
                String param = sql.substring(i + 1, end);
                // A null parameter node is an error only when the SQL really names a parameter.
                if (params == null) {
                    throw new DataException("Query parameter [" + param + "] without a parameter node");
                }
                values.add(params.getObject(param));
                jdbc.append('?');
                // Setting i to end - 1 makes the loop step land on the first character after the
                // name.
                i = end - 1;
                continue;
            }
            jdbc.append(c);
        }
        return jdbc.toString().trim();
    }
}
