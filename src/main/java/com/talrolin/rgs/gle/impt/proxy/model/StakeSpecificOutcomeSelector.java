/*
 * Has the same key shape as StakeSpecificEntry, a list of StakeItem values, but stores
 * OutcomeSelection entries against it instead of win records. JAXB reads and writes both lists
 * field by field.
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
@XmlType(name = "stakeSpecificOutcomeSelector", propOrder = {
    "key",
    "outcomeSelections"
})
public class StakeSpecificOutcomeSelector implements Serializable {
	
	private static final long serialVersionUID = -9876565345776654L;
	
	@XmlElement(nillable = true)
    protected List<StakeItem> key;
    @XmlElement(nillable = true)
    protected List<OutcomeSelection> outcomeSelections;

    // Both getters create their list on first call and return it live, so a selector is filled by
    // adding to these lists.
    public List<StakeItem> getKey() {
        if (key == null) {
            key = new ArrayList<StakeItem>();
        }
        return this.key;
    }

    public List<OutcomeSelection> getOutcomeSelections() {
        if (outcomeSelections == null) {
            outcomeSelections = new ArrayList<OutcomeSelection>();
        }
        return this.outcomeSelections;
    }

}
