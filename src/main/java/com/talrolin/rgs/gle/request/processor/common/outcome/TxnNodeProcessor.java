/*
 * Appends a transaction element to the root of the Result outcome. It starts from the TxnNodeInfo
 * that SaveOutcomeProcessor fills for proxied sessions, or from an empty TxnInfo when none exists.
 * TxnNodeHandler adds game, NS and player data to it, and QuickRender turns it into XML.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.common.xml.txn.TxnInfo;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.xt.TxnNodeHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.XMLUtil;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TxnNodeProcessor extends AbstractProcessor
{
    /**
     * One handler instance is shared by every call on this processor instance.
     */
    protected TxnNodeHandler handler = new TxnNodeHandler();

    @Override
    protected void process( Map<String, String> pHeader, Map<String, String[]> pParameters, Map<String, Object> pAttributes,
            Map<String, Object> pSession, Map<String, Object> pResult, Object pLock)
    {
        PlayerParams playerParams = (PlayerParams)pSession.get("PlayerParams");
        NSParams nsParams = (NSParams)pSession.get("NSParams");
        GameParams gameParams = (GameParams)pSession.get("GameParams");
        TxnInfo txnNodeInfo = (TxnInfo)pResult.get("TxnNodeInfo");
        Node outcomeNode = (Node)pResult.get("Result");

        if(null == txnNodeInfo)
        {
            // A TxnInfo created here is not put back into the result context.
            txnNodeInfo = new TxnInfo();
        }

        if(null == outcomeNode)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, "Unable to retrieve outcome from results.");
        }

        //Collect Info
        handler.collect(nsParams, gameParams, playerParams,txnNodeInfo);

        //Append Node into Outcome
        Element txnNode = XMLUtil.getElement(QuickRender.render(txnNodeInfo));
        // The rendered element goes onto the outcome's root element, so it sits beside
        // OutcomeDetail rather than inside it.
        Element resultElement = XMLUtil.getElement(outcomeNode);
        XMLUtil.append(resultElement, txnNode);
        
        return;
    }
}
