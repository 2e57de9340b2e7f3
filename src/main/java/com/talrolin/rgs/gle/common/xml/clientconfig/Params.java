package com.talrolin.rgs.gle.common.xml.clientconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type: the client configuration of a game sent to the game client, a list of name/value parameters.
 * 
 * <pre>
 * &lt;Params>&lt;Param name="minbet" value="0.01"/>...&lt;/Params>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "param" })
@XmlRootElement(name = "Params")
public class Params {

	@XmlElement(name = "Param")
	protected List<Params.Param> param;

	/**
	 * Gets the value of the param property: the live list, to which parameters are added.
	 * 
	 */
	public List<Params.Param> getParam() {
		if (param == null) {
			param = new ArrayList<Params.Param>();
		}
		return this.param;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type: one parameter.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Param {

		@XmlAttribute(name = "name", required = true)
		protected String name;
		@XmlAttribute(name = "value")
		protected String value;

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

}
