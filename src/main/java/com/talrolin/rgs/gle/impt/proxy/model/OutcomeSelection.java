/*
 * Describes one outcome selection: an optional argument and node number, a reels flag, and a list
 * of WinInfoSelection entries, all read and written by JAXB field by field.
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
@XmlType(name = "outcomeSelection", propOrder = {
    "argument",
    "mptWinInfoSelections",
    "node",
    "reels"
})
public class OutcomeSelection implements Serializable {
	
	private static final long serialVersionUID = -9876565345776654L;
	
	// argument and node are Integer, so an absent element unmarshals to null. reels is a primitive
	// and reads as false when absent.
	protected Integer argument;
    @XmlElement(nillable = true)
    protected List<WinInfoSelection> mptWinInfoSelections;
    protected Integer node;
    protected boolean reels;

    public Integer getArgument() {
        return argument;
    }

    public void setArgument(Integer value) {
        this.argument = value;
    }

    public List<WinInfoSelection> getMptWinInfoSelections() {
        // The list is created lazily and returned live. Add to it rather than replacing it, since
        // the class has no setter for it.
        if (mptWinInfoSelections == null) {
            mptWinInfoSelections = new ArrayList<WinInfoSelection>();
        }
        return this.mptWinInfoSelections;
    }

    public Integer getNode() {
        return node;
    }

    public void setNode(Integer value) {
        this.node = value;
    }

    public boolean isReels() {
        return reels;
    }

    public void setReels(boolean value) {
        this.reels = value;
    }

}
