package com.talrolin.rgs.gle.request.processor.handler;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.util.threadlocal.CustomNsThreadLocal;
import com.talrolin.util.xml.XMLUtil;

import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Passes the skin's own request parameters (the NS parameters' customer parameters named SKINCODE_...) on to
 * the operator's network server: they become the custom data of the request's player and of the session's
 * player, and the custom data that the NS calls of this request send (CustomNsThreadLocal); a request without
 * such parameters clears it.
 */
public class CustomNsParamHandler
{
    public void perform(NSParams nsParams, PlayerParams playerParams, GameParams gameParams,
            PlayerParams playerParamsFromSession)
    {
        Map<String, String[]> parameters = nsParams.getCustomerParameters();
        String prefix = nsParams.getSkinCode() + "_";
        Map<String, String> custom = new TreeMap<String, String>();
        if (parameters != null)
        {
            for (Map.Entry<String, String[]> parameter : parameters.entrySet())
            {
                String name = parameter.getKey();
                if (name != null && name.startsWith(prefix) && parameter.getValue() != null
                        && parameter.getValue().length > 0)
                {
                    custom.put(name, parameter.getValue()[0]);
                }
            }
        }
        NodeList data = null;
        if (!custom.isEmpty())
        {
            try
            {
                Document doc = XMLUtil.createDocument("CustomData");
                for (Map.Entry<String, String> value : custom.entrySet())
                {
                    XMLUtil.createTextElement(doc.getDocumentElement(), "Param", value.getValue())
                            .setAttribute("name", value.getKey());
                }
                data = doc.getDocumentElement().getChildNodes();
            }
            catch (ParserConfigurationException e)
            {
                throw new CriticalGLERtException(e);
            }
        }
        playerParams.setCustomNodeList(data);
        if (playerParamsFromSession != null)
        {
            playerParamsFromSession.setCustomNodeList(data);
        }
        CustomNsThreadLocal.setInCustomData(data);
    }
}
