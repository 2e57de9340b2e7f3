package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MptCoreException complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MptCoreException">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="mptFaultCode">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               &lt;enumeration value="MPT_ERROR_FAIL"/>
 *               &lt;enumeration value="MPT_ERROR_NOT_INITIALIZED"/>
 *               &lt;enumeration value="MPT_ERROR_UNSUPPORTED_MESSAGE"/>
 *               &lt;enumeration value="MPT_ERROR_INVALID_ARGUMENTS"/>
 *               &lt;enumeration value="MPT_ERROR_RETRY"/>
 *               &lt;enumeration value="MPT_ERROR_WAIT"/>
 *               &lt;enumeration value="MPT_ERROR_INTERPRETER_UNSUPPORTED"/>
 *               &lt;enumeration value="MPT_ERROR_INTERNAL_ERROR"/>
 *               &lt;enumeration value="MPT_ERROR_NO_RESPONSE"/>
 *               &lt;enumeration value="MPT_ERROR_ILLEGAL_RESPONSE"/>
 *               &lt;enumeration value="MPT_ERROR_UNDEFINED"/>
 *               &lt;enumeration value="MPT_ERROR_UNKNOWN_STAKE_ITEM"/>
 *               &lt;enumeration value="MPT_ERROR_SET_STAKE_ITEM_FAILED"/>
 *               &lt;enumeration value="MPT_ERROR_SET_PLAYER_DECISION_FAILED"/>
 *               &lt;enumeration value="MPT_ERROR_RESTORE_STATE_FAILED"/>
 *               &lt;enumeration value="MPT_ERROR_DUMP_STATE_FAILED"/>
 *               &lt;enumeration value="MPT_ERROR_APPLICATION_FAILURE"/>
 *               &lt;enumeration value="MPT_ERROR_INVALID_APPSTATE"/>
 *               &lt;enumeration value="MPT_ERROR_UNKNOWN_SESSION"/>
 *               &lt;enumeration value="MPT_ERROR_UNSUPPORTED_PROTOCOL"/>
 *               &lt;enumeration value="MPT_UNKNOWN_ERROR"/>
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="mptFaultMessage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MptCoreException", propOrder = { "mptFaultCode", "mptFaultMessage" })
public class IMPTCoreExceptionInfo implements Serializable {

	// The type name MptCoreException matches the fault name in @WebFault on
	// InteractiveMptServiceException, so the two must change together.
	private static final long serialVersionUID = -9876565345776654L;

	// Both elements carry the service namespace explicitly, and the fault detail must use it to
	// bind. The code travels as a plain string holding the constant name. The schema requires this
	// element, while mptFaultMessage may be absent.
	@XmlElement(namespace = "http://logic.mpt.interactive.talrolin.com/") 
	@XmlSchemaType(name = "string")
	protected IMPTCoreExceptionFaultCode mptFaultCode;

	@XmlElement(namespace = "http://logic.mpt.interactive.talrolin.com/")
	protected String mptFaultMessage;

	/**
	 * Gets the value of the mptFaultCode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link IMPTCoreExceptionFaultCode }
	 *     
	 */
	public IMPTCoreExceptionFaultCode getMptFaultCode() {
		// Returns null on an instance where no code was set.
		return mptFaultCode;
	}

	/**
	 * Sets the value of the mptFaultCode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link IMPTCoreExceptionFaultCode }
	 *     
	 */
	public void setMptFaultCode(IMPTCoreExceptionFaultCode value) {
		this.mptFaultCode = value;
	}

	/**
	 * Gets the value of the mptFaultMessage property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getMptFaultMessage() {
		// Returns null when the fault omitted its optional message.
		return mptFaultMessage;
	}

	/**
	 * Sets the value of the mptFaultMessage property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setMptFaultMessage(String value) {
		this.mptFaultMessage = value;
	}

}
