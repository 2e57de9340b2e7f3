package com.mitatia.framework.data.buffer;

import java.util.Map;
import java.util.TreeMap;

/**
 * Values by data name (case ignored), read and written by the named accessors: a row of a query
 * result, or values handed to a build as a parameter.
 */
public class MapDataBuffer {

    private final Map<String, Object> mValues = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    public MapDataBuffer() {
    }

    /**
     * @param values the initial values; keys are taken by their text
     */
    public MapDataBuffer(Map<?, ?> values) {
        if (values != null) {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                mValues.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    public Object get(String dataName) {
        return mValues.get(dataName);
    }

    public void put(String dataName, Object value) {
        mValues.put(dataName, value);
    }

    public boolean contains(String dataName) {
        return mValues.containsKey(dataName);
    }

    /**
     * @return a buffer with the same values
     */
    public MapDataBuffer copy() {
        return new MapDataBuffer(mValues);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
