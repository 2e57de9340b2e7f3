package com.mitatia.rgs.common.util;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.text.xml.XMLToDataNode;

import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Passes the nodes of an iterator on and sums them up. The summary initialization text holds the
 * summary values and their initial values; the summary X-Spec has, at the same places, the values
 * (usually formulas) that each node makes the new summary values. The X-Spec is built for each node
 * with the build parameters <code>outcome</code> (the node), <code>summary</code> (the summary so far),
 * <code>denoms</code> (the denominations) and <code>denom</code> (the denomination whose
 * <code>denomid</code> is the node's <code>denomid</code>, when there is one), e.g.
 * <code>&lt;won source='formula'&gt;summary/won + outcome/payout * denom/amount&lt;/won&gt;</code>.
 */
public class SummaryNodeIterator implements Iterator<IDataNode> {

    private final Iterator<?> mSource;
    private final IBuilderNode mSpec;
    private final IBuilderNode mSummary;
    private final IDataNode mDenoms;

    /**
     * @param source      the nodes
     * @param summary     the summary X-Spec
     * @param summaryInit the summary initialization
     * @param parser      the parser of both texts
     * @param denoms      the denomination nodes (children with denomid values), may be null
     */
    public SummaryNodeIterator(Iterator<?> source, Reader summary, Reader summaryInit, XMLToDataNode parser,
            IDataNode denoms) throws DataException {
        mSource = source;
        mSpec = parser.parse(summary);
        mSummary = parser.parse(summaryInit);
        mDenoms = denoms;
    }

    /**
     * @return the summary so far
     */
    public IBuilderNode get() {
        return mSummary;
    }

    @Override
    public boolean hasNext() {
        return mSource.hasNext();
    }

    @Override
    public IDataNode next() {
        IDataNode node = (IDataNode) mSource.next();
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("outcome", node);
            params.put("summary", mSummary);
            if (mDenoms != null) {
                params.put("denoms", mDenoms);
                String denomId = node.getString("denomid", null);
                for (Object denom : mDenoms.getChildren().values()) {
                    if (denomId != null && denomId.equals(((IDataNode) denom).getString("denomid", null))) {
                        params.put("denom", denom);
                    }
                }
            }
            apply(TreeBuilder.build(mSpec, params), mSummary);
        } catch (DataException e) {
            throw new IllegalStateException("Summing node [" + node.getName() + "] failed: " + e.getMessage(), e);
        }
        return node;
    }

    /**
     * Writes the values of the built X-Spec into the summary node at the same place.
     */
    private static void apply(IDataNode spec, IDataNode summary) throws DataException {
        for (IListMapIterator it = spec.getAccessors().listMapIterator(); it.hasNext();) {
            IAccessor accessor = (IAccessor) it.next();
            IAccessor target = summary.getAccessor(it.getName());
            if (target == null) {
                throw new DataException("Summary value [" + it.getName() + "] has no initial value");
            }
            target.setObject(summary, accessor.getObject(spec));
        }
        for (IListMapIterator it = spec.getChildren().listMapIterator(); it.hasNext();) {
            IDataNode child = (IDataNode) it.next();
            IDataNode target = summary.getChild(it.getName());
            if (target == null) {
                throw new DataException("Summary node [" + it.getName() + "] has no initial values");
            }
            apply(child, target);
        }
    }
}
