/**
 * Qualifies this package's XML elements, nested ones too, with the config namespace.
 */
@XmlSchema(namespace = "http://www.talrolin.com/rgs/gle/common/xml/game/config", elementFormDefault = XmlNsForm.QUALIFIED)
package com.talrolin.rgs.gle.common.xml.game.config;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
