/**
 * Gives this package's JAXB model types, such as WinRecord, the declared XML namespace.
 */
@XmlSchema(namespace = "http://schema.vendor.example/")
package com.talrolin.rgs.gle.impt.proxy.model;

import javax.xml.bind.annotation.XmlSchema;
