package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.AbstractAccessor;
import com.mitatia.framework.data.buffer.MapDataBuffer;
import com.mitatia.framework.data.node.TreeDataNode;

/**
 * Reads and writes the value of one data name in a node's {@link MapDataBuffer}
 * (<code>source='named'</code>, <code>name</code> giving the data name, e.g. a column of a query
 * result; the accessor's own name when absent). One subclass per type.
 */
public abstract class NamedAccessor extends AbstractAccessor {

    private final String mDataName;

    protected NamedAccessor(DataType type, String dataName) {
        super(type);
        mDataName = dataName;
    }

    /**
     * @return the data name the value is kept under
     */
    public String getDataName() {
        return mDataName;
    }

    /**
     * @param type     the value type
     * @param dataName the data name
     * @return the named accessor of that type
     */
    public static IAccessor newAccessor(DataType type, String dataName) {
        switch (type) {
        case INT:
            return new NamedIntAccessor(dataName);
        case LONG:
            return new NamedLongAccessor(dataName);
        case DOUBLE:
            return new NamedDoubleAccessor(dataName);
        case BIG_DECIMAL:
            return new NamedBigDecimalAccessor(dataName);
        case DATE:
            return new NamedDateAccessor(dataName);
        case BOOLEAN:
            return new NamedBooleanAccessor(dataName);
        case OBJECT:
            return new NamedObjectAccessor(dataName);
        case CLOB:
        case ARRAY:
            return new NamedClobAccessor(type, dataName);
        default:
            return new NamedStringAccessor(dataName);
        }
    }

    @Override
    protected Object read(IDataNode node) throws DataException {
        MapDataBuffer buffer = buffer(node, false);
        return buffer == null ? null : buffer.get(mDataName);
    }

    @Override
    protected void write(IDataNode node, Object value) throws DataException {
        buffer(node, true).put(mDataName, value);
    }

    private static MapDataBuffer buffer(IDataNode node, boolean create) throws DataException {
        if (!(node instanceof TreeDataNode)) {
            throw new DataException("Node [" + (node == null ? null : node.getName()) + "] has no data buffer");
        }
        TreeDataNode treeNode = (TreeDataNode) node;
        if (treeNode.getDataBuffer() == null && create) {
            treeNode.setDataBuffer(new MapDataBuffer());
        }
        return treeNode.getDataBuffer();
    }

    @Override
    public String toString() {
        return "named[" + mDataName + "](" + mType.getName() + ")";
    }
}
