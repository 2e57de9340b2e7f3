/*
 * Adds custom communication data to the outcome node in Result. On init requests the data comes
 * from the player's custom node list; on other requests it comes from the outgoing thread-local
 * custom data. If that data or the player's custom comm node is present, a CustomData element is
 * created under the outcome element and filled by CustomCommHandler. The thread-local in and out
 * data and the player's comm node are then cleared.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.flow.attribute.ServletMethodEnum;
import com.talrolin.rgs.gle.request.processor.handler.CustomCommHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.util.threadlocal.CustomNsThreadLocal;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConsoleCommDataProcessor
    extends AbstractProcessor
{
	/**
	 * One handler is created per processor instance and reused for every request.
	 */
	CustomCommHandler handler;
	public ConsoleCommDataProcessor()
	{
		handler = new CustomCommHandler();
	}
	
    protected void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> output, Object synchronizeLock)
    {
    	PlayerParams player = (PlayerParams)session.get("PlayerParams");
    	 
        if (player == null) {
            throw new CriticalGLERtException(
                    ExceptionModuleEnum.GE,
                    Integer.valueOf(1034),
                    "The system cannot initialize the game because it is unable to retrieve player information."
            );
        }
        
        Node outcome = (Node)output.get("Result");
        
        if (outcome == null) {
            throw new CriticalGLERtException(
                    ExceptionModuleEnum.GE,
                    Integer.valueOf(1035),
                    "The game is no responding because unable to retrieve outcome from results."
            );
        }
        
        Object customData = null;
        // MethodName must be present in output, because equals is called on it directly.
        if(output.get("MethodName").equals(ServletMethodEnum.init))
        	customData = player.getCustomNodeList();
        else
        	customData = CustomNsThreadLocal.getOutCustomData();
        // Add consoleCommData in outcome 
        if(  player.getCustomCommNode() != null 
           || customData != null) {
        	Element outcomeElement = XMLUtil.getElement(outcome);
        	Element customDataElm = XMLUtil.createElement(outcomeElement, "CustomData");

        	// Whichever source supplied customData must hold a NodeList or null for this cast to
        	// succeed.
        	handler.perform(player.getCustomCommNode(), (NodeList)customData, customDataElm);
        	
        	// clear the input and output custom data from threadLocal data. 
            CustomNsThreadLocal.setInCustomData(null);
            CustomNsThreadLocal.setOutCustomData(null);
        	
        	// clear custom comm node from the player params
        	player.setCustomCommNode(null);
        }
    }
}
