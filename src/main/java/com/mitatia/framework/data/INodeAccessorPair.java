package com.mitatia.framework.data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A node with one of its accessors: the value at a path. Without an accessor (nothing at the path)
 * the getters of objects give null and the others throw.
 */
public interface INodeAccessorPair {

    IDataNode getNode();

    IAccessor getAccessor();

    Object getObject() throws DataException;

    String getString() throws DataException;

    int getInt() throws DataException;

    long getLong() throws DataException;

    double getDouble() throws DataException;

    BigDecimal getBigDecimal() throws DataException;

    Date getDate() throws DataException;

    void setObject(Object value) throws DataException;

    void setString(String value) throws DataException;

    void setInt(int value) throws DataException;

    void setLong(long value) throws DataException;

    void setDouble(double value) throws DataException;

    void setBigDecimal(BigDecimal value) throws DataException;

    void setDate(Date value) throws DataException;
}
