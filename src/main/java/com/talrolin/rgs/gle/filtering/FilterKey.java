package com.talrolin.rgs.gle.filtering;

/**
 * The identity of a filter within a game's filter mapping: its type and the nodes it passes on. Two filters with
 * the same key would pass the same nodes twice; a game filter keeps only the first.
 */
public final class FilterKey
{
    private final String type;

    private final String name;

    public FilterKey(String type, String name)
    {
        this.type = type;
        this.name = name;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof FilterKey))
        {
            return false;
        }
        FilterKey key = (FilterKey) other;
        return equal(type, key.type) && equal(name, key.name);
    }

    private static boolean equal(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode()
    {
        return 31 * (type == null ? 0 : type.hashCode()) + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString()
    {
        return type + "[" + name + "]";
    }
}
