package com.mitatia.framework.data;

import java.util.Map;

/**
 * A node read from a node text that also describes how to build data nodes: its accessors are
 * shared by the nodes built from it (so {@link #getAccessor} gives an accessor that reads and writes
 * those nodes), its values are their initial values and its attributes (<code>node</code>,
 * <code>autoindex</code>, ...) are kept for writing the builder text back.
 */
public interface IBuilderNode extends IDataNode {

    /**
     * @return the attribute, null if none
     */
    String getAttribute(String name);

    void setAttribute(String name, String value);

    /**
     * @return the attributes in order
     */
    Map<String, String> getAttributes();

    /**
     * Builds a data node from this builder (see {@link com.mitatia.framework.data.node.TreeBuilder}).
     *
     * @param parent the context of the new node (may be null)
     * @param params the build parameters (may be null)
     * @return the new node
     */
    IDataNode build(IDataNode parent, Map<?, ?> params) throws DataException;
}
