/*
 * Sets the GameStatus text inside the Result's OutcomeDetail to "Initial".
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.common.rng.log.LogFacade;

import java.util.Map;

import org.w3c.dom.Node;

public class SetGameStatusInitialProcessor extends AbstractProcessor {

	@Override
	protected void process(Map<String, String> pHeader, Map<String, String[]> pParameters,
			Map<String, Object> pAttributes, Map<String, Object> pSession, Map<String, Object> pResult, Object pLock) {
		Node result = (Node)pResult.get("Result");
		
		updateGameStatus(result, "Initial");
	}

	/**
	 * Only an existing GameStatus element is overwritten, never created. A null result or a
	 * missing element only logs a warning, and any exception during the lookup or update is
	 * rethrown as GLERtException 1034 carrying the original message.
	 */
	protected void updateGameStatus(Node pResult, String gameStatus)
    {
        if(null == pResult)
        {
            LogFacade.logWarn(this.getClass(), "The RESULT is null");
            return;
        }

    	try {
    		Node node = JXPathUtil.getNode(pResult, "//OutcomeDetail/GameStatus");
			if (null == node) {
				LogFacade.logWarn(this.getClass(), "Can't find node GameStatus");
				return;
			}
			node.setTextContent(gameStatus);
		} catch (Exception e) {
			throw new GLERtException(ExceptionModuleEnum.GE, 1034, "Caught exception while set GameStatus in OutcomeDetail:"+e.getMessage());
		}
    }
	
}
