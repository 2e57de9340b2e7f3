package com.mitatia.framework.collections;

import java.util.HashMap;

/**
 * Map helpers.
 */
public final class MapUtils
{
    private MapUtils()
    {
    }

    /**
     * Creates a hash map large enough to hold the expected number of entries without rehashing.
     *
     * @param expectedSize the number of entries the map will hold
     * @return the new empty map
     */
    public static <K, V> HashMap<K, V> newSizedHashMap(int expectedSize)
    {
        int capacity = (int) Math.ceil(Math.max(expectedSize, 0) / 0.75d) + 1;
        return new HashMap<K, V>(capacity);
    }
}
