/*
 * Wraps the list of StakeSpecificEntry pairs that an Outcome carries as its stake-specific data;
 * that list, created on first access, is the only member.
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
@XmlType(name = "stakeSpecificData", propOrder = {
    "mptStakeSpecficEntries"
})
public class StakeSpecificData implements Serializable {
	
	private static final long serialVersionUID = -9876565345776654L;
	
	// The element name keeps the spelling mptStakeSpecficEntries. With field access JAXB takes
	// element names from field names, so renaming the field changes the XML.
	@XmlElement(nillable = true)
    protected List<StakeSpecificEntry> mptStakeSpecficEntries;

    public List<StakeSpecificEntry> getMptStakeSpecficEntries() {
        if (mptStakeSpecficEntries == null) {
            mptStakeSpecficEntries = new ArrayList<StakeSpecificEntry>();
        }
        return this.mptStakeSpecficEntries;
    }

}
