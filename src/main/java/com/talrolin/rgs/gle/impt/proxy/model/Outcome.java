/*
 * Holds one game result as returned in a response: win amounts, the current and next Node, whether
 * the game is over or waits on a player decision, feature pots and the win records. JAXB reads and
 * writes the fields directly and emits them in the alphabetical order fixed by propOrder. Scalar
 * fields are set through setters, while the two lists have getters only and are filled by adding
 * to the list those getters return.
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
@XmlType(name = "outcome", propOrder = {
    "awardCapped",
    "baseGameWin",
    "currentNode",
    "displayableFeaturePots",
    "featurePots",
    "featureWin",
    "gameOver",
    "nextNode",
    "playerChoices",
    "playerDecisionRequested",
    "selectedBet",
    "stakeSpecificData",
    "totalWin",
    "winRecords"
})
public class Outcome implements Serializable {
	
	// Java serialization uses this to check that a stored instance matches the class; changing it
	// makes earlier serialized Outcome objects fail to load. The same value appears on the other
	// beans.
	private static final long serialVersionUID = -9876565345776654L;
	
	protected boolean awardCapped;
    protected long baseGameWin;
    protected Node currentNode;
    // nillable makes JAXB write a null entry in the list as an element marked xsi:nil instead of
    // dropping it, so list positions survive a round trip.
    @XmlElement(nillable = true)
    protected List<FeaturePot> displayableFeaturePots;
    // JAXB maps a byte array to base64Binary, so the pots travel as one encoded string; this class
    // gives the bytes no further structure.
    protected byte[] featurePots;
    protected long featureWin;
    protected boolean gameOver;
    protected Node nextNode;
    // playerChoices is a plain long next to the playerDecisionRequested flag; nothing here ties
    // the two together, so setting one leaves the other unchanged.
    protected long playerChoices;
    protected boolean playerDecisionRequested;
    protected long selectedBet;
    protected StakeSpecificData stakeSpecificData;
    protected long totalWin;
    @XmlElement(nillable = true)
    protected List<WinRecord> winRecords;

    public boolean isAwardCapped() {
        return awardCapped;
    }
    
    public void setAwardCapped(boolean value) {
        this.awardCapped = value;
    }

    public long getBaseGameWin() {
        return baseGameWin;
    }

    public void setBaseGameWin(long value) {
        this.baseGameWin = value;
    }

    public Node getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(Node value) {
        this.currentNode = value;
    }

    public List<FeaturePot> getDisplayableFeaturePots() {
        // The list is created on first call, so callers never get null. There is no setter, so
        // changes go through this live list, and the same lazy pattern backs getWinRecords below.
        if (displayableFeaturePots == null) {
            displayableFeaturePots = new ArrayList<FeaturePot>();
        }
        return this.displayableFeaturePots;
    }

    public byte[] getFeaturePots() {
        return featurePots;
    }

    public void setFeaturePots(byte[] value) {
        this.featurePots = value;
    }

    public long getFeatureWin() {
        return featureWin;
    }

    public void setFeatureWin(long value) {
        this.featureWin = value;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public void setGameOver(boolean value) {
        this.gameOver = value;
    }

    public Node getNextNode() {
        return nextNode;
    }

    public void setNextNode(Node value) {
        this.nextNode = value;
    }

    public long getPlayerChoices() {
        return playerChoices;
    }

    public void setPlayerChoices(long value) {
        this.playerChoices = value;
    }

    public boolean isPlayerDecisionRequested() {
        return playerDecisionRequested;
    }

    public void setPlayerDecisionRequested(boolean value) {
        this.playerDecisionRequested = value;
    }

    public long getSelectedBet() {
        return selectedBet;
    }

    public void setSelectedBet(long value) {
        this.selectedBet = value;
    }

    public StakeSpecificData getStakeSpecificData() {
        return stakeSpecificData;
    }

    public void setStakeSpecificData(StakeSpecificData value) {
        this.stakeSpecificData = value;
    }

    public long getTotalWin() {
        return totalWin;
    }

    public void setTotalWin(long value) {
        this.totalWin = value;
    }
    
    public List<WinRecord> getWinRecords() {
        if (winRecords == null) {
            winRecords = new ArrayList<WinRecord>();
        }
        return this.winRecords;
    }
}
