/*
 * Keeps name/value pairs in one ArrayList in insertion order, so a name may appear more than once
 * and every lookup by name is a linear scan. put, remove and the iterator's remove each raise a
 * change count. An iterator records that count when it is made and throws
 * ConcurrentModificationException when a change made outside it is seen.
 */
package com.mitatia.framework.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The {@link IListMultiMap} kept as one list of name/value entries in insertion order.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ListMultiMap implements IListMultiMap
{
    private final List<KeyValuePair<String, Object>> mEntries = new ArrayList<KeyValuePair<String, Object>>();

    // Raised only by changes that add or drop entries; reads leave it unchanged.
    private int mModCount;

    @Override
    public void put(String name, Object value)
    {
        mEntries.add(new KeyValuePair<String, Object>(name, value));
        mModCount++;
    }

    @Override
    public Object get(int index)
    {
        return mEntries.get(index).getValue();
    }

    @Override
    public Object get(String name)
    {
        // Returns the first match. The result is null both when the name is missing and when the
        // stored value is null.
        for (KeyValuePair<String, Object> entry : mEntries)
        {
            if (entry.getKey().equals(name))
            {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public List getAll(String name)
    {
        // Builds a new list on each call, which is empty when no entry has the name.
        List values = new ArrayList();
        for (KeyValuePair<String, Object> entry : mEntries)
        {
            if (entry.getKey().equals(name))
            {
                values.add(entry.getValue());
            }
        }
        return values;
    }

    @Override
    public String getName(int index)
    {
        return mEntries.get(index).getKey();
    }

    @Override
    public int remove(String name)
    {
        int before = mEntries.size();
        // Removes every entry of the name. The change count rises only when something was removed,
        // so removing an absent name does not disturb open iterators.
        mEntries.removeIf(entry -> entry.getKey().equals(name));
        int removed = before - mEntries.size();
        if (removed > 0)
        {
            mModCount++;
        }
        return removed;
    }

    @Override
    public int size()
    {
        return mEntries.size();
    }

    @Override
    public Collection values()
    {
        // Returns a read-only copy, so later puts do not show in it.
        List values = new ArrayList(mEntries.size());
        for (KeyValuePair<String, Object> entry : mEntries)
        {
            values.add(entry.getValue());
        }
        return Collections.unmodifiableList(values);
    }

    @Override
    public IListMapIterator listMapIterator()
    {
        return new Iter();
    }

    @Override
    public String toString()
    {
        return mEntries.toString();
    }

    /**
     * Walks the entries; remove() takes out the entry last returned.
     */
    private class Iter implements IListMapIterator
    {
        /**
         * Index of the entry that next() returns next.
         */
        private int mNext;

        /**
         * Index of the entry last returned; -1 before the first next() and after a remove().
         */
        private int mLast = -1;

        private int mExpectedModCount = mModCount;

        @Override
        public boolean hasNext()
        {
            // Does not check the change count; only next() and remove() do.
            return mNext < mEntries.size();
        }

        @Override
        public Object next()
        {
            checkModification();
            if (!hasNext())
            {
                throw new NoSuchElementException();
            }
            // For example, with mNext at 2, next() sets mLast to 2, moves mNext to 3 and returns
            // entry 2.
            mLast = mNext++;
            return mEntries.get(mLast).getValue();
        }

        @Override
        public String getName()
        {
            if (mLast < 0)
            {
                throw new IllegalStateException("next() was not called");
            }
            return mEntries.get(mLast).getKey();
        }

        @Override
        public void remove()
        {
            checkModification();
            if (mLast < 0)
            {
                throw new IllegalStateException("next() was not called");
            }
            mEntries.remove(mLast);
            // Removing shifts the later entries down one place, so mNext moves back to mLast.
            // After entry 2 is removed, the next call returns the entry that was at index 3. The
            // expected count is then brought up to date, so this iterator can go on while other
            // open iterators fail.
            mNext = mLast;
            mLast = -1;
            mModCount++;
            mExpectedModCount = mModCount;
        }

        private void checkModification()
        {
            if (mExpectedModCount != mModCount)
            {
                throw new ConcurrentModificationException();
            }
        }
    }
}
