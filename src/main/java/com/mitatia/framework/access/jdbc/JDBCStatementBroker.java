package com.mitatia.framework.access.jdbc;

import com.mitatia.framework.access.AccessException;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.buffer.MapDataBuffer;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs SQL statements on the database as one database user: each call opens a connection with the
 * broker's URL, user and password.
 */
public class JDBCStatementBroker {

    private final String mUrl;
    private final String mUser;
    private final String mPassword;

    public JDBCStatementBroker(String url, String user, String password) {
        mUrl = url;
        mUser = user;
        mPassword = password == null ? "" : password;
    }

    /**
     * @return a new connection as the broker's user
     */
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(mUrl, mUser, mPassword);
    }

    /**
     * Runs a query.
     *
     * @param sql    the SQL with '?' parameters
     * @param values the parameter values in order (java.util.Date values are bound as timestamps)
     * @return the rows, each as a buffer of column label to value (CLOB values read as text)
     */
    public List<MapDataBuffer> query(String sql, List<?> values) throws AccessException {
        try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);
                statement.setObject(i + 1, value instanceof Date && !(value instanceof java.sql.Date
                        || value instanceof Timestamp) ? new Timestamp(((Date) value).getTime()) : value);
            }
            List<MapDataBuffer> rows = new ArrayList<MapDataBuffer>();
            try (ResultSet rs = statement.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next()) {
                    MapDataBuffer row = new MapDataBuffer();
                    for (int column = 1; column <= meta.getColumnCount(); column++) {
                        Object value = rs.getObject(column);
                        row.put(meta.getColumnLabel(column), value instanceof Clob ? DataType.CLOB.convert(value) : value);
                    }
                    rows.add(row);
                }
            }
            return rows;
        } catch (SQLException | DataException e) {
            throw new AccessException("Query failed as " + mUser + ": " + sql, e);
        }
    }
}
