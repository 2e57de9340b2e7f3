/**
 * Maps Close and its Status child into the close namespace, both qualified.
 */
@XmlSchema(namespace = "http://www.talrolin.com/rgs/gle/common/xml/close", elementFormDefault = XmlNsForm.QUALIFIED)
package com.talrolin.rgs.gle.common.xml.close;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
