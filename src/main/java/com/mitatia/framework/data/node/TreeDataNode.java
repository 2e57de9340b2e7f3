/*
 * Holds one node of a data tree: named children and named accessors, each in insertion order, plus
 * the value stores its buffer accessors use. Indexed accessors use a slot array that grows on
 * write, and named accessors use a MapDataBuffer. Typed reads by path go through NodeAccessorPair:
 * the single-argument getters throw when the path has no accessor, and the defaulted ones also
 * fall back when the stored value is null. Build parameters are looked up by walking from this
 * node up through its parents, and a builder copies its own stores into each node it builds.
 */
package com.mitatia.framework.data.node;

import com.mitatia.framework.collections.IListMultiMap;
import com.mitatia.framework.collections.ListMultiMap;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.NodeAccessorPair;
import com.mitatia.framework.data.buffer.MapDataBuffer;
import com.mitatia.framework.data.text.xml.DataNodeToXML;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * The data node: children and accessors in order, plus the stores that the buffer accessors keep
 * the node's values in (a slot buffer for the indexed accessors, a {@link MapDataBuffer} for the
 * named ones) and the parameters of the build that made it.
 */
public class TreeDataNode implements IDataNode {

    /**
     * Shared by every node with no slots, so an empty node allocates nothing. setSlot always
     * replaces it with a fresh array before writing, because any index of zero or more is at least
     * its length of 0.
     */
    private static final Object[] kNoSlots = new Object[0];

    protected String mName;
    protected IDataNode mParent;
    protected final IListMultiMap mChildren = new ListMultiMap();
    protected final IListMultiMap mAccessors = new ListMultiMap();
    /**
     * Grows only in setSlot, so its length is one past the highest slot ever written.
     */
    private Object[] mSlots = kNoSlots;
    private MapDataBuffer mDataBuffer;
    /**
     * Shown code sets this only on the root of a build, in BuilderNode.build when the parent is
     * null. Descendants reach it through getParam.
     */
    private Map<?, ?> mParams;

    public TreeDataNode() {
    }

    public TreeDataNode(String name) {
        mName = name;
    }

    public TreeDataNode(IDataNode parent, String name) {
        mParent = parent;
        mName = name;
    }

    /**
     * @return a new empty node of this node's class
     */
    protected TreeDataNode newNode() {
        return new TreeDataNode();
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public IDataNode getParent() {
        return mParent;
    }

    @Override
    public IDataNode newContext(String name, IDataNode parent) throws DataException {
        // newNode keeps the subclass, so an AutoCreateNode gives an AutoCreateNode. The new node
        // starts with empty stores and no accessors, and it is not added to the parent's children
        // here.
        TreeDataNode node = newNode();
        node.mName = name;
        node.mParent = parent;
        return node;
    }

    @Override
    public IListMultiMap getChildren() {
        return mChildren;
    }

    @Override
    public IListMultiMap getChildren(String name) {
        // Builds a separate multimap of only the children under that name, so changing the result
        // leaves this node's children as they are.
        IListMultiMap children = new ListMultiMap();
        for (Object child : mChildren.getAll(name)) {
            children.put(name, child);
        }
        return children;
    }

    @Override
    public IDataNode getChild(String path) {
        // A plain name is looked up among this node's own children. A path with '/' is resolved by
        // NodeAccessorPair, and a result that is not a data node gives null.
        if (path.indexOf('/') < 0) {
            return (IDataNode) mChildren.get(path);
        }
        Object child = NodeAccessorPair.resolveContext(this, path);
        return child instanceof IDataNode ? (IDataNode) child : null;
    }

    @Override
    public IDataNode addChild(IDataNode child) throws DataException {
        if (child == null || child.getName() == null) {
            throw new DataException("A child added by its own name needs a name");
        }
        return addChild(child.getName(), child);
    }

    @Override
    public IDataNode addChild(String name, IDataNode child) throws DataException {
        if (name == null || child == null) {
            throw new DataException("Cannot add child [" + name + "] to node [" + mName + "]");
        }
        mChildren.put(name, child);
        return child;
    }

    @Override
    public IListMultiMap getAccessors() {
        return mAccessors;
    }

    @Override
    public IAccessor getAccessor(String name) throws DataException {
        return (IAccessor) mAccessors.get(name);
    }

    @Override
    public void addAccessor(String name, IAccessor accessor) throws DataException {
        if (name == null || accessor == null) {
            throw new DataException("Cannot add accessor [" + name + "] to node [" + mName + "]");
        }
        mAccessors.put(name, accessor);
    }

    // --- value stores -------------------------------------------------------------------------

    /**
     * @return the value in a slot of the buffer, null past its end
     */
    public Object getSlot(int index) {
        // Reading past the end gives null without growing the array. For example, with 2 slots,
        // getSlot(5) is null, while setSlot(5, v) grows the array to 6 and leaves slots 2 to 4
        // null.
        return index < mSlots.length ? mSlots[index] : null;
    }

    public void setSlot(int index, Object value) {
        // The array is replaced, not grown in place, so a copy made earlier by copyValuesTo keeps
        // its own length.
        if (index >= mSlots.length) {
            mSlots = Arrays.copyOf(mSlots, index + 1);
        }
        mSlots[index] = value;
    }

    /**
     * @return the number of slots of the buffer
     */
    public int getSlotCount() {
        return mSlots.length;
    }

    /**
     * @return the data buffer of the named accessors, null if none yet
     */
    public MapDataBuffer getDataBuffer() {
        return mDataBuffer;
    }

    public void setDataBuffer(MapDataBuffer buffer) {
        mDataBuffer = buffer;
    }

    /**
     * Gives this node the build parameters that paths can name.
     */
    public void setParams(Map<?, ?> params) {
        mParams = params;
    }

    /**
     * @return the build parameter of that name of this node or of its contexts, null if none
     */
    public Object getParam(String name) {
        // The nearest node wins, and containsKey means a key mapped to null still stops the walk
        // and gives null. The walk ends at the first parent that is not a TreeDataNode.
        for (IDataNode node = this; node instanceof TreeDataNode; node = node.getParent()) {
            Map<?, ?> params = ((TreeDataNode) node).mParams;
            if (params != null && params.containsKey(name)) {
                return params.get(name);
            }
        }
        return null;
    }

    /**
     * Copies this node's stores into a node built from it.
     */
    protected void copyValuesTo(TreeDataNode node) {
        // The built node gets its own slot array, so writes to it do not change the builder's
        // initial values. The map buffer copy is a new map, but its values are the same objects.
        node.mSlots = mSlots.length == 0 ? kNoSlots : mSlots.clone();
        node.mDataBuffer = mDataBuffer == null ? null : mDataBuffer.copy();
    }

    // --- values by path ------------------------------------------------------------------------

    private NodeAccessorPair pair(String path, boolean required) throws DataException {
        NodeAccessorPair pair = NodeAccessorPair.resolvePath(this, path);
        // An optional read passes required as false, so a missing accessor reaches the caller as a
        // pair whose accessor is null.
        if (required && pair.getAccessor() == null) {
            throw new DataException("No value [" + path + "] in node [" + mName + "]");
        }
        return pair;
    }

    @Override
    public Object getObject(String path) throws DataException {
        return pair(path, true).getObject();
    }

    @Override
    public String getString(String path) throws DataException {
        return pair(path, true).getString();
    }

    @Override
    public int getInt(String path) throws DataException {
        return pair(path, true).getInt();
    }

    @Override
    public long getLong(String path) throws DataException {
        return pair(path, true).getLong();
    }

    @Override
    public double getDouble(String path) throws DataException {
        return pair(path, true).getDouble();
    }

    @Override
    public BigDecimal getBigDecimal(String path) throws DataException {
        return pair(path, true).getBigDecimal();
    }

    @Override
    public Date getDate(String path) throws DataException {
        return pair(path, true).getDate();
    }

    @Override
    public boolean getBoolean(String path) throws DataException {
        // The boolean is read from the accessor against the node the path resolved to, which may
        // be a descendant rather than this node.
        NodeAccessorPair pair = pair(path, true);
        return pair.getAccessor().getBoolean(pair.getNode());
    }

    private NodeAccessorPair present(String path) throws DataException {
        NodeAccessorPair pair = pair(path, false);
        // Null for both a missing accessor and a stored null, so the defaulted getters cover both.
        // For example, getInt("count", 0) gives 0 when count exists but holds null.
        return pair.getAccessor() == null || pair.getObject() == null ? null : pair;
    }

    @Override
    public String getString(String path, String defaultValue) throws DataException {
        NodeAccessorPair pair = present(path);
        return pair == null ? defaultValue : pair.getString();
    }

    @Override
    public int getInt(String path, int defaultValue) throws DataException {
        NodeAccessorPair pair = present(path);
        return pair == null ? defaultValue : pair.getInt();
    }

    @Override
    public long getLong(String path, long defaultValue) throws DataException {
        NodeAccessorPair pair = present(path);
        return pair == null ? defaultValue : pair.getLong();
    }

    @Override
    public double getDouble(String path, double defaultValue) throws DataException {
        NodeAccessorPair pair = present(path);
        return pair == null ? defaultValue : pair.getDouble();
    }

    @Override
    public BigDecimal getBigDecimal(String path, BigDecimal defaultValue) throws DataException {
        NodeAccessorPair pair = present(path);
        return pair == null ? defaultValue : pair.getBigDecimal();
    }

    @Override
    public Date getDate(String path, Date defaultValue) throws DataException {
        NodeAccessorPair pair = present(path);
        return pair == null ? defaultValue : pair.getDate();
    }

    @Override
    public boolean getBoolean(String path, boolean defaultValue) throws DataException {
        NodeAccessorPair pair = present(path);
        return pair == null ? defaultValue : pair.getAccessor().getBoolean(pair.getNode());
    }

    /**
     * @return the node as XML without whitespace
     */
    @Override
    public String toString() {
        try {
            // toString does not throw. A formatting failure is turned into the node name plus the
            // exception message.
            return DataNodeToXML.getNoWhitespaceInstance().format(this);
        } catch (DataException e) {
            return "[" + mName + ": " + e.getMessage() + "]";
        }
    }
}
