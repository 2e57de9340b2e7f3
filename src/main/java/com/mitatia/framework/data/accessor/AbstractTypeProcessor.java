package com.mitatia.framework.data.accessor;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;

/**
 * Does a piece of work on a value in the way its type asks: {@link #processAccessor} hands the node
 * and accessor to the process method of the accessor's type (Boolean, Array and other values to
 * {@link #processObject}, Clob values to {@link #processString}).
 */
public abstract class AbstractTypeProcessor {

    /**
     * @param node     the node of the value
     * @param accessor the accessor of the value
     * @param userData what the processor needs besides (e.g. the destination of the value)
     * @return what the process method gives
     */
    public Object processAccessor(IDataNode node, IAccessor accessor, Object userData) throws DataException {
        switch (accessor.getType()) {
        case STRING:
        case CLOB:
            return processString(node, accessor, userData);
        case INT:
            return processInt(node, accessor, userData);
        case LONG:
            return processLong(node, accessor, userData);
        case DOUBLE:
            return processDouble(node, accessor, userData);
        case BIG_DECIMAL:
            return processBigDecimal(node, accessor, userData);
        case DATE:
            return processDate(node, accessor, userData);
        default:
            return processObject(node, accessor, userData);
        }
    }

    public abstract Object processString(IDataNode node, IAccessor accessor, Object userData) throws DataException;

    public abstract Object processInt(IDataNode node, IAccessor accessor, Object userData) throws DataException;

    public abstract Object processLong(IDataNode node, IAccessor accessor, Object userData) throws DataException;

    public abstract Object processDouble(IDataNode node, IAccessor accessor, Object userData) throws DataException;

    public abstract Object processBigDecimal(IDataNode node, IAccessor accessor, Object userData)
            throws DataException;

    public abstract Object processDate(IDataNode node, IAccessor accessor, Object userData) throws DataException;

    public abstract Object processObject(IDataNode node, IAccessor accessor, Object userData) throws DataException;
}
