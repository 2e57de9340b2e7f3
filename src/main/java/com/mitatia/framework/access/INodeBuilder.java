package com.mitatia.framework.access;

import com.mitatia.framework.access.jdbc.JDBCStatementBroker;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;

import java.io.IOException;

/**
 * Runs named queries and gives their results as data nodes. A query is a builder node:
 * <pre>
 *   &lt;getSkins&gt;
 *     &lt;request&gt;
 *       &lt;sql&gt;SELECT skin_cd AS skincode FROM skin WHERE operator_cd = :operator&lt;/sql&gt;
 *       &lt;result&gt;
 *         &lt;skin node="tree"&gt;&lt;skincode source="named" type="String"/&gt;&lt;/skin&gt;
 *       &lt;/result&gt;
 *     &lt;/request&gt;
 *   &lt;/getSkins&gt;
 * </pre>
 * <code>:name</code> in the SQL is the value <code>name</code> of the parameter node. The result is built
 * from the <code>result</code> builder: its own values read the first row, and each child builder
 * gives one child per row; named values read the row's columns (by the data name, case ignored).
 */
public interface INodeBuilder {

    /**
     * Adds (or replaces) a query.
     */
    void addQuery(String name, IBuilderNode query);

    /**
     * Adds the queries of a query file: the root's children that hold a <code>request</code> are queries,
     * the others groups of queries.
     */
    void addQueriesFromFile(String fileName) throws DataException, IOException;

    /**
     * @param name   the query name
     * @param broker the broker of the database connection
     * @param params the parameter node (null when the query has no parameters)
     * @return the result node
     */
    IDataNode executeQuery(String name, JDBCStatementBroker broker, IDataNode params)
            throws AccessException, DataException;
}
