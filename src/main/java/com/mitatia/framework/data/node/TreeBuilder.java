package com.mitatia.framework.data.node;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;

import java.util.Map;

/**
 * Builds data nodes from builder nodes: each builder node gives a new node of its kind
 * (<code>node='auto'</code>: an {@link AutoCreateNode}, else a {@link TreeDataNode}) holding a copy of
 * the builder's values, the builder's accessors (stateless ones shared, the others' own instances)
 * and the nodes built from its builder children. The parameters of a build are names that the paths
 * of the built nodes (e.g. in formulas) can start with.
 */
public final class TreeBuilder {

    private TreeBuilder() {
    }

    public static IDataNode build(IBuilderNode builder) throws DataException {
        return build(builder, null);
    }

    /**
     * @param builder the builder
     * @param params  the build parameters by name (data nodes, {@link com.mitatia.framework.data.buffer.MapDataBuffer}s, ...)
     * @return the built node
     */
    public static IDataNode build(IBuilderNode builder, Map<?, ?> params) throws DataException {
        if (builder == null) {
            throw new DataException("No builder to build from");
        }
        return builder.build(null, params);
    }
}
