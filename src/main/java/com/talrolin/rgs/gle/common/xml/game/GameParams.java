package com.talrolin.rgs.gle.common.xml.game;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GameId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="SoftwareId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ModelId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="FamilyId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TitleNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="GameName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="LanguageCode" type="{http://www.w3.org/2001/XMLSchema}language"/>
 *         &lt;element name="CurrencyCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DenomId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="MinimumBet" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="LoadPreviousState" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="BetMultipliers" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded"/>
 *         &lt;element name="DefaultBetMultiplier" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"gameId", "softwareId", "modelId", "familyId", "titleNumber", "gameName",
        "languageCode", "currencyCode", "denomId", "minimumBet", "loadPreviousState", "betMultipliers",
        "defaultBetMultiplier"})
@XmlRootElement(name = "GameParams")
public class GameParams {

    // Fields are bound directly (FIELD access), so these annotations, not the getters, decide the
    // XML mapping. The int and boolean fields are primitives: an absent element leaves 0 or false,
    // which looks the same as an explicit zero or false.
    @XmlElement(name = "GameId")
    protected int gameId;
    // required = true only shapes the schema. Without a schema set on the unmarshaller, a document
    // missing SoftwareId still reads, and this stays null.
    @XmlElement(name = "SoftwareId", required = true)
    protected String softwareId;
    @XmlElement(name = "ModelId")
    protected int modelId;
    @XmlElement(name = "FamilyId", required = true)
    protected String familyId;
    @XmlElement(name = "TitleNumber")
    protected int titleNumber;
    @XmlElement(name = "GameName", required = true)
    protected String gameName;
    // Whitespace in the language code is collapsed on reading. Leading and trailing blanks are
    // dropped and inner runs become one space, so " en " is read as "en".
    @XmlElement(name = "LanguageCode", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "language")
    protected String languageCode;
    @XmlElement(name = "CurrencyCode", required = true)
    protected String currencyCode;
    @XmlElement(name = "DenomId")
    protected int denomId;
    // BigDecimal keeps a decimal such as 0.10 at its exact value and scale. No range is checked
    // here, and it is null when the element is missing.
    @XmlElement(name = "MinimumBet", required = true)
    protected BigDecimal minimumBet;
    @XmlElement(name = "LoadPreviousState")
    protected boolean loadPreviousState;
    // type = Integer.class binds each repeated BetMultipliers element as one Integer entry, in
    // document order. There is no setter, so the contents change only through the getter.
    @XmlElement(name = "BetMultipliers", type = Integer.class)
    protected List<Integer> betMultipliers;
    // Read independently of betMultipliers; this class enforces no link between the two.
    @XmlElement(name = "DefaultBetMultiplier")
    protected int defaultBetMultiplier;

    /**
     * Gets the value of the gameId property.
     * 
     */
    public int getGameId() {
        return gameId;
    }

    /**
     * Sets the value of the gameId property.
     * 
     */
    public void setGameId(int value) {
        this.gameId = value;
    }

    /**
     * Gets the value of the softwareId property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     *         
     */
    public String getSoftwareId() {
        return softwareId;
    }

    /**
     * Sets the value of the softwareId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     *            
     */
    public void setSoftwareId(String value) {
        this.softwareId = value;
    }

    /**
     * Gets the value of the modelId property.
     * 
     */
    public int getModelId() {
        return modelId;
    }

    /**
     * Sets the value of the modelId property.
     * 
     */
    public void setModelId(int value) {
        this.modelId = value;
    }

    /**
     * Gets the value of the familyId property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     *         
     */
    public String getFamilyId() {
        return familyId;
    }

    /**
     * Sets the value of the familyId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     *            
     */
    public void setFamilyId(String value) {
        this.familyId = value;
    }

    /**
     * Gets the value of the titleNumber property.
     * 
     */
    public int getTitleNumber() {
        return titleNumber;
    }

    /**
     * Sets the value of the titleNumber property.
     * 
     */
    public void setTitleNumber(int value) {
        this.titleNumber = value;
    }

    /**
     * Gets the value of the gameName property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     *         
     */
    public String getGameName() {
        return gameName;
    }

    /**
     * Sets the value of the gameName property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     *            
     */
    public void setGameName(String value) {
        this.gameName = value;
    }

    /**
     * Gets the value of the languageCode property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     *         
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Sets the value of the languageCode property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     *            
     */
    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    /**
     * Gets the value of the currencyCode property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     *         
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Sets the value of the currencyCode property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     *            
     */
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    /**
     * Gets the value of the denomId property.
     * 
     */
    public int getDenomId() {
        return denomId;
    }

    /**
     * Sets the value of the denomId property.
     * 
     */
    public void setDenomId(int value) {
        this.denomId = value;
    }

    /**
     * Gets the value of the minimumBet property.
     * 
     * @return
     *         possible object is
     *         {@link BigDecimal }
     *         
     */
    public BigDecimal getMinimumBet() {
        return minimumBet;
    }

    /**
     * Sets the value of the minimumBet property.
     * 
     * @param value
     *            allowed object is
     *            {@link BigDecimal }
     *            
     */
    public void setMinimumBet(BigDecimal value) {
        this.minimumBet = value;
    }

    /**
     * Gets the value of the loadPreviousState property.
     * 
     */
    public boolean isLoadPreviousState() {
        return loadPreviousState;
    }

    /**
     * Sets the value of the loadPreviousState property.
     * 
     */
    public void setLoadPreviousState(boolean value) {
        this.loadPreviousState = value;
    }

    /**
     * Gets the value of the betMultipliers property.
     * 
     * <p>
     * This accessor method returns a reference to the list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. 
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBetMultipliers().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getBetMultipliers() {
        // The list is created on first access, so this never returns null, even when the document
        // had no BetMultipliers element. The list returned is the field itself, so adding to it
        // changes what is marshalled.
        if (betMultipliers == null) {
            betMultipliers = new ArrayList<Integer>();
        }
        return this.betMultipliers;
    }

    /**
     * Gets the value of the defaultBetMultiplier property.
     * 
     */
    public int getDefaultBetMultiplier() {
        return defaultBetMultiplier;
    }

    /**
     * Sets the value of the defaultBetMultiplier property.
     * 
     */
    public void setDefaultBetMultiplier(int value) {
        this.defaultBetMultiplier = value;
    }

}
