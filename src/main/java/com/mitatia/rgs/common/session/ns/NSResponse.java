package com.mitatia.rgs.common.session.ns;

import com.talrolin.util.xml.XMLUtil;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The answer of the operator's network server (NS) to an NS request: an <code>nsresponse</code> document whose
 * <code>status</code> is OK or ERROR (then with <code>errorcode</code> and <code>message</code>), holding the
 * player's values by their nsrequest names (uniqueid, securetoken, currencycode, ...) and the player's balances
 * (<code>balances/balance[@name]</code>).
 */
public class NSResponse
{
    public static final String kStatusOK = "OK";

    private final Element mRoot;

    public NSResponse(Node document)
    {
        mRoot = XMLUtil.getElement(document);
    }

    /**
     * @return true when the NS did what was asked
     */
    public boolean isSuccess()
    {
        return kStatusOK.equals(mRoot.getAttribute("status"));
    }

    /**
     * @return the NS's error number, 0 when it gave none
     */
    public int getErrorCode()
    {
        return XMLUtil.getInt(mRoot, "errorcode", 0);
    }

    public String getErrorMessage()
    {
        return getString("message");
    }

    /**
     * @return the text of the answer's value of that name, null when the NS gave none
     */
    public String getString(String name)
    {
        Node node = XMLUtil.getNode(mRoot, name);
        return node == null ? null : node.getTextContent().trim();
    }

    /**
     * @return the player's balances by name, in the NS's order
     */
    public Map<String, BigDecimal> getBalances()
    {
        Map<String, BigDecimal> balances = new LinkedHashMap<String, BigDecimal>();
        for (Node balance : XMLUtil.getNodeList(mRoot, "balances/balance"))
        {
            balances.put(XMLUtil.getAttribute(balance, "name"), new BigDecimal(balance.getTextContent().trim()));
        }
        return balances;
    }

    @Override
    public String toString()
    {
        return XMLUtil.toString(mRoot);
    }
}
