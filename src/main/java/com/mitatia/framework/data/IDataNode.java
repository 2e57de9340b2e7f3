package com.mitatia.framework.data;

import com.mitatia.framework.collections.IListMultiMap;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A named node of a data tree: named child nodes and named values (accessors), both in order and both
 * allowing a name more than once. A path names a value or node below this one with '/' between the
 * names (<code>wagers/PAYLINE/payout</code>); the first node of a path may also be a parameter of the
 * build that made the node (see {@link com.mitatia.framework.data.node.TreeBuilder}).
 */
public interface IDataNode {

    /**
     * @return the node's own name (null for an unnamed node)
     */
    String getName();

    /**
     * @return the node this one was made in the context of (null for a root)
     */
    IDataNode getParent();

    /**
     * Makes a new empty node of the same kind, named <code>name</code>, in the context of <code>parent</code>.
     * It is not added to any node.
     */
    IDataNode newContext(String name, IDataNode parent) throws DataException;

    /**
     * @return the child nodes by name, in order
     */
    IListMultiMap getChildren();

    /**
     * @return the child nodes of that name, in order
     */
    IListMultiMap getChildren(String name);

    /**
     * @param path a child name or a path of child names
     * @return the first node at the path, null if none
     */
    IDataNode getChild(String path);

    /**
     * Adds a child under its own name.
     *
     * @return the child
     */
    IDataNode addChild(IDataNode child) throws DataException;

    /**
     * Adds a child under the given name.
     *
     * @return the child
     */
    IDataNode addChild(String name, IDataNode child) throws DataException;

    /**
     * @return the accessors by name, in order
     */
    IListMultiMap getAccessors();

    /**
     * @param name an accessor name
     * @return the first accessor of that name, null if none
     */
    IAccessor getAccessor(String name) throws DataException;

    /**
     * Adds an accessor (a value) under the given name.
     */
    void addAccessor(String name, IAccessor accessor) throws DataException;

    /**
     * @param path the path of a value
     * @return the value, null when the value is null
     * @throws DataException when no value has that path
     */
    Object getObject(String path) throws DataException;

    String getString(String path) throws DataException;

    int getInt(String path) throws DataException;

    long getLong(String path) throws DataException;

    double getDouble(String path) throws DataException;

    BigDecimal getBigDecimal(String path) throws DataException;

    Date getDate(String path) throws DataException;

    boolean getBoolean(String path) throws DataException;

    /**
     * The getters with a default give the default when no value has the path or the value is null.
     */
    String getString(String path, String defaultValue) throws DataException;

    int getInt(String path, int defaultValue) throws DataException;

    long getLong(String path, long defaultValue) throws DataException;

    double getDouble(String path, double defaultValue) throws DataException;

    BigDecimal getBigDecimal(String path, BigDecimal defaultValue) throws DataException;

    Date getDate(String path, Date defaultValue) throws DataException;

    boolean getBoolean(String path, boolean defaultValue) throws DataException;
}
