/*
 * Handles a reality-check notify request. It validates the request's PlayerParams, copies the
 * reality check and message id onto the session's PlayerParams, then uses the skin's configured
 * reality-check action to decide whether to call NotifyHandler. The shared success Notify is
 * rendered under "Result" when sending is disabled, when the handler succeeds, or when it fails
 * and the skin is set to hide the error. Remaining failures surface as CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.common.xml.notify.Notify;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.NotifyHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.type.RealityCheckActionTypeEnum;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.Map;

/**
 * Perform reality check in configured connection mode: return success directly
 * in do not send case, and return success when error in send but do not display
 * error case, other case produce error.
 *
 */
public class NotifyProcessor extends AbstractProcessor
{
	/**
	 * Created in the constructor; protected so subclasses can replace it.
	 */
	protected NotifyHandler handler;
	/**
	 * Built once in the static block with status "Success" and reused for every successful
	 * response.
	 */
	private static final Notify SUCCESS_RESPONSE;
	static
	{
		SUCCESS_RESPONSE = new Notify();
		SUCCESS_RESPONSE.setStatus("Success");
	}

	public NotifyProcessor()
	{
		super();

		this.handler = new NotifyHandler();
	}

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> request, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> result, Object lock)
	{

		// The request's parsed PlayerParams sit in the result map, while the session holds the
		// stored PlayerParams and the NSParams.
		PlayerParams playerParamsFromSession = (PlayerParams)session.get("PlayerParams");
		PlayerParams playerParamsFromRequest = (PlayerParams)result.get("PlayerParams");
		NSParams nsParams = (NSParams)session.get("NSParams");
		if (playerParamsFromRequest.getRealityCheck() == null)
		{
			LogFacade.logError(NotifyProcessor.class, "Fail to invoke NS for reality check: No reality check type given.");
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1009,
					"Fail to invoke NS for reality check: No reality check type given.");

		}

		if (playerParamsFromRequest.getMessageId() == null)
		{
			LogFacade.logError(NotifyProcessor.class, "Fail to invoke NS for reality check: No message id given.");
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1009,
					"Fail to invoke NS for reality check: No message id given.");
		}

		// Only message id "1610" is accepted; any other value is rejected with error 1009.
		if (!Integer.toString(1610).equals(
				playerParamsFromRequest.getMessageId()))
		{
			LogFacade.logError(NotifyProcessor.class,
					"Fail to invoke NS for reality check: Given message id is not1610");
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1009,
					"Fail to invoke NS for reality check: Given message id is not1610");
		}

		// Copied into the session params before the skin lookup, so the session keeps these values
		// even if a later step throws.
		playerParamsFromSession.setMessageId(playerParamsFromRequest.getMessageId());
		playerParamsFromSession.setRealityCheck(playerParamsFromRequest
				.getRealityCheck());

		SkinValue skin = null;
		try
		{
			skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
		}
		catch (GameException e)
		{
			// The GameException is replaced by error 1000 without being attached as a cause.
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1000,
					"System error when query skin value for notify.");
		}
		RealityCheckActionTypeEnum dbRealityCheckActionType = skin.mRealityCheckActionType;

		// With DO_NOT_SEND the handler is not called and success is returned at once.
		if (RealityCheckActionTypeEnum.DO_NOT_SEND == dbRealityCheckActionType)
		{
			LogFacade.logDebug(NotifyProcessor.class, "RGS Admin configured do not send reality check to NS.");
			result.put("Result", QuickRender.render(SUCCESS_RESPONSE));
			return;
		}

		try
		{
			this.handler.perform(playerParamsFromRequest,
					(GameParams)result.get("GameParams"), nsParams, session, result);
			result.put("Result", QuickRender.render(SUCCESS_RESPONSE));
			return;
		}
		catch (CriticalGLERtException e)
		{
			// Only error 1611 goes through the configured error handling; other critical errors
			// are rethrown unchanged.
			if ( e.getNumber() != 1611)
			{
				throw e;
			}
			handleErrorCase(dbRealityCheckActionType, result, e);
		}
		catch (RGSManagerException | ProcessorException e)
		{
			handleErrorCase(dbRealityCheckActionType, result, e);
		}
	}

	/**
	 * Returns success when the skin action is SEND_DO_NOT_DISPLAY_ERROR; for any other action it
	 * logs and throws a new NS-module error 1611, and the passed exception is not attached.
	 */
	private void handleErrorCase(
			RealityCheckActionTypeEnum dbRealityCheckActionType,
			Map<String, Object> result, Exception e)
	{
		if (RealityCheckActionTypeEnum.SEND_DO_NOT_DISPLAY_ERROR == dbRealityCheckActionType)
		{
			LogFacade.logDebug(NotifyProcessor.class, "RGS Admin configured do not display error when reality check to NS fail.");
			result.put("Result", QuickRender.render(SUCCESS_RESPONSE));
			return;
		}

		LogFacade.logError(NotifyProcessor.class,"Fail to invoke NS for reality check: Exception happen.");
		throw new CriticalGLERtException(
				ExceptionModuleEnum.NS,
				1611, "Fail to invoke NS for reality check: Exception happen.");
	}
}
