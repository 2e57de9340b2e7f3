package com.talrolin.rgs.gle.impt.proxy.forcetool;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getSessionIdsResponse complex type: the session ids that the force tool knows.
 *
 * <pre>
 * &lt;complexType name="getSessionIdsResponse"&gt;
 *   &lt;sequence&gt;
 *     &lt;element name="result" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *   &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSessionIdsResponse", propOrder = {
	"result"
})
public class GetSessionIdsResponse {

	protected List<String> result;

	/**
	 * Gets the value of the result property: the live list of session ids.
	 */
	public List<String> getResult() {
		if (result == null) {
			result = new ArrayList<String>();
		}
		return this.result;
	}

}
