package com.mitatia.rgs.util;

import com.mitatia.framework.access.jdbc.JDBCStatementBroker;
import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.dao.DatabaseAccessBroker;

/**
 * The environment of the RGS tools: the statement brokers of the RGS database.
 */
public final class RgsCommonEnv {

    private static final RgsCommonEnv INSTANCE = new RgsCommonEnv();

    private RgsCommonEnv() {
    }

    public static RgsCommonEnv getInstance() {
        return INSTANCE;
    }

    /**
     * @return the statement broker of the database user (made on first use)
     * @throws DaoException when the database refuses the user
     */
    public JDBCStatementBroker getStatementBrokerByUserPassword(String user, String password) throws DaoException {
        return DatabaseAccessBroker.getInstance().getStatementBrokerByUserPassword(user, password);
    }
}
