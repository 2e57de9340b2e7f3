package com.mitatia.framework.data.buffer;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.AbstractAccessor;
import com.mitatia.framework.data.node.TreeDataNode;

/**
 * Reads and writes one slot of a node's value buffer (<code>source='indexed'</code>, and every value of
 * a node text that names no source). The nodes built from one builder share these accessors, each
 * node keeping its own buffer.
 */
public class IndexedAccessor extends AbstractAccessor {

    private final int mIndex;

    public IndexedAccessor(DataType type, int index) {
        super(type);
        mIndex = index;
    }

    @Override
    protected Object read(IDataNode node) throws DataException {
        return buffer(node).getSlot(mIndex);
    }

    @Override
    protected void write(IDataNode node, Object value) throws DataException {
        buffer(node).setSlot(mIndex, value);
    }

    private static TreeDataNode buffer(IDataNode node) throws DataException {
        if (!(node instanceof TreeDataNode)) {
            throw new DataException("Node [" + (node == null ? null : node.getName()) + "] has no value buffer");
        }
        return (TreeDataNode) node;
    }

    @Override
    public String toString() {
        return "indexed[" + mIndex + "](" + mType.getName() + ")";
    }
}
