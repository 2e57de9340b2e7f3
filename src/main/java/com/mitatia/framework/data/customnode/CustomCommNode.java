package com.mitatia.framework.data.customnode;

import com.mitatia.framework.data.node.TreeDataNode;

/**
 * The custom communication data that an operator's network server sends for the game client (kept
 * with the player and written into the response's CustomData element): a plain data node.
 */
public class CustomCommNode extends TreeDataNode {

    public CustomCommNode() {
    }

    public CustomCommNode(String name) {
        super(name);
    }

    @Override
    protected TreeDataNode newNode() {
        return new CustomCommNode();
    }
}
