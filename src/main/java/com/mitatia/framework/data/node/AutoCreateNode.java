package com.mitatia.framework.data.node;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.buffer.IndexedAccessor;

/**
 * A data node that makes a value the first time a missing one is asked for: {@link #getAccessor}
 * never gives null, the new value being null until written. The counters of the histograms are such
 * nodes (<code>node='auto'</code> in a builder text).
 */
public class AutoCreateNode extends TreeDataNode {

    public AutoCreateNode() {
    }

    public AutoCreateNode(String name) {
        super(name);
    }

    @Override
    protected TreeDataNode newNode() {
        return new AutoCreateNode();
    }

    @Override
    public IAccessor getAccessor(String name) throws DataException {
        IAccessor accessor = super.getAccessor(name);
        if (accessor == null) {
            int slot = getSlotCount();
            setSlot(slot, null);
            accessor = new IndexedAccessor(DataType.OBJECT, slot);
            addAccessor(name, accessor);
        }
        return accessor;
    }
}
