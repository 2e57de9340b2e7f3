package com.mitatia.framework.dao;

import java.sql.SQLException;

/**
 * The application errors of the session DAO calls, with the vendor error code (as the database's
 * user-defined errors -20nnn) that the error handlers read back.
 */
public enum DAOExceptionEnum {
    ERR_20070(-20070, "Invalid player session id"),
    ERR_20071(-20071, "Invalid channel code"),
    ERR_20072(-20072, "Invalid integration mode");

    /** SQL state of user-defined database errors. */
    private static final String kSQLState = "72000";

    private final int mErrorCode;
    private final String mMessage;

    DAOExceptionEnum(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    /**
     * @return the SQL exception of this error
     */
    public SQLException buildSQLException() {
        return new SQLException("ORA" + mErrorCode + ": " + mMessage, kSQLState, mErrorCode);
    }
}
