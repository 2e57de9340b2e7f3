/*
 * Carries a grid of symbols as a column count, a row count and a list of IntArray values; WinInfo
 * holds one of these as its symbols.
 */
package com.talrolin.rgs.gle.impt.proxy.model;

import com.talrolin.rgs.gle.impt.proxy.model.java.IntArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reelPicture", propOrder = {
    "numCols",
    "numRows",
    "symbols"
})
public class ReelPicture implements Serializable {
	
	private static final long serialVersionUID = -9876565345776654L;
	
	// The counts are stored apart from the symbols list, and nothing here derives one from the
	// other, so whoever fills the list must also set numCols and numRows to match it.
	protected int numCols;
    protected int numRows;
    @XmlElement(nillable = true)
    protected List<IntArray> symbols;

    public int getNumCols() {
        return numCols;
    }

    public void setNumCols(int value) {
        this.numCols = value;
    }
 
    public int getNumRows() {
        return numRows;
    }

    public void setNumRows(int value) {
        this.numRows = value;
    }

    public List<IntArray> getSymbols() {
        // The list is created on first call and returned live, so symbols are added to it
        // directly.
        if (symbols == null) {
            symbols = new ArrayList<IntArray>();
        }
        return this.symbols;
    }

}
