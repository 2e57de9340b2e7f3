/*
 * Adds a value read from one data node into a field of another node, or of the same node. The
 * static sum methods hand the source node and accessor to processAccessor, with a NodeAccessorPair
 * for the destination as user data. Each process callback here casts that user data back to the
 * pair, reads the current destination value and stores the result through the pair. An empty
 * destination simply takes the source value. Strings and objects are added only when they parse as
 * numbers, and dates are copied over the destination.
 */
package com.mitatia.rgs.common.data.accessor;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.INodeAccessorPair;
import com.mitatia.framework.data.accessor.AbstractTypeProcessor;
import com.mitatia.framework.data.accessor.NodeAccessorPair;

public class AccessorSumProcessor extends AbstractTypeProcessor {
    /**
     * Eagerly created shared instance used by the static sum helpers; the constructor is private,
     * so this and getInstance are the only ways to reach it.
     */
    private static final AccessorSumProcessor gInstance = new AccessorSumProcessor();

    public static AccessorSumProcessor getInstance() {
        return gInstance;
    }

    private AccessorSumProcessor() {
        super();
    }

    /**
     * The destination node and accessor travel to the callbacks only inside the pair, which is why
     * every callback casts userData to INodeAccessorPair.
     */
    public static void sum(IDataNode destNode, IAccessor destAccessor,
            IDataNode sourceNode, IAccessor sourceAccessor) throws DataException {
        gInstance.processAccessor(sourceNode, sourceAccessor,
                new NodeAccessorPair(destNode, destAccessor));
    }

    /**
     * Looks up an accessor with the same name on both nodes, e.g. name "total" with destination
     * int 5 and source int 3 leaves the destination at 8.
     */
    public static void sum(IDataNode destNode, IDataNode sourceNode, String name)
            throws DataException {
        sum(destNode, destNode.getAccessor(name), sourceNode, sourceNode
                .getAccessor(name));
    }

    public Object processString(IDataNode sourceNode,
            IAccessor sourceAccessor, Object userData)
            throws DataException {
        INodeAccessorPair naPair = (INodeAccessorPair) userData;

        String string;
        string = sourceAccessor.getString(sourceNode);

        // The parses only test whether the text is numeric and their results are discarded;
        // processInt or processDouble then reads the source again through the accessor. "7" goes
        // to int addition, while "2.5" makes parseInt throw and then passes parseDouble, so it is
        // added as a double.
        try {
            Integer.parseInt(string);
            return processInt(sourceNode, sourceAccessor, userData);
        } catch (NumberFormatException e) {
            // Do nothing.
        }

        try {
            Double.parseDouble(string);
            return processDouble(sourceNode, sourceAccessor, userData);
        } catch (NumberFormatException e) {
            // Do nothing.
        }

        // cannot sum strings.
        naPair.setString(string);
        return null;
    }

    public Object processInt(IDataNode sourceNode,
            IAccessor sourceAccessor, Object userData)
            throws DataException {
        INodeAccessorPair naPair = (INodeAccessorPair) userData;
        IAccessor destAcc = naPair.getAccessor();
        IDataNode destNode = naPair.getNode();
        Object obj = destAcc.getObject(destNode);

        // A null destination means there is no previous value, so the source is copied instead of
        // read and added: destination null with source 4 gives 4, and destination 4 with source 3
        // gives 7.
        if (obj == null) {
            naPair.setInt(sourceAccessor.getInt(sourceNode));
        } else {
            naPair.setInt(destAcc.getInt(destNode)
                    + sourceAccessor.getInt(sourceNode));
        }

        return null;
    }

    public Object processLong(IDataNode sourceNode,
            IAccessor sourceAccessor, Object userData)
            throws DataException {
        INodeAccessorPair naPair = (INodeAccessorPair) userData;
        IAccessor destAcc = naPair.getAccessor();
        IDataNode destNode = naPair.getNode();
        Object obj = destAcc.getObject(destNode);

        // Same rule as processInt, using long arithmetic.
        if (obj == null) {
            naPair.setLong(sourceAccessor.getLong(sourceNode));
        } else {
            naPair.setLong(destAcc.getLong(destNode)
                    + sourceAccessor.getLong(sourceNode));
        }

        return null;
    }

    public Object processDouble(IDataNode sourceNode,
            IAccessor sourceAccessor, Object userData)
            throws DataException {
        INodeAccessorPair naPair = (INodeAccessorPair) userData;
        IAccessor destAcc = naPair.getAccessor();
        IDataNode destNode = naPair.getNode();
        Object obj = destAcc.getObject(destNode);

        // Same rule as processInt, using double arithmetic.
        if (obj == null) {
            naPair.setDouble(sourceAccessor.getDouble(sourceNode));
        } else {
            naPair.setDouble(destAcc.getDouble(destNode)
                    + sourceAccessor.getDouble(sourceNode));
        }

        return null;
    }

    public Object processBigDecimal(IDataNode sourceNode,
            IAccessor sourceAccessor, Object userData)
            throws DataException {
        INodeAccessorPair naPair = (INodeAccessorPair) userData;
        IAccessor destAcc = naPair.getAccessor();
        IDataNode destNode = naPair.getNode();
        Object obj = destAcc.getObject(destNode);

        if (obj == null) {
            naPair.setBigDecimal(sourceAccessor.getBigDecimal(sourceNode));
        } else {
            // BigDecimal addition keeps the larger scale of the two operands, so 1.10 plus 2.5 is
            // stored as 3.60.
            naPair.setBigDecimal(destAcc.getBigDecimal(destNode).add(
                    sourceAccessor.getBigDecimal(sourceNode)));
        }

        return null;
    }

    public Object processDate(IDataNode sourceNode,
            IAccessor sourceAccessor, Object userData)
            throws DataException {
        INodeAccessorPair naPair = (INodeAccessorPair) userData;
        // Dates are not added; the destination always takes the source date, replacing whatever it
        // held.
        naPair.setDate(sourceAccessor.getDate(sourceNode));
        return null;
    }

    public Object processObject(IDataNode sourceNode,
            IAccessor sourceAccessor, Object userData)
            throws DataException {
        INodeAccessorPair naPair = (INodeAccessorPair) userData;

        String string;
        string = sourceAccessor.getString(sourceNode);

        // Uses the same numeric test as processString, on the object's string form, before falling
        // back to copying the object.
        try {
            Integer.parseInt(string);
            return processInt(sourceNode, sourceAccessor, userData);
        } catch (NumberFormatException e) {
            // Do nothing.
        }

        try {
            Double.parseDouble(string);
            return processDouble(sourceNode, sourceAccessor, userData);
        } catch (NumberFormatException e) {
            // Do nothing.
        }

        // not numeric, so the object is copied instead of summed.
        naPair.setObject(sourceAccessor.getObject(sourceNode));
        return null;
    }
}
