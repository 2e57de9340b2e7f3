package com.mitatia.framework.collections;

import java.util.Iterator;

/**
 * Iterates the values of an {@link IListMultiMap} in their order; {@link #getName()} gives the name
 * under which the value last returned by {@link #next()} is stored.
 */
@SuppressWarnings("rawtypes")
public interface IListMapIterator extends Iterator
{
    /**
     * @return the name of the value last returned by {@link #next()}
     * @throws IllegalStateException when next() was not called yet
     */
    String getName();
}
