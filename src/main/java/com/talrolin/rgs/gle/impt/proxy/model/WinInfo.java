/*
 * Describes one win entry: numbers and amounts held as longs, an optional text, the Node that sent
 * it, and a ReelPicture of symbols. JAXB reads the fields directly and writes them in the
 * alphabetical order set by propOrder. The class has no list member, and every field is set
 * through its own setter.
 */
package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "winInfo", propOrder = {
    "argument",
    "autoInfo",
    "basicWin",
    "conditionId",
    "creditWin",
    "index",
    "info",
    "infoString",
    "line",
    "multiplier1",
    "multiplier2",
    "sender",
    "symbols",
    "type"
})
public class WinInfo implements Serializable {
	
	private static final long serialVersionUID = -9876565345776654L;
	
	// Every numeric field is a primitive long, so an element missing from the XML reads as 0 and
	// cannot be told apart from an explicit 0.
	protected long argument;
    protected long autoInfo;
    protected long basicWin;
    protected long conditionId;
    protected long creditWin;
    protected long index;
    protected long info;
    // infoString, sender and symbols are references that stay null when absent, so readers of a
    // WinInfo should check them before use.
    protected String infoString;
    protected long line;
    // multiplier1 and multiplier2 are stored separately. This class neither combines them nor
    // relates them to basicWin or creditWin.
    protected long multiplier1;
    protected long multiplier2;
    protected Node sender;
    // symbols holds a whole ReelPicture, with its own counts and IntArray list, rather than a flat
    // array.
    protected ReelPicture symbols;
    protected long type;

    public long getArgument() {
        return argument;
    }

    public void setArgument(long value) {
        this.argument = value;
    }

    public long getAutoInfo() {
        return autoInfo;
    }

    public void setAutoInfo(long value) {
        this.autoInfo = value;
    }

    public long getBasicWin() {
        return basicWin;
    }

    public void setBasicWin(long value) {
        this.basicWin = value;
    }

    public long getConditionId() {
        return conditionId;
    }

    public void setConditionId(long value) {
        this.conditionId = value;
    }

    public long getCreditWin() {
        return creditWin;
    }

    public void setCreditWin(long value) {
        this.creditWin = value;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long value) {
        this.index = value;
    }

    public long getInfo() {
        return info;
    }
    
    public void setInfo(long value) {
        this.info = value;
    }

    public String getInfoString() {
        return infoString;
    }

    public void setInfoString(String value) {
        this.infoString = value;
    }

    public long getLine() {
        return line;
    }

    public void setLine(long value) {
        this.line = value;
    }

    public long getMultiplier1() {
        return multiplier1;
    }

    public void setMultiplier1(long value) {
        this.multiplier1 = value;
    }

    public long getMultiplier2() {
        return multiplier2;
    }

    public void setMultiplier2(long value) {
        this.multiplier2 = value;
    }

    public Node getSender() {
        return sender;
    }

    public void setSender(Node value) {
        this.sender = value;
    }

    public ReelPicture getSymbols() {
        return symbols;
    }

    public void setSymbols(ReelPicture value) {
        this.symbols = value;
    }

    public long getType() {
        return type;
    }

    public void setType(long value) {
        this.type = value;
    }
}
