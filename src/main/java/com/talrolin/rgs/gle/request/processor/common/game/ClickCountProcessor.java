/*
 * Rejects a game request whose transaction id differs from the one stored for the session's last
 * outcome. Such a mismatch is reported as play in multiple windows, with error 1014. Before
 * comparing, it requires a session, GameParams in output, a cached outcome from InitStateProcessor
 * and a parsed ClientInput. A missing one raises CriticalGLERtException with code 1034 or 1035.
 * Setting clickcount to 0 in the game config section turns the whole check off.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class ClickCountProcessor
    extends AbstractProcessor
{
	/**
	 * Read once when the class loads. A missing clickcount key defaults to 1, which keeps the
	 * check on. A DataException here aborts class initialisation.
	 */
	private static final boolean DISABLED;
	static
	{
		try
		{
			Config.getInstance();
		    DISABLED = (Config.getSectionNode("game").getInt("clickcount", 1) == 0);
		}
		catch (DataException ex)
		{
			throw new CriticalGLERtException(ex);
		}
	}
	
    public ClickCountProcessor()
    {
    }

    protected void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> output, Object synchronizeLock)
    {
        try
        {
        	// When the check is disabled, none of the presence checks below run either.
        	if (DISABLED) { return; }

            if (session == null) {
                throw new CriticalGLERtException(
                        ExceptionModuleEnum.GE,
                        Integer.valueOf(1034),
                        "The system cannot initialize the game because the session is null, and needs to load the previous outcome."
                );
            }

            GameParams params = (GameParams)output.get("GameParams");

            if (params == null) {
                throw new CriticalGLERtException(
                        ExceptionModuleEnum.GE,
                        Integer.valueOf(1034),
                        "The system cannot initialize the game because the game's parameters cannot be retrieved."
                );
            }

            // The outcome only has to exist. Its content is not inspected here.
            Node outcome = InitStateProcessor.getCachedOutcome(session, params);

            if (outcome == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, Integer.valueOf(1034),
                        "The system cannot initialize the game because the game outcome is null.");
            }

            Node input = (Node)output.get("ClientInput");

            if (input == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, Integer.valueOf(1035),
                        "The game is not responding because the client input is null.");
            }

            // RingoTxnId from the session is compared with the first TransactionId text found
            // anywhere in the client XML.
            String outcomeTxnId = (String)session.get("RingoTxnId");
            String inputTxnId = JXPathUtil.getString(input, "//TransactionId/text()");

            // A blank id on either side counts as a mismatch, so a request without a transaction
            // id is rejected as well.
            if (StringUtils.isBlank(outcomeTxnId) || StringUtils.isBlank(inputTxnId) ||
                    !StringUtils.equals(outcomeTxnId, inputTxnId)) {

                NSParams nsParams = (NSParams)output.get("NSParams");
                PlayerParams playerParams = (PlayerParams)output.get("PlayerParams");
                throw new BusinessGLERtException(ExceptionModuleEnum.GE, Integer.valueOf(1014),
                        StringUtils.format(
                            false,
                                    "Player attempted to play games in multiple windows.[outcomeTxnId:" +
                                            outcomeTxnId + ",inputTxnId:" + inputTxnId + "]"
                        )
                );
            }
        }
        catch (XPathExpressionException ex)
        {
            // A malformed XPath is treated as a critical failure rather than a business one.
            throw new CriticalGLERtException(ex);
        }
    }
}
