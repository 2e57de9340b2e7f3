/*
 * Runs the parent chain for an XT play and recovers from some of its failures. On any
 * GLERtException it first undoes the try-mode transaction count. Insufficient-funds errors,
 * player-protection-limit errors and custom-data errors are then turned into a normal response:
 * each adds content to the context and runs the post-processor. Any other failure is rethrown.
 */
package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.framework.datagrid.DataGridProxy;
import com.talrolin.rgs.gle.data.SaveGameStateHandler;
import com.talrolin.rgs.gle.message.MessageTypeEnum;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.common.game.MessageProcessor;
import com.talrolin.rgs.gle.request.processor.flow.APostProcessingStaticChainProcessor;
import com.talrolin.rgs.gle.request.processor.handler.CustomCommHandler;
import com.talrolin.rgs.gle.request.processor.handler.PlayerProtectionLimitMsgHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.CustomDataGLERtException;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.rgs.gle.util.exception.PPLGLERtException;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.customnode.CustomCommNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.player.dao.TransactionLimitationInfo;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XTPlayProcessor extends APostProcessingStaticChainProcessor {

	@Override
	public void process(Map<String, String> header, Map<String, String[]> parameters,
			Map<String, Object> attributes, Map<String, Object> session, String content,
			Object lock, Map<String, Object> context) {
		try {
			super.process(header, parameters, attributes, session, content,
				lock, context);
		} catch (GLERtException e) {
			try{
				NSParams nsParams = (NSParams) session.get("NSParams");
				PlayerParams playerParams = (PlayerParams) session.get("PlayerParams");
				String skinCode = nsParams.getSkinCode();
				String uniqueId = playerParams.getUniqueId();
				String ipAddress = playerParams.getIPAddress();
				// Logged-in players are counted per skin and unique id, anonymous try-mode players
				// per skin and IP address.
				String loggedInKeyInHazelcast = skinCode + "_" + uniqueId;
				String anonymousKeyInHazelcast = skinCode + "_" + ipAddress;
				boolean isTryPlay = GameUtil.isTryModePlay(skinCode);
				boolean isTryModeAnonymousPlayer = GameUtil.isTryModeAnonymousPlayer(skinCode, uniqueId);
				TransactionLimitationInfo transactionLimitationInfo = null;
				if(isTryPlay){
					// The count is only kept in try mode, so real-money failures skip the
					// rollback.
					Map<String, TransactionLimitationInfo> txnCountMap = DataGridProxy.getInstance().getMap("TRY_TXN_COUNT_MAP");
					String key4transactionLimitationInfo;
					if(isTryModeAnonymousPlayer){
						key4transactionLimitationInfo = anonymousKeyInHazelcast;
					}else{
						key4transactionLimitationInfo = loggedInKeyInHazelcast;
					}
					transactionLimitationInfo = txnCountMap.get(key4transactionLimitationInfo);
					if(transactionLimitationInfo != null){
						int count = transactionLimitationInfo.getTxnCount();
						// The count is lowered by one but never below zero; 3 becomes 2, while 0
						// stays 0.
						count = (count > 0) ? count - 1 : count;
						transactionLimitationInfo.setTxnCount(count);
						// The value is put back so the map holds the lowered count.
						txnCountMap.put(key4transactionLimitationInfo, transactionLimitationInfo);
						LogFacade.logError(this.getClass(),key4transactionLimitationInfo + " transaction is not successful, "
								+ "decrease the transaction count from hazelcast that increased in MaxTransactionCheckProcessor. ");
					}
				} 				
			} catch (Exception ex){
				LogFacade.logError(XTPlayProcessor.class,
						"error in decrease of transaction count in try mode play. ");
			}
			// The error number is checked first, so an insufficient-funds error is handled this
			// way whatever its subclass.
			if (e.getNumber() == SaveGameStateHandler.XT_INSUFFICIENT_FUNDS) {
				handleInSufficientFunds(header, parameters, attributes, session,
					content, lock, context);
			} else if (e instanceof PPLGLERtException) {
				PPLGLERtException pplException = (PPLGLERtException) e;
				handlePPL(header, parameters, attributes, session, content, lock,
					context, pplException);
			} else if (e instanceof CustomDataGLERtException) {
				handleCustomData(header, parameters, attributes, session, content,
						lock, context, (CustomDataGLERtException) e);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Adds the skin's insufficient-funds message in the player's language to the context, then
	 * runs post-processing so the response carries that message instead of an error.
	 */
	private void handleInSufficientFunds(Map<String, String> header,
			Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, String content, Object lock,
			Map<String, Object> context) {
		PlayerParams player = (PlayerParams) session.get("PlayerParams");
		NSParams ns = (NSParams) session.get("NSParams");
		MessageProcessor.addMessage(ns.getSkinCode(), MessageTypeEnum.XTInSufficientFunds, context,
			player.getLanguageCode());
		postProcessor.process(header, parameters, attributes, session, content,
			lock, context);
	}

	private void handleCustomData(Map<String, String> header,
			Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, String content, Object lock,
			Map<String, Object> context, CustomDataGLERtException e) {
		PlayerParams playerParams = (PlayerParams) session.get("PlayerParams");
		// Without a player in session no response can be built, so the original exception
		// propagates.
		if (playerParams == null) {
			throw e;
		}
		GameParams gameParams = (GameParams) session.get("GameParams");
		// A free-spin game is marked as no longer in progress.
		if (gameParams.isFreespin()) {
			playerParams.setGameInProgress(false);
		}
		
		Node outcome = (Node) context.get("Result");
		if (outcome == null) {
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035,
					"The game is no responding because unable to retrieve outcome from results.");
		}
		Element outcomeElement = XMLUtil.getElement(outcome);
		// The custom data is written under a new CustomData child of the outcome already in
		// context.
		Element customDataElm = XMLUtil.createElement(outcomeElement, "CustomData");
		CustomCommNode data = e.getData();
		CustomCommHandler handler = new CustomCommHandler();
		handler.perform(data, null, customDataElm);
		postProcessor.process(header, parameters, attributes, session, content,
		  lock, context);
	}

	private void handlePPL(Map<String, String> header, Map<String, String[]> parameters,
			Map<String, Object> attributes, Map<String, Object> session, String content,
			Object lock, Map<String, Object> context, PPLGLERtException e) {
		PlayerParams playerParams = (PlayerParams) session.get("PlayerParams");
		if (playerParams == null) {
			throw e;
		}
		GameParams gameParams = (GameParams) session.get("GameParams");
		if (gameParams.isFreespin()) {
			playerParams.setGameInProgress(false);
		}
		PlayerProtectionLimitMsgHandler handler = new PlayerProtectionLimitMsgHandler();
		// If the handler cannot build the limit message it returns false, and the original
		// exception is rethrown.
		if (!handler.perform(context, e.getPlayerProtectionLimit(),playerParams.getLanguageCode())) {
			throw e;
		}
		postProcessor.process(header, parameters, attributes, session, content,
			lock, context);
	}

}
