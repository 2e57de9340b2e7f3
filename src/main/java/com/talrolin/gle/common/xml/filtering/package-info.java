/**
 * Puts this package's JAXB classes in the filtering XML namespace and namespace-qualifies their
 * local elements.
 */
@XmlSchema(namespace = "http://www.talrolin.com/gle/common/xml/filtering", elementFormDefault = XmlNsForm.QUALIFIED)
package com.talrolin.gle.common.xml.filtering;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
