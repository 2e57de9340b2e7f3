/**
 * Puts every bound type in this package into one XML namespace.
 */
@XmlSchema(namespace = "http://www.bossmedia.com/gp/types")
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import javax.xml.bind.annotation.XmlSchema;
