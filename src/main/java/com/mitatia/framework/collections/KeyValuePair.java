package com.mitatia.framework.collections;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable key and its value (a criterion of a value-object lookup, an entry of a list map).
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class KeyValuePair<K, V> implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final K mKey;

    private final V mValue;

    public KeyValuePair(K key, V value)
    {
        mKey = key;
        mValue = value;
    }

    public K getKey()
    {
        return mKey;
    }

    public V getValue()
    {
        return mValue;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof KeyValuePair))
        {
            return false;
        }
        KeyValuePair<?, ?> other = (KeyValuePair<?, ?>) o;
        return Objects.equals(mKey, other.mKey) && Objects.equals(mValue, other.mValue);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mKey, mValue);
    }

    @Override
    public String toString()
    {
        return mKey + "=" + mValue;
    }
}
