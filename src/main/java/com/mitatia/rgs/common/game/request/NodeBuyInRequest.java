/*
 * Wraps a buy-in request in a data node whose one indexed BigDecimal field holds the available
 * balance. A static block parses the node schema from the XML string once and resolves the shared
 * accessor. Each instance builds its own node from that builder and writes the balance in the
 * constructor. getAvailableBalance reads it back through the same accessor, turning data errors
 * into NumberedException.
 */
package com.mitatia.rgs.common.game.request;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.util.exception.NumberedException;

import java.math.BigDecimal;

public class NodeBuyInRequest implements IBuyInRequest {
    /**
     * Shared by all instances and resolved by name against the builder, so the name in
     * IBuyInRequest.kAvailableBalance must match the element name in the XML.
     */
    protected static final IAccessor gAvailableBalance;
    protected static final String kBuyInRequestXML = "<buyinrequest node='buffer' autoindex='true'>" +
            "<availablebalance source='indexed' type='BigDecimal'/>" + "</buyinrequest>";
    public static final IBuilderNode gBuyInRequestBuilder;
    static {
        try {
            gBuyInRequestBuilder = XMLToDataNode.getStandardInstance().parse(kBuyInRequestXML);
            gAvailableBalance = gBuyInRequestBuilder.getAccessor(IBuyInRequest.kAvailableBalance);
        } catch (DataException e) {
            // If the fixed schema cannot be parsed the class is unusable, so class initialisation
            // fails with an InternalError rather than a checked exception.
            throw new InternalError(e.toString());
        }
    }

    protected final IDataNode mBuyInRequestNode;

    /**
     * builds a new buy-in request node holding the given available balance.
     */
    public NodeBuyInRequest(BigDecimal availableBalance) throws NumberedException {
        try {
            mBuyInRequestNode = TreeBuilder.build(gBuyInRequestBuilder);
            gAvailableBalance.setBigDecimal(mBuyInRequestNode, availableBalance);

        } catch (DataException e) {
            throw new NumberedException(e);
        }

    }

    /**
     * get the available balance from the node.
     * 
     * @return the available balance
     */
    @Override
    public BigDecimal getAvailableBalance() throws NumberedException {
        try {
            return gAvailableBalance.getBigDecimal(mBuyInRequestNode);
        } catch (DataException e) {
            throw new NumberedException(e);
        }
    }

    @Override
    public IDataNode getDataNode() throws NumberedException {
        // Returns the instance's own node, so a value written to it changes what
        // getAvailableBalance returns.
        return mBuyInRequestNode;
    }

}
