package com.mitatia.rgs.common.util;

import com.mitatia.framework.access.INodeBuilder;
import com.mitatia.framework.access.jdbc.JDBCStatementBroker;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.util.exception.NumberedException;

import java.sql.SQLException;

/**
 * The database environment of the common tools: the statement broker and node builder of
 * {@link DatabaseAccessBroker}, the database being opened by {@link #initialize()} or on first use.
 */
public final class RgsCommonEnvUtil {

    private static final RgsCommonEnvUtil gInstance = new RgsCommonEnvUtil();

    private RgsCommonEnvUtil() {
    }

    public static RgsCommonEnvUtil getInstance() throws NumberedException {
        return gInstance;
    }

    /**
     * Opens the database.
     *
     * @throws NumberedException when it cannot be opened
     */
    public static void initialize() throws NumberedException {
        gInstance.getStatementBroker();
    }

    /**
     * @return the statement broker of the configured database user
     */
    public JDBCStatementBroker getStatementBroker() throws NumberedException {
        try {
            return DatabaseAccessBroker.getInstance().getStatementBroker();
        } catch (SQLException e) {
            throw new NumberedException("Cannot open the database", e);
        }
    }

    public INodeBuilder getNodeBuilder() {
        return DatabaseAccessBroker.getInstance().getNodeBuilder();
    }
}
