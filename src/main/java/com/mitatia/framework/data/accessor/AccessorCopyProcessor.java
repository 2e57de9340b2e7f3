/*
 * Copies a single value from one node's accessor to another's by dispatching on the source
 * accessor's type. A single shared instance with no fields runs processAccessor and passes the
 * destination, wrapped as a NodeAccessorPair, in userData. String, Clob, BigDecimal and Date
 * values move through their typed getter and setter. Int, long, double and every other type move
 * as the object from getObject, so the destination's setObject decides how that object is
 * converted.
 */
package com.mitatia.framework.data.accessor;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.INodeAccessorPair;

/**
 * Copies a value from one node's accessor to another's, as its type.
 */
public final class AccessorCopyProcessor extends AbstractTypeProcessor {

    private static final AccessorCopyProcessor gInstance = new AccessorCopyProcessor();

    private AccessorCopyProcessor() {
    }

    /**
     * Writes the source value through the destination accessor.
     */
    public static void copy(IDataNode destNode, IAccessor destAccessor, IDataNode sourceNode, IAccessor sourceAccessor)
            throws DataException {
        // When the destination accessor is null, the NodeAccessorPair setters throw "No value
        // found" rather than silently dropping the value.
        gInstance.processAccessor(sourceNode, sourceAccessor, new NodeAccessorPair(destNode, destAccessor));
    }

    @Override
    public Object processString(IDataNode node, IAccessor accessor, Object userData) throws DataException {
        ((INodeAccessorPair) userData).setString(accessor.getString(node));
        return null;
    }

    @Override
    public Object processInt(IDataNode node, IAccessor accessor, Object userData) throws DataException {
        // Goes through getObject rather than getInt, which on an AbstractAccessor source throws
        // when nothing is stored; a null object is passed on to the destination instead.
        return processObject(node, accessor, userData);
    }

    @Override
    public Object processLong(IDataNode node, IAccessor accessor, Object userData) throws DataException {
        return processObject(node, accessor, userData);
    }

    @Override
    public Object processDouble(IDataNode node, IAccessor accessor, Object userData) throws DataException {
        return processObject(node, accessor, userData);
    }

    @Override
    public Object processBigDecimal(IDataNode node, IAccessor accessor, Object userData) throws DataException {
        ((INodeAccessorPair) userData).setBigDecimal(accessor.getBigDecimal(node));
        return null;
    }

    @Override
    public Object processDate(IDataNode node, IAccessor accessor, Object userData) throws DataException {
        ((INodeAccessorPair) userData).setDate(accessor.getDate(node));
        return null;
    }

    @Override
    public Object processObject(IDataNode node, IAccessor accessor, Object userData) throws DataException {
        ((INodeAccessorPair) userData).setObject(accessor.getObject(node));
        // The copy produces no result, so each process method returns null.
        return null;
    }
}
