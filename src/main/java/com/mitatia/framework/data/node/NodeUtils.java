package com.mitatia.framework.data.node;

import com.mitatia.framework.collections.IListMultiMap;
import com.mitatia.framework.data.IDataNode;

/**
 * Searches of data trees.
 */
public final class NodeUtils {

    private NodeUtils() {
    }

    /**
     * @param node the node to search below
     * @param name a node name (the name a child is held under)
     * @return the first node of that name below the node, depth first in child order; null if none
     */
    public static IDataNode findFirstChild(IDataNode node, String name) {
        IListMultiMap children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IDataNode child = (IDataNode) children.get(i);
            if (name.equals(children.getName(i))) {
                return child;
            }
            IDataNode found = findFirstChild(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
