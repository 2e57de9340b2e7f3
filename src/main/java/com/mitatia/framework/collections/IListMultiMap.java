package com.mitatia.framework.collections;

import java.util.Collection;
import java.util.List;

/**
 * An ordered map of names to values in which a name may hold several values (the children or the
 * accessors of a data node): values are kept in the order they were put and can be read by position
 * or by name.
 */
@SuppressWarnings("rawtypes")
public interface IListMultiMap
{
    /**
     * Adds a value at the end, under the given name.
     */
    void put(String name, Object value);

    /**
     * @return the value at the given position
     * @throws IndexOutOfBoundsException when there is no such position
     */
    Object get(int index);

    /**
     * @return the first value stored under the name, null if none
     */
    Object get(String name);

    /**
     * @return every value stored under the name, in order (empty if none)
     */
    List getAll(String name);

    /**
     * @return the name of the value at the given position
     */
    String getName(int index);

    /**
     * Removes every value stored under the name.
     *
     * @return the number of values removed
     */
    int remove(String name);

    /**
     * @return the number of values
     */
    int size();

    /**
     * @return the values in order
     */
    Collection values();

    /**
     * @return an iterator over the values in order, that also gives each value's name
     */
    IListMapIterator listMapIterator();
}
