package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for winRecord complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="winRecord">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="node" type="{http://schema.vendor.example/}node" minOccurs="0"/>
 *         &lt;element name="reelPicture" type="{http://schema.vendor.example/}reelPicture" minOccurs="0"/>
 *         &lt;element name="stopPositions" type="{http://www.w3.org/2001/XMLSchema}long" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="winAmount" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="winInfos" type="{http://schema.vendor.example/}winInfo" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "winRecord",
		propOrder =
		{ "node", "reelPicture", "stopPositions", "winAmount", "winInfos" })
public class WinRecord
		implements Serializable
{

	// Changing this value stops earlier Java-serialized instances from deserializing.
	private static final long serialVersionUID = -9876565345776654L;

	// node and reelPicture are optional in the schema and stay null when their elements are
	// absent.
	protected Node node;
	protected ReelPicture reelPicture;
	// nillable makes a null entry marshal as an element with xsi:nil instead of being dropped, so
	// later entries keep their positions.
	@XmlElement(nillable = true)
	protected List<Long> stopPositions;
	// Primitive because the schema requires winAmount; when the element is missing on input the
	// field keeps its default of 0, and output always writes it.
	protected long winAmount;
	@XmlElement(nillable = true)
	protected List<WinInfo> winInfos;

	/**
	 * Gets the value of the node property.
	 * 
	 * @return possible object is {@link Node }
	 * 
	 */
	public Node getNode()
	{
		return node;
	}

	/**
	 * Sets the value of the node property.
	 * 
	 * @param value allowed object is {@link Node }
	 * 
	 */
	public void setNode(Node value)
	{
		this.node = value;
	}

	/**
	 * Gets the value of the reelPicture property.
	 * 
	 * @return possible object is {@link ReelPicture }
	 * 
	 */
	public ReelPicture getReelPicture()
	{
		return reelPicture;
	}

	/**
	 * Sets the value of the reelPicture property.
	 * 
	 * @param value allowed object is {@link ReelPicture }
	 * 
	 */
	public void setReelPicture(ReelPicture value)
	{
		this.reelPicture = value;
	}

	/**
	 * Gets the value of the stopPositions property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the stopPositions property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getStopPositions().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Long }
	 * 
	 * 
	 */
	public List<Long> getStopPositions()
	{
		// Created on first access, so this getter never returns null; an empty list writes no
		// stopPositions elements.
		if (stopPositions == null)
		{
			stopPositions = new ArrayList<>();
		}
		return this.stopPositions;
	}

	/**
	 * Gets the value of the winAmount property.
	 * 
	 */
	public long getWinAmount()
	{
		return winAmount;
	}

	/**
	 * Sets the value of the winAmount property.
	 * 
	 */
	public void setWinAmount(long value)
	{
		this.winAmount = value;
	}

	/**
	 * Gets the value of the winInfos property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the winInfos property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getWinInfos().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link WinInfo }
	 * 
	 * 
	 */
	public List<WinInfo> getWinInfos()
	{
		// Created on first access as with stopPositions, so merely calling this getter turns a
		// null field into an empty list.
		if (winInfos == null)
		{
			winInfos = new ArrayList<>();
		}
		return this.winInfos;
	}

}
