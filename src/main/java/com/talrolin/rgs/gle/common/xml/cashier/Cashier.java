package com.talrolin.rgs.gle.common.xml.cashier;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AvailableBalance" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="AvailableFreePlayBalance" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "availableBalance", "availableFreePlayBalance" })
@XmlRootElement(name = "Cashier")
public class Cashier {

	// Field access binds this field directly, and propOrder names it, so renaming it without
	// updating propOrder makes JAXBContext creation fail.
	@XmlElement(name = "AvailableBalance", required = true)
	protected BigDecimal availableBalance;
	// Both balances are BigDecimal to keep the exact decimal scale. "5.00" and "5" are equal under
	// compareTo but not under equals. A missing element leaves the field null unless schema
	// validation is on.
	@XmlElement(name = "AvailableFreePlayBalance", required = true)
	protected BigDecimal availableFreePlayBalance;

	/**
	 * Gets the value of the availableBalance property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getAvailableBalance() {
		return availableBalance;
	}

	/**
	 * Sets the value of the availableBalance property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setAvailableBalance(BigDecimal value) {
		this.availableBalance = value;
	}

	/**
	 * Gets the value of the availableFreePlayBalance property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getAvailableFreePlayBalance() {
		return availableFreePlayBalance;
	}

	/**
	 * Sets the value of the availableFreePlayBalance property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setAvailableFreePlayBalance(BigDecimal value) {
		this.availableFreePlayBalance = value;
	}

}
