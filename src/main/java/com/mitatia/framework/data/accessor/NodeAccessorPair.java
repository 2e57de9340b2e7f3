package com.mitatia.framework.data.accessor;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.INodeAccessorPair;
import com.mitatia.framework.data.buffer.MapDataBuffer;
import com.mitatia.framework.data.buffer.named.NamedAccessor;
import com.mitatia.framework.data.node.TreeDataNode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A node with one of its accessors, and the resolution of a value path to such a pair.
 */
public class NodeAccessorPair implements INodeAccessorPair {

    private final IDataNode mNode;
    private final IAccessor mAccessor;

    public NodeAccessorPair(IDataNode node, IAccessor accessor) {
        mNode = node;
        mAccessor = accessor;
    }

    /**
     * Resolves a path: every name but the last names a child node (or, where no child has the name,
     * a parameter of the build that made the node or one of its contexts, a data node or a
     * {@link MapDataBuffer}); the last names the accessor.
     *
     * @param node the node the path starts at
     * @param path the path, names separated by '/'
     * @return the pair; its node and accessor are null when nothing is at the path
     */
    public static NodeAccessorPair resolvePath(IDataNode node, String path) throws DataException {
        int slash = path.lastIndexOf('/');
        Object context = slash < 0 ? node : resolveContext(node, path.substring(0, slash));
        String name = path.substring(slash + 1);
        if (context instanceof IDataNode) {
            IDataNode contextNode = (IDataNode) context;
            return new NodeAccessorPair(contextNode, contextNode.getAccessor(name));
        } else if (context instanceof MapDataBuffer && ((MapDataBuffer) context).contains(name)) {
            TreeDataNode bufferNode = new TreeDataNode(null, name);
            bufferNode.setDataBuffer((MapDataBuffer) context);
            return new NodeAccessorPair(bufferNode, NamedAccessor.newAccessor(DataType.OBJECT, name));
        }
        return new NodeAccessorPair(null, null);
    }

    /**
     * @return the data node, buffer or parameter at a path of node names, null if none
     */
    public static Object resolveContext(IDataNode node, String path) {
        Object current = node;
        int start = 0;
        while (current instanceof IDataNode && start <= path.length()) {
            int end = path.indexOf('/', start);
            if (end < 0) {
                end = path.length();
            }
            String name = path.substring(start, end);
            if (name.length() > 0) {
                IDataNode currentNode = (IDataNode) current;
                Object next = currentNode.getChild(name);
                if (next == null && currentNode instanceof TreeDataNode) {
                    next = ((TreeDataNode) currentNode).getParam(name);
                }
                current = next;
            }
            start = end + 1;
        }
        return start > path.length() ? current : null;
    }

    @Override
    public IDataNode getNode() {
        return mNode;
    }

    @Override
    public IAccessor getAccessor() {
        return mAccessor;
    }

    private IAccessor accessor() throws DataException {
        if (mAccessor == null) {
            throw new DataException("No value found");
        }
        return mAccessor;
    }

    @Override
    public Object getObject() throws DataException {
        return mAccessor == null ? null : mAccessor.getObject(mNode);
    }

    @Override
    public String getString() throws DataException {
        return mAccessor == null ? null : mAccessor.getString(mNode);
    }

    @Override
    public int getInt() throws DataException {
        return accessor().getInt(mNode);
    }

    @Override
    public long getLong() throws DataException {
        return accessor().getLong(mNode);
    }

    @Override
    public double getDouble() throws DataException {
        return accessor().getDouble(mNode);
    }

    @Override
    public BigDecimal getBigDecimal() throws DataException {
        return mAccessor == null ? null : mAccessor.getBigDecimal(mNode);
    }

    @Override
    public Date getDate() throws DataException {
        return mAccessor == null ? null : mAccessor.getDate(mNode);
    }

    @Override
    public void setObject(Object value) throws DataException {
        accessor().setObject(mNode, value);
    }

    @Override
    public void setString(String value) throws DataException {
        accessor().setString(mNode, value);
    }

    @Override
    public void setInt(int value) throws DataException {
        accessor().setInt(mNode, value);
    }

    @Override
    public void setLong(long value) throws DataException {
        accessor().setLong(mNode, value);
    }

    @Override
    public void setDouble(double value) throws DataException {
        accessor().setDouble(mNode, value);
    }

    @Override
    public void setBigDecimal(BigDecimal value) throws DataException {
        accessor().setBigDecimal(mNode, value);
    }

    @Override
    public void setDate(Date value) throws DataException {
        accessor().setDate(mNode, value);
    }
}
