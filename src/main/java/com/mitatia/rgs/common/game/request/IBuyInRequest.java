package com.mitatia.rgs.common.game.request;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.util.exception.NumberedException;

import java.math.BigDecimal;

/**
 * Contract for a buy-in request backed by a data node holding the player's available balance.
 */
public interface IBuyInRequest {

    /**
     * Must match the element name in NodeBuyInRequest's schema, since the accessor is looked up by
     * it.
     */
    public static final String kAvailableBalance = "availablebalance";

    /**
     * get the available balance from the node.
     * 
     * @return the available balance
     */
    public BigDecimal getAvailableBalance() throws NumberedException;

    public IDataNode getDataNode() throws NumberedException;

}
