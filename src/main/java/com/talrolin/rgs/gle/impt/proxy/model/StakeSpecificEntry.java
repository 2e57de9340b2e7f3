/*
 * Pairs a list of StakeItem values, the key, with the WinRecord list stored against it. Both lists
 * are created on first access and have no setters.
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
@XmlType(name = "stakeSpecificEntry", propOrder = {
    "key",
    "value"
})
public class StakeSpecificEntry implements Serializable {
	
	private static final long serialVersionUID = -9876565345776654L;
	
	// Because the key is a list, it can hold several stake items at once, for example a
	// STAKE_ITEM_SEL_LINES item and a STAKE_ITEM_SIDE_BET item together. Code matching keys must
	// compare whole lists.
	@XmlElement(nillable = true)
    protected List<StakeItem> key;
    @XmlElement(nillable = true)
    protected List<WinRecord> value;

    public List<StakeItem> getKey() {
        if (key == null) {
            key = new ArrayList<StakeItem>();
        }
        return this.key;
    }

    public List<WinRecord> getValue() {
        if (value == null) {
            value = new ArrayList<WinRecord>();
        }
        return this.value;
    }

}
