/*
 * Response bean for startGameResponse; its single field holds the Outcome that the call returns.
 */
package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "startGameResponse", propOrder = {
    "_return"
})
public class StartGameResponse implements Serializable {
	
	private static final long serialVersionUID = -9876565345776654L;
	
	// The field is called _return because return is a Java keyword; the annotation restores return
	// as the element name.
	@XmlElement(name = "return")
    protected Outcome _return;

    public Outcome getReturn() {
        return _return;
    }

    public void setReturn(Outcome value) {
        this._return = value;
    }

}
