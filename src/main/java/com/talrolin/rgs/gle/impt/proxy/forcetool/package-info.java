/**
 * Binds this package's JAXB types and elements to the operations' namespace.
 */
@XmlSchema(namespace = "http://gtech.com/interactive/casinoframework")
package com.talrolin.rgs.gle.impt.proxy.forcetool;

import javax.xml.bind.annotation.XmlSchema;
