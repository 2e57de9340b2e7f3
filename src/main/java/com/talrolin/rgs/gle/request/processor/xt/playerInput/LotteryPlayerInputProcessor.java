/*
 * Forces the lottery action in the client input to "play". process reads the DOM node stored in
 * the context under "FilteredClientInput" and hands it to updateActionInFilteredClientInput. That
 * method finds the node at //ActionInput/Action and replaces its text in place, so anyone else
 * holding this context sees the change. A missing input, an XPath error or a missing node each
 * raise a BusinessGLERtException through throwGamePlayException.
 */
package com.talrolin.rgs.gle.request.processor.xt.playerInput;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class LotteryPlayerInputProcessor extends AbstractProcessor
{
	
	protected final static String ACTION = "play";
	protected final static String ACTION_XPATH = "//ActionInput/Action";

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock, String content)
	{
		// The node is edited directly rather than copied, so nothing needs to be put back into the
		// context map.
		Node i_filteredClientInput = (Node) context.get( "FilteredClientInput" );
		updateActionInFilteredClientInput( i_filteredClientInput );
	}
	
	/**
	 * Lottery expects the player input in a specific action node; sets the text of that node
	 * to the play action.
	 * 
	 * @param i_filteredClientInput the filtered client input containing the action node
	 */
	protected void updateActionInFilteredClientInput( Node i_filteredClientInput )
	{
		if( i_filteredClientInput == null )
		{
			// throwGamePlayException always throws, so the lookup below only runs with a non-null
			// input.
			throwGamePlayException( "FILTERED_CLIENT_INPUT is null." );
		}
		
		Node actionNode = null;
		try
		{
			actionNode = JXPathUtil.getNode( i_filteredClientInput, ACTION_XPATH );
		}
		catch( XPathExpressionException i_e )
		{
			// The XPathExpressionException itself is not passed on; only this message reaches the
			// business exception.
			throwGamePlayException( "Error finding Action node with XPath: " + ACTION_XPATH );
		}
		
		if( actionNode == null )
		{
			throwGamePlayException( "There's no Action node in FILTERED_CLIENT_INPUT." );
		}
		
		// setTextContent replaces all existing child content of the node with the single text
		// "play".
		actionNode.setTextContent( ACTION );
	}
	
	protected void throwGamePlayException(String msg)
	{
		throw new BusinessGLERtException( ExceptionModuleEnum.CE, 1035, msg );
	}
}
