/*
 * Builds the mobile client configuration response as a list of name/value params, renders it to a
 * DOM node and stores it under "Result" in the context map. It reads request parameters, the
 * NSParams and GameParams already in the context, device info and jackpot URLs from request
 * attributes, and skin, regulator, game and presentation data from DataManager. Entries are
 * appended through paramsPut, so output order follows call order. For lottery games both injected
 * lottery managers must be set through their setters before process runs. Any failure is wrapped
 * in a CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.interactivegame.geoservice.api.vo.response.device.GeoServiceDeviceInfo;
import com.talrolin.rgs.app.jackpot.util.JackpotUtil;
import com.talrolin.rgs.gle.common.xml.clientconfig.ObjectFactory;
import com.talrolin.rgs.gle.common.xml.clientconfig.Params;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.lottery.LotteryCustomBehaviorManager;
import com.talrolin.rgs.gle.request.processor.lottery.LotteryCustomLocalizationManager;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.geoservice.IDeviceDetectionConstants.DeviceProperties;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.rgs.common.game.jackpot.JackpotTypeEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.game.GameTypeUtil;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.RegulatorValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Node;

public class MobileClientConfigProcessor extends AbstractProcessor
{
	/**
	 * Param name under which the lottery custom-localization flag is emitted.
	 */
	protected static final String CUSTOM_LOCALIZATION = "custom";
	/**
	 * Param name for the lottery custom behavior value, which is emitted only when a behavior is
	 * found.
	 */
	protected static final String CUSTOM_BEHAVIOR = "customBehavior";

	/**
	 * Injected through its setter and used only in the lottery branch of process.
	 */
	protected LotteryCustomLocalizationManager lotteryCustomLocalizationManager;
	protected LotteryCustomBehaviorManager lotteryCustomBehaviorManager;

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> params, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> context, Object xml)
	{
		try
		{
			// Only the first value of a multi-valued parameter is kept; an absent parameter yields
			// null, which is still appended below as a param with a null value.
			String presentType = params.get("presenttype") != null ? params.get("presenttype")[0] : null;
			String channel = params.get("channel") != null ? params.get("channel")[0] : null;

			ObjectFactory of = new ObjectFactory();
			Params rp = of.createParams();

			// NSParams and GameParams are read from the context map, so an earlier step must have
			// put them there.
			NSParams nsParams = (NSParams)context.get("NSParams");

			SkinValue skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
			String regulatorCd = skin.getmRegulatorCd();
			final RegulatorValue regulator = DataManager.gInstance.getRegulator(regulatorCd);

			// The delay is emitted only when the regulator exists, its indicator equals "Y"
			// ignoring case, and the delay is non-zero; e.g. indicator "y" with delay 3 yields
			// transactiondelay=3, while "Y" with delay 0 adds nothing.
			if(regulator != null && "Y".equalsIgnoreCase(regulator.getTxnDelayInd()))
			{
				if (regulator.getDelay() != 0)
				{
					paramsPut(of, rp, "transactiondelay", Integer.toString(regulator.getDelay()));
				}
			}

			paramsPut(of, rp, "presenttype", presentType);
			paramsPut(of, rp, "channel", channel);

			// When this request attribute is absent, every device param is skipped; param names
			// are the DeviceProperties constant names.
			GeoServiceDeviceInfo deviceInfo = (GeoServiceDeviceInfo)attributes.get("__DEVICE_INFO_ATTR__");

			if (deviceInfo != null)
			{
				paramsPut(of, rp, DeviceProperties.BrowserName.name(), deviceInfo.getBrowserName());
				paramsPut(of, rp, DeviceProperties.BrowserVendor.name(), deviceInfo.getBrowserVendor());
				paramsPut(of, rp, DeviceProperties.BrowserVersion.name(), deviceInfo.getBrowserVersion());
				paramsPut(of, rp, DeviceProperties.PlatformName.name(), deviceInfo.getPlatformName());
				paramsPut(of, rp, DeviceProperties.PlatformVendor.name(), deviceInfo.getPlatformVendor());
				paramsPut(of, rp, DeviceProperties.PlatformVersion.name(), deviceInfo.getPlatformVersion());
				paramsPut(of, rp, DeviceProperties.ScreenInchesDiagonal.name(), deviceInfo.getScreenInchesDiagonal());
				paramsPut(of, rp, DeviceProperties.ScreenInchesWidth.name(), deviceInfo.getScreenInchesWidth());
				paramsPut(of, rp, DeviceProperties.ScreenInchesHeight.name(), deviceInfo.getScreenInchesHeight());
				// The pixel sizes are converted with toString, while most other device fields are
				// passed as returned.
				paramsPut(of, rp, DeviceProperties.ScreenPixelsHeight.name(), deviceInfo.getScreenPixelsHeight().toString());
				paramsPut(of, rp, DeviceProperties.ScreenPixelsWidth.name(), deviceInfo.getScreenPixelsWidth().toString());
				paramsPut(of, rp, DeviceProperties.OEM.name(), deviceInfo.getOEM());
				paramsPut(of, rp, DeviceProperties.Popularity.name(), deviceInfo.getPopularity());
				// String.valueOf turns the crawler flag into "true" or "false".
				paramsPut(of, rp, DeviceProperties.IsCrawler.name(), String.valueOf(deviceInfo.getIsCrawler()));
				paramsPut(of, rp, DeviceProperties.HardwareFamily.name(), deviceInfo.getHardwareFamily());
				paramsPut(of, rp, DeviceProperties.HardwareModel.name(), deviceInfo.getHardwareModel());
				paramsPut(of, rp, DeviceProperties.HardwareName.name(), deviceInfo.getHardwareName());
				paramsPut(of, rp, DeviceProperties.HardwareVendor.name(), deviceInfo.getHardwareVendor());
			}

			GameParams gameParams = (GameParams)context.get("GameParams");

			GameValue game = DataManager.gInstance.getGame(gameParams.getGameId());

			paramsPut(of, rp, "gleVersion", game.mGameLogicVersion);

			// The meter and wins URLs are added only for jackpot types JackpotUtil classifies as
			// JPS, and are read from request attributes.
			JackpotTypeEnum jackpotType = JackpotTypeEnum.fromDBString(game.mJackpotType);
			if (JackpotUtil.isJPSJackpot(jackpotType))
			{
				paramsPut(of, rp, "jackpotMeterUrl", attributes.get("JackpotMeterUrl").toString());
				paramsPut(of, rp, "jackpotWinsUrl", attributes.get("jackpotWinsUrl").toString());
			}
			// Lottery-only entries: phase type and redirection from the skin, game pixel size from
			// the presentation record, the custom localization flag and, when present, the custom
			// behavior.
			if (GameTypeUtil.isLotteryGame(game))
			{
				paramsPut(of, rp, "lottoryPhaseType", skin.mLotteryPhaseType);
				paramsPut(of, rp, "lotteryGIPRedirection", skin.mLotteryGIPRedirection);
				Collection<GamePresentationValue> gamePresentationList = DataManager.getInstance().getGamePresentation(nsParams.getSkinCode(), channel,
						gameParams.getGameId(), presentType);
				GamePresentationValue gameChannelPresentation = null;

				// Picks the presentation whose tech code equals the request technology's enum
				// name; if several match, the last one in iteration order wins.
				for (GamePresentationValue value : gamePresentationList)
				{
					if (value.mTechCode.equals(gameParams.getTechnology().name()))
					{
						gameChannelPresentation = value;
					}
				}
				paramsPut(of, rp, "lGameWidthPixels", Integer.toString( gameChannelPresentation.mGameWidthPixels));
				paramsPut(of, rp, "lGameHeightPixels", Integer.toString( gameChannelPresentation.mGameHeightPixels));

				// Localization is looked up by operator, skin, software id and language, and the
				// boolean is emitted as "true" or "false".
				boolean customized = this.lotteryCustomLocalizationManager.isLotteryGameCustomLocalized(skin.mOperatorCd, skin.mSkinCd, gameParams.getSoftwareId().toString(), gameParams.getLanguageCode());
				paramsPut( of, rp, CUSTOM_LOCALIZATION, String.valueOf( customized));

				// Behavior is looked up by NS code, skin code, channel, present type and software
				// family id.
				Object customBehavior = lotteryCustomBehaviorManager.getLotteryCustomBehavior(nsParams.getNSCode(), nsParams.getSkinCode(), channel, presentType, gameParams.getSoftwareId().getFamilyId());
				if (null != customBehavior)
				{
					paramsPut(of, rp, CUSTOM_BEHAVIOR, customBehavior.toString());
				}
			}

			// These three params are appended for every game, after any jackpot and lottery
			// entries.
			paramsPut(of, rp, "gameType", game.mGameType);
			paramsPut(of, rp, "minbet", gameParams.getMinimumBet().toString());
			paramsPut(of, rp, "denomamount", gameParams.getDenomAmount().toString());

			Node outcome = QuickRender.render(rp);

			context.put("Result", outcome);
		}
		catch (Exception e)
		{
			// Callers see only CriticalGLERtException, with the original exception as its cause.
			throw new CriticalGLERtException(e, "Error on generating the mobile client config result.");
		}
	}

	/**
	 * Creates one Param from the given name and value and appends it to rp; nothing is
	 * deduplicated, so two calls with the same key give two entries.
	 */
	private void paramsPut(ObjectFactory of, Params rp, String key, String value)
	{
		Params.Param p = of.createParamsParam();
		p.setName(key);
		p.setValue(value);
		rp.getParam().add(p);
	}

	public void setLotteryCustomLocalizationManager( LotteryCustomLocalizationManager customLocalizationManager)
	{
		this.lotteryCustomLocalizationManager = customLocalizationManager;
	}

	public void setLotteryCustomBehaviorManager( LotteryCustomBehaviorManager customBehaviorManager)
	{
		this.lotteryCustomBehaviorManager = customBehaviorManager;
	}

}
