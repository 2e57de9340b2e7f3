package com.mitatia.framework.data.node;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The builder node that the parsers make: a {@link TreeDataNode} whose values are the initial values
 * of the nodes built from it, with the element attributes and the accessor definitions of its text.
 */
public class BuilderNode extends TreeDataNode implements IBuilderNode {

    /** The attribute naming the kind of node built: tree (default), buffer, auto. */
    public static final String kNodeAttribute = "node";

    private final Map<String, String> mAttributes = new LinkedHashMap<String, String>();
    private final Map<IAccessor, Map<String, String>> mDefinitions = new IdentityHashMap<IAccessor, Map<String, String>>();
    private final Map<IAccessor, String> mDefinitionTexts = new IdentityHashMap<IAccessor, String>();

    public BuilderNode() {
    }

    public BuilderNode(String name) {
        super(name);
    }

    @Override
    protected TreeDataNode newNode() {
        return new BuilderNode();
    }

    @Override
    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    @Override
    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    @Override
    public Map<String, String> getAttributes() {
        return mAttributes;
    }

    /**
     * Adds an accessor as its element in the builder text defined it.
     *
     * @param attributes the element's attributes
     * @param text       the element's text
     */
    public void addAccessor(String name, IAccessor accessor, Map<String, String> attributes, String text)
            throws DataException {
        addAccessor(name, accessor);
        mDefinitions.put(accessor, attributes);
        mDefinitionTexts.put(accessor, text);
    }

    /**
     * @return the attributes the accessor was defined with, null for an accessor added by code
     */
    public Map<String, String> getDefinition(IAccessor accessor) {
        return mDefinitions.get(accessor);
    }

    /**
     * @return the text the accessor was defined with
     */
    public String getDefinitionText(IAccessor accessor) {
        return mDefinitionTexts.get(accessor);
    }

    @Override
    public IDataNode build(IDataNode parent, Map<?, ?> params) throws DataException {
        TreeDataNode node = "auto".equals(getAttribute(kNodeAttribute)) ? new AutoCreateNode() : new TreeDataNode();
        node.setName(mName);
        node.mParent = parent;
        if (parent == null) {
            node.setParams(params);
        }
        copyValuesTo(node);
        for (IListMapIterator it = mAccessors.listMapIterator(); it.hasNext();) {
            IAccessor accessor = (IAccessor) it.next();
            node.addAccessor(it.getName(), accessor.newInstance(node, params));
        }
        for (IListMapIterator it = mChildren.listMapIterator(); it.hasNext();) {
            IDataNode child = (IDataNode) it.next();
            node.addChild(it.getName(), child instanceof IBuilderNode ? ((IBuilderNode) child).build(node, params) : child);
        }
        return node;
    }
}
