package com.talrolin.rgs.gle.impt.proxy.forcetool;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
Java class for setNumbers complex type.

<p>The following schema fragment specifies the expected content contained within this class.
<pre>
&lt;complexType name="setNumbers"&gt;
  &lt;complexContent&gt;
	&lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
	  &lt;sequence&gt;
		&lt;element name="arg0" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
		&lt;element name="arg1" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/&gt;
	  &lt;/sequence&gt;
	&lt;/restriction&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "setNumbers", propOrder = {
	"arg0",
	"arg1"
})
public class SetNumbers {

	// This field may be null, since minOccurs is 0.
	protected String arg0;
	// The list element type must be named here because the generic parameter is erased at runtime.
	// Each entry becomes one repeated arg1 element, so [3, 7] is sent as two arg1 elements.
	@XmlElement(type = Integer.class)
	protected List<Integer> arg1;

	/**
	Gets the value of the arg0 property.

	@return
			 possible object is {@link String }
	*/
	public String getArg0() {
		return arg0;
	}

	/**
	Sets the value of the arg0 property.

	@param value
			 allowed object is {@link String }
	*/
	public void setArg0(String value) {
		this.arg0 = value;
	}

	/**
	Gets the value of the arg1 property.
	<p>
	This accessor method returns a reference to the live list,
	not a snapshot. Therefore any modification you make to the
	returned list will be present inside the JAXB object.
	This is why there is not a <CODE>set</CODE> method for the arg1 property.
	<p>
	For example, to add a new item, do as follows:
	<pre>
	   getArg1().add(newItem);
	</pre>
	<p>
	Objects of the following type(s) are allowed in the list
	{@link Integer }
	*/
	public List<Integer> getArg1() {
		// The list is created on demand so getArg1 never returns null. An absent arg1 and an empty
		// one both read back as an empty list.
		if (arg1 == null) {
			arg1 = new ArrayList<Integer>();
		}
		return this.arg1;
	}

}
