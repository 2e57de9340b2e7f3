/*
 * Appends a Balances element carrying the player's total balance to the Result node. The player
 * comes from the session. A missing player fails with error 1034 and a missing Result with error
 * 1035, and both checks happen before anything is written.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PlayerBalanceProcessor extends AbstractProcessor{

    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, 
            Map<String, Object> attributes, Map<String, Object> session,
            Map<String, Object> context, Object lock) {
    	
    	// fail safe.
    	PlayerParams player = (PlayerParams)session.get("PlayerParams");
        if(player == null) {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, "The system cannot initialize the game because unable to retrieve player information.");
        }

        Node outcome = (Node)context.get("Result");
		if(outcome == null) {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, "The game is no responding because oucome is null.");
        }
        Element outcomeElement = XMLUtil.getElement((Node)context.get("Result"));
        Element balances = XMLUtil.createElement(outcomeElement, "Balances");
        
        // toPlainString writes the balance without exponent notation, so the attribute holds a
        // plain decimal string.
        balances.setAttribute("totalBalance", player.getBalance().toPlainString());


    } 
    
}
