/**
 * Puts this package's XML elements in the js v3 namespace, qualifying local elements unless they
 * name their own namespace.
 */
@XmlSchema(namespace = "http://www.talrolin.com/rgs/gle/common/xml/js/v3", elementFormDefault = XmlNsForm.QUALIFIED)
package com.talrolin.rgs.gle.common.xml.js.v3;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
