package com.mitatia.framework.data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * Reads and writes one named value of a data node. An accessor is given the node it works on, so
 * that one accessor (taken from a builder node) serves every node built from that builder.
 */
public interface IAccessor {

    /**
     * @return the type of the value
     */
    DataType getType();

    Object getObject(IDataNode node) throws DataException;

    String getString(IDataNode node) throws DataException;

    int getInt(IDataNode node) throws DataException;

    long getLong(IDataNode node) throws DataException;

    double getDouble(IDataNode node) throws DataException;

    BigDecimal getBigDecimal(IDataNode node) throws DataException;

    Date getDate(IDataNode node) throws DataException;

    boolean getBoolean(IDataNode node) throws DataException;

    void setObject(IDataNode node, Object value) throws DataException;

    void setString(IDataNode node, String value) throws DataException;

    void setInt(IDataNode node, int value) throws DataException;

    void setLong(IDataNode node, long value) throws DataException;

    void setDouble(IDataNode node, double value) throws DataException;

    void setBigDecimal(IDataNode node, BigDecimal value) throws DataException;

    void setDate(IDataNode node, Date value) throws DataException;

    void setBoolean(IDataNode node, boolean value) throws DataException;

    /**
     * Gives the accessor that a node built from a builder holds in place of this one.
     *
     * @param node   the node being built
     * @param params the parameters of the build (may be null)
     * @return this accessor when it keeps no state of its own, else a new one
     */
    default IAccessor newInstance(IDataNode node, Map<?, ?> params) throws DataException {
        return this;
    }
}
