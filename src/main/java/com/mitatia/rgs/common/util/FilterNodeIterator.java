package com.mitatia.rgs.common.util;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.INodeFormatter;
import com.mitatia.framework.data.accessor.formula.FormulaAccessorFactory;
import com.mitatia.framework.data.node.TreeBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Iterator;

/**
 * Passes the nodes of an iterator on and writes those that the filter X-Spec lets through. The
 * filter is a builder whose values (usually formulas, <code>source='formula'</code>) are built for
 * each node with the build parameter <code>outcome</code> being the node; a node passes when every
 * value of the filter's root is true (e.g. <code>&lt;bigWin source='formula'&gt;outcome/payout &gt;= 100&lt;/bigWin&gt;</code>).
 */
public class FilterNodeIterator implements Iterator<IDataNode> {

    private final Iterator<?> mSource;
    private final IBuilderNode mFilter;
    private final INodeFormatter mFormatter;
    private final Writer mWriter;

    /**
     * @param source    the nodes
     * @param filter    the filter X-Spec
     * @param formatter the formatter of the nodes that pass
     * @param writer    where they are written
     */
    public FilterNodeIterator(Iterator<?> source, IBuilderNode filter, INodeFormatter formatter, Writer writer) {
        mSource = source;
        mFilter = filter;
        mFormatter = formatter;
        mWriter = writer;
    }

    @Override
    public boolean hasNext() {
        return mSource.hasNext();
    }

    @Override
    public IDataNode next() {
        IDataNode node = (IDataNode) mSource.next();
        try {
            if (matches(node)) {
                mFormatter.format(node, mWriter);
            }
        } catch (DataException | IOException e) {
            throw new IllegalStateException("Filtering node [" + node.getName() + "] failed: " + e.getMessage(), e);
        }
        return node;
    }

    /**
     * @return whether the node passes the filter
     */
    public boolean matches(IDataNode node) throws DataException {
        IDataNode filter = TreeBuilder.build(mFilter, Collections.singletonMap("outcome", node));
        for (Object accessor : filter.getAccessors().values()) {
            if (!FormulaAccessorFactory.isTrue(((IAccessor) accessor).getObject(filter))) {
                return false;
            }
        }
        return true;
    }
}
