/**
 * Sets the clientconfig namespace for Params elements, qualifying locally declared child elements
 * too.
 */
@XmlSchema(namespace = "http://www.talrolin.com/rgs/gle/common/xml/clientconfig", elementFormDefault = XmlNsForm.QUALIFIED)
package com.talrolin.rgs.gle.common.xml.clientconfig;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
