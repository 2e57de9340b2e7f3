/**
 * Puts this package's JAXB-mapped types, including IntArray, into the declared XML namespace.
 */
@XmlSchema(namespace = "http://jaxb.dev.java.net/array")
package com.talrolin.rgs.gle.impt.proxy.model.java;

import javax.xml.bind.annotation.XmlSchema;
