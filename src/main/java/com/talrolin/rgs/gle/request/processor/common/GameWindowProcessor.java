package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.common.rng.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.type.CashierTypeEnum;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This processor is used to
 * 	<ul>
 * 		<li> determine game window size.</li> <br>
 * 		<li> set the window size and the NS cashier settings in the attributes map. </li> <br>
 * </ul>
 * 
 */
public class GameWindowProcessor extends AbstractProcessor
{
	@Override
	protected void process(Map<String, String> parmMap, Map<String, String[]> parmArrayMap, Map<String, Object> attributeMap, Map<String, Object> sessionMap, Map<String, Object> resultMap,
			Object nsmessageContext)
	{
		GameParams gameParams = (GameParams)resultMap.get("GameParams");
		NSParams nsParams = (NSParams)resultMap.get("NSParams");
		PlayerParams playerParams = (PlayerParams)resultMap.get("PlayerParams");
		
		// Both steps write into attributeMap; the window size entries are set before the cashier
		// entries.
		setWindowSize(attributeMap, gameParams, nsParams, playerParams);
		setNsCashier(attributeMap, nsParams, playerParams);
		
	}

	/**
	 * <p><strong>Notes:</strong></p>
	 * Set NS cashier urls, cashier type and the show-initial-cashier flag in the attribute map. 
	 * @param attributeMap
	 * @param nsParams
	 * @param playerParams
	 */
	public static void setNsCashier(Map<String, Object> attributeMap, NSParams nsParams, PlayerParams playerParams)
	{
		try
		{
			SkinValue skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
			LogFacade.logDebug(GameWindowProcessor.class, "skin is \n" + (skin == null ? "null" : skin.mSkinCd));
			LogFacade.logDebug(GameWindowProcessor.class, "skin cashier type is \n" + (skin == null ? "null" : skin.mSkinCd));
			
			// Only the buy-in URL comes from the skin; cash-out always passes null, so it is ""
			// even for an HTML cashier.
			String nsBuyIn = getNsCashierString(skin.getCashierType(), skin.mNativeRebuyURL);
			String nsCashout = getNsCashierString(skin.getCashierType(), null);
			String showInitialCashierInd = getShowInitialCahierInd(skin, playerParams);
			
			attributeMap.put("NsBuyInURL", nsBuyIn);
			attributeMap.put("NsCashOutURL", nsCashout);
			// The cashier type is stored as its code, not as the enum.
			attributeMap.put("CashierType", skin.getCashierType().getCode());
			// Outside XT integration this value is null.
			attributeMap.put("showInitialCashier", showInitialCashierInd);
		} 
		catch (GameException e)
		{
			throw new CriticalGLERtException(e);
		}
	}

	/**
	 * Returns value, with null turned into "", only for an HTML cashier; any other type, or a null
	 * type, gives "". E.g. HTML with URL null gives "", non-HTML with a URL gives "".
	 */
	public static String getNsCashierString(CashierTypeEnum cashierInd, String value)
	{
		if(cashierInd != null && cashierInd.equals(CashierTypeEnum.HTML))
		{
			return  StringUtils.defaultString(value);
		}
		else
		{
			return StringUtils.EMPTY;
		}
	}
	
	public static void setWindowSize(Map<String, Object> attributeMap, GameParams gameParams,
			NSParams nsParams, PlayerParams playerParams)
	{
		try {
			// get the window size
			GameUtil.WindowSize windowSize = GameUtil.getWindowSize(
					gameParams.getGameId(), 
					nsParams.getSkinCode(), 
					playerParams.getChannel(), 
					gameParams.getPresentationType(), 
					gameParams.getTechnology());

			// set window size in attribute map
			attributeMap.put("windowwidth",  windowSize.width);
			attributeMap.put("windowheight", windowSize.height );
		} 
		catch (NumberedException e)
		{
			throw new CriticalGLERtException(e);
		}
	}
	
	/**
	 * <p><strong>Notes:</strong></p>
	 * If application is launched from xt, We need to check the following :
	 * 	If skin configure:  showInitialCashier = null or N, or no cashier 
	 * 						|	Or currency code is FPY	|
	 *  We want to hide the cashier when initializing the game. 
	 * @param skin
	 * @param playerParams
	 * @return "true" or "false" in XT mode, otherwise null
	 */
	public static String getShowInitialCahierInd(SkinValue skin, PlayerParams playerParams)
	{
		// Checks run in a fixed order and the first match wins: non-XT gives null, a null skin
		// value gives "false", no cashier gives "false", FPY currency gives "true" only for "A",
		// then "N" gives "false" and anything else "true". E.g. XT, skin value "Y", currency FPY
		// gives "false"; the same with another currency gives "true".
		IntegrationModeEnum integration = playerParams.getIntegrationMode();
		
		if(integration.isXT())
		{
			String skinShowInitialCashierInd = skin.mShowInitialCashier;
			
			if(skinShowInitialCashierInd == null)
			{
				LogFacade.logDebug(GameWindowProcessor.class, skin.mSkinCd + " is configured as XT mode, but showInitialCashier value is null, this is will be translated to FALSE");
				return Boolean.FALSE.toString();
			}
			
			// The type here is decoded from the raw skin indicator code.
			CashierTypeEnum cashierType = CashierTypeEnum.fromCashierCode(skin.mCashierTypeInd);
			if(CashierTypeEnum.NO_CASHIER == cashierType)
			{
				return Boolean.FALSE.toString();
			}
			
			if("FPY".equalsIgnoreCase(playerParams.getCurrencyCode()))
			{
				if("A".equalsIgnoreCase(skinShowInitialCashierInd))
				{
					return Boolean.TRUE.toString();
				}
				else
				{
					return Boolean.FALSE.toString();
				}

			}

			// Outside FPY, "A" is treated like any other non-"N" value and yields "true".
			if("N".equalsIgnoreCase(skinShowInitialCashierInd)) //not in FPY
			{
				return Boolean.FALSE.toString();
			}
			
			return Boolean.TRUE.toString();
		}
		return null;
	}
	
	
}
