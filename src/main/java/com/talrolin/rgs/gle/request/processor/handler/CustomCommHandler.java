package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.customnode.CustomCommNode;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.XMLUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Writes the custom communication data of the operator's network server into the response's CustomData element:
 * the player's custom communication node (as XML) and the custom data nodes of the request.
 */
public class CustomCommHandler
{
    /**
     * @param data the custom communication node, may be null
     * @param customData the custom data nodes, may be null
     * @param customDataElm the CustomData element of the response
     */
    public void perform(CustomCommNode data, NodeList customData, Element customDataElm)
    {
        try
        {
            if (data != null)
            {
                Node node = XMLUtil.parse(DataNodeToXML.getNoWhitespaceInstance().format(data));
                XMLUtil.append(customDataElm, node);
            }
            for (int i = 0; customData != null && i < customData.getLength(); i++)
            {
                if (customData.item(i).getNodeType() == Node.ELEMENT_NODE)
                {
                    XMLUtil.append(customDataElm, customData.item(i));
                }
            }
        }
        catch (DataException | ParserConfigurationException | SAXException | IOException e)
        {
            throw new CriticalGLERtException(e);
        }
    }
}
