/*
 * Pairs a StakeType with a long amount. Lists of these form the stake in a start request and act
 * as keys in the stake-specific beans.
 */
package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stakeItem", propOrder = {
    "type",
    "value"
})
public class StakeItem implements Serializable {
	
	private static final long serialVersionUID = -9876565345776654L;
	
	// @XmlSchemaType string makes the enum travel as its constant name, for example
	// STAKE_ITEM_SIDE_BET.
	@XmlSchemaType(name = "string")
    protected StakeType type;
    protected long value;

    public StakeType getType() {
        return type;
    }

    public void setType(StakeType value) {
        this.type = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

}
