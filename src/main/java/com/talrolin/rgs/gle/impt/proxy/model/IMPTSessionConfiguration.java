package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for mptSessionConfiguration complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="mptSessionConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="interpreterVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="selector" type="{http://logic.mpt.interactive.talrolin.com/}stakeSpecificOutcomeSelector" minOccurs="0"/>
 *         &lt;element name="stakeSpecificData" type="{http://logic.mpt.interactive.talrolin.com/}stakeSpecificData" minOccurs="0"/>
 *         &lt;element name="ubid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="variant" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mptSessionConfiguration", propOrder = { "interpreterVersion",
		"selector", "stakeSpecificData", "ubid", "variant", "version" })
public class IMPTSessionConfiguration implements Serializable {

	private static final long serialVersionUID = -9876565345776654L;

	// propOrder fixes the element order on the wire. interpreterVersion, selector and
	// stakeSpecificData are optional, and a null value sends no element.
	protected String interpreterVersion;

	// The setters store the given objects by reference without copying, so later changes to them
	// show up in what is sent.
	protected StakeSpecificOutcomeSelector selector;

	protected StakeSpecificData stakeSpecificData;

	// ubid, variant and version are required by the schema. ubid and version are Strings, so they
	// must be set, because a null sends no element. variant is a primitive int, so leaving it
	// unset sends 0.
	protected String ubid;

	protected int variant;

	protected String version;

	/**
	 * Gets the value of the interpreterVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInterpreterVersion() {
		return interpreterVersion;
	}

	/**
	 * Sets the value of the interpreterVersion property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInterpreterVersion(String value) {
		this.interpreterVersion = value;
	}

	/**
	 * Gets the value of the selector property.
	 * 
	 * @return possible object is {@link StakeSpecificOutcomeSelector }
	 * 
	 */
	public StakeSpecificOutcomeSelector getSelector() {
		return selector;
	}

	/**
	 * Sets the value of the selector property.
	 * 
	 * @param value
	 *            allowed object is {@link StakeSpecificOutcomeSelector }
	 * 
	 */
	public void setSelector(StakeSpecificOutcomeSelector value) {
		this.selector = value;
	}

	/**
	 * Gets the value of the stakeSpecificData property.
	 * 
	 * @return possible object is {@link StakeSpecificData }
	 * 
	 */
	public StakeSpecificData getStakeSpecificData() {
		return stakeSpecificData;
	}

	/**
	 * Sets the value of the stakeSpecificData property.
	 * 
	 * @param value
	 *            allowed object is {@link StakeSpecificData }
	 * 
	 */
	public void setStakeSpecificData(StakeSpecificData value) {
		this.stakeSpecificData = value;
	}

	/**
	 * Gets the value of the ubid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUbid() {
		return ubid;
	}

	/**
	 * Sets the value of the ubid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUbid(String value) {
		this.ubid = value;
	}

	/**
	 * Gets the value of the variant property.
	 * 
	 */
	public int getVariant() {
		return variant;
	}

	/**
	 * Sets the value of the variant property.
	 * 
	 */
	public void setVariant(int value) {
		this.variant = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVersion(String value) {
		this.version = value;
	}
}
