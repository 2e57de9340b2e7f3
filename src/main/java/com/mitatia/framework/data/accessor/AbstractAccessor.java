/*
 * Gives every accessor one conversion path. Each typed setter boxes its argument and calls
 * setObject, which converts the value to the accessor's type before the subclass's write stores
 * it. Each typed getter reads the stored value through read and converts it to the type it asks
 * for. The int, long, double and boolean getters go through required, which throws DataException
 * when the converted value is null; getString, getBigDecimal and getDate return null instead.
 * getObject returns the stored value without any conversion.
 */
package com.mitatia.framework.data.accessor;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Base of the accessors: the typed getters and setters convert through {@link #getObject} and
 * {@link #setObject}, which a subclass gives over its store of the value.
 */
public abstract class AbstractAccessor implements IAccessor {

    protected final DataType mType;

    protected AbstractAccessor(DataType type) {
        // A null type falls back to STRING, so mType is never null and getType, setObject and
        // toString can use it without checks.
        mType = type == null ? DataType.STRING : type;
    }

    @Override
    public DataType getType() {
        return mType;
    }

    /**
     * @return the stored value, as stored
     */
    protected abstract Object read(IDataNode node) throws DataException;

    /**
     * Stores a value already converted to the type.
     */
    protected abstract void write(IDataNode node, Object value) throws DataException;

    @Override
    public Object getObject(IDataNode node) throws DataException {
        return read(node);
    }

    @Override
    public void setObject(IDataNode node, Object value) throws DataException {
        // The conversion runs before write, so a subclass only ever stores values already
        // converted to mType; if convert throws, write is not reached.
        write(node, mType.convert(value));
    }

    /**
     * Converts to the type the caller asks for, which may differ from mType, and turns null into a
     * DataException so the primitive getters can unbox without a NullPointerException. The message
     * names the accessor through toString and the node by its name, or null when the node is null.
     */
    private Object required(IDataNode node, DataType type) throws DataException {
        Object value = type.convert(read(node));
        if (value == null) {
            throw new DataException("No value in " + this + " of node [" + (node == null ? null : node.getName()) + "]");
        }
        return value;
    }

    @Override
    public String getString(IDataNode node) throws DataException {
        // A missing value stays null here rather than throwing as the primitive getters do.
        return (String) DataType.STRING.convert(read(node));
    }

    @Override
    public int getInt(IDataNode node) throws DataException {
        return ((Integer) required(node, DataType.INT)).intValue();
    }

    @Override
    public long getLong(IDataNode node) throws DataException {
        return ((Long) required(node, DataType.LONG)).longValue();
    }

    @Override
    public double getDouble(IDataNode node) throws DataException {
        return ((Double) required(node, DataType.DOUBLE)).doubleValue();
    }

    @Override
    public boolean getBoolean(IDataNode node) throws DataException {
        return ((Boolean) required(node, DataType.BOOLEAN)).booleanValue();
    }

    @Override
    public BigDecimal getBigDecimal(IDataNode node) throws DataException {
        // Like getString, a missing value gives null rather than an exception.
        return (BigDecimal) DataType.BIG_DECIMAL.convert(read(node));
    }

    @Override
    public Date getDate(IDataNode node) throws DataException {
        return (Date) DataType.DATE.convert(read(node));
    }

    @Override
    public void setString(IDataNode node, String value) throws DataException {
        setObject(node, value);
    }

    @Override
    public void setInt(IDataNode node, int value) throws DataException {
        setObject(node, Integer.valueOf(value));
    }

    @Override
    public void setLong(IDataNode node, long value) throws DataException {
        setObject(node, Long.valueOf(value));
    }

    @Override
    public void setDouble(IDataNode node, double value) throws DataException {
        setObject(node, Double.valueOf(value));
    }

    @Override
    public void setBigDecimal(IDataNode node, BigDecimal value) throws DataException {
        setObject(node, value);
    }

    @Override
    public void setDate(IDataNode node, Date value) throws DataException {
        setObject(node, value);
    }

    @Override
    public void setBoolean(IDataNode node, boolean value) throws DataException {
        setObject(node, Boolean.valueOf(value));
    }

    @Override
    public String toString() {
        // The class's simple name followed by the type's name in parentheses; this is the text
        // that names the accessor in the message built by required.
        return getClass().getSimpleName() + "(" + mType.getName() + ")";
    }
}
