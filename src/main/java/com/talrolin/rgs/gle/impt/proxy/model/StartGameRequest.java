/*
 * Request bean for the startGame element: the stake items, a list of integers named randomPool,
 * and an optional winCappingAmount, written as arg0, arg1 and arg2.
 */
package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "startGame", propOrder = {
    "stakeItems",
    "randomPool",
    "winCappingAmount"
})
public class StartGameRequest implements Serializable {
	
	private static final long serialVersionUID = -9876565345776654L;
	
	// The argN names are the element names on the wire. The fields can be renamed freely, but
	// these annotation names must not change.
	@XmlElement(name = "arg0")
    protected List<StakeItem> stakeItems;
    @XmlElement(name = "arg1", type = Integer.class)
    protected List<Integer> randomPool;
    // winCappingAmount is a Long, so an absent arg2 reads as null and stays distinct from an
    // explicit 0.
    @XmlElement(name = "arg2")
    protected Long winCappingAmount;

    public List<StakeItem> getStakeItems() {
        if (stakeItems == null) {
            stakeItems = new ArrayList<StakeItem>();
        }
        return this.stakeItems;
    }

    public List<Integer> getRandomPool() {
        if (randomPool == null) {
            randomPool = new ArrayList<Integer>();
        }
        return this.randomPool;
    }
    
    public Long getWinCappingAmount() {
        return winCappingAmount;
    }

    public void setWinCappingAmount(Long value) {
        this.winCappingAmount = value;
    }

}
