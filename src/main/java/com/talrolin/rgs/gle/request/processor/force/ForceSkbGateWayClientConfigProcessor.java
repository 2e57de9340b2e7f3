/*
 * Builds the forced-mode variant of the SKB gateway client configuration: the RGS parameter map,
 * the kernel config and the build parameter map. The RGS map copies request values and resolved
 * game and skin values, adds the force location fields and ip address, and adds freespin details
 * only for freespin play. buildParam copies the request's "forceskbver" parameter, and
 * setKernelConfig reads that same key as the platform version, so the key ties the two steps
 * together.
 */
package com.talrolin.rgs.gle.request.processor.force;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.request.processor.skb.SkbGateWayClientConfigProcessor;
import com.talrolin.rgs.gle.request.processor.skb.model.ClientConfig;
import com.talrolin.rgs.gle.request.processor.skb.model.KernelConfig;
import com.talrolin.rgs.util.setting.SystemSettingUtil;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.rgs.util.game.GameTypeUtil;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.HashMap;
import java.util.Map;

public class ForceSkbGateWayClientConfigProcessor extends SkbGateWayClientConfigProcessor {

	/**
	 * Optional request fields go through getOriginalOrEmptyString. The rest are stored as
	 * getParameter returns them, next to values taken from GameParams and the skin.
	 */
	@Override
	public void setParamRGS(Map<String, String[]> parameters, GameParams gameParams, Map<String, String> paramRGS,
			SkinValue skinValue) {

		paramRGS.put("channel", getParameter("channel", parameters));
		paramRGS.put("countrycode", getParameter("countrycode", parameters));
		paramRGS.put("currencycode", gameParams.getCurrencyCode());
		paramRGS.put("denomamount", gameParams.getDenomAmount().toString());
		paramRGS.put("language", gameParams.getLanguageCode());
		paramRGS.put("loadskin", StringUtils.getOriginalOrEmptyString(getParameter("loadskin", parameters)));
		paramRGS.put("minbet", gameParams.getMinimumBet().toString());
		paramRGS.put("nscode", getParameter("nscode", parameters));
		paramRGS.put("presenttype", getParameter("presenttype", parameters));
		paramRGS.put("securetoken", getParameter("securetoken", parameters));
		paramRGS.put("skincode", skinValue.mSkinCd);
		paramRGS.put("softwareid", gameParams.getSoftwareId().toString());
		paramRGS.put("technology", getParameter("technology", parameters));
		paramRGS.put("uniqueid", getParameter("uniqueid", parameters));
		paramRGS.put("forcelat", StringUtils.getOriginalOrEmptyString(getParameter("forcelat", parameters)));
		paramRGS.put("forcelng", StringUtils.getOriginalOrEmptyString(getParameter("forcelng", parameters)));
		paramRGS.put("forcelocationmessage",
				StringUtils.getOriginalOrEmptyString(getParameter("forcelocationmessage", parameters)));
		paramRGS.put("forcelocationstatus",
				StringUtils.getOriginalOrEmptyString(getParameter("forcelocationstatus", parameters)));
		paramRGS.put("ipaddress",
				StringUtils.getOriginalOrEmptyString(getParameter("ipaddress", parameters)));

		// playMode is written as "real" first and overwritten only for freespin, so the key is
		// present in both cases.
		paramRGS.put("playMode", "real");
		// only freespin play sets playMode=freespin, otherwise
		// playMode=real
		if (gameParams.isFreespin()) {
			paramRGS.put("playMode", "freespin");
			// The freespin bet, line count, spin count and token id are added only in freespin
			// mode and are absent from the map otherwise.
			paramRGS.put("freespin_bet", gameParams.getFreespinBetIncrement().toString());
			paramRGS.put("freespin_lines", String.valueOf(gameParams.getFreespinLines()));
			paramRGS.put("freespin_num", String.valueOf(gameParams.getFreespinNum()));
			paramRGS.put("freespin_tokenID", gameParams.getFreespinTokenID());

		}
	}

	@Override
	protected void setKernelConfig(ClientConfig jsonobject, Map<String, Object> attributes, GameValue game,
			String streamUrl, Map<String, String> paramRgsValues, SkinValue skinValue) {

		KernelConfig conf = new KernelConfig();
		// Reads forceskbver from the given map, so the platform version is null when that key is
		// missing.
		conf.setPlatformVersion(paramRgsValues.get("forceskbver"));
		conf.setSplashUrl(streamUrl);
		conf.setLoglevel(skinValue.mLogLevel);
		conf.setServerType("RGS");

		// The whole RGS map, including the force location entries, becomes the splash parameters.
		conf.setParamSplash(paramRgsValues);
		jsonobject.setKernelConfig(conf);

	}

	@Override
	protected Map<String, String> buildParam(GamePresentationValue gamePresentation, Map<String, String[]> parameters,
			SkinValue skinValue, String playMode, GameParams gameParams, GameValue game) {
		Map<String, String> params = new HashMap<String, String>();
		// currencycode here comes from the request parameter, while setParamRGS takes it from
		// GameParams, so the two maps can differ.
		params.put("assetPack", gamePresentation.mAseetPack);
		params.put("language", gameParams.getLanguageCode());
		params.put("currencycode", getParameter("currencycode", parameters));
		params.put("skincode", skinValue.mSkinCd);
		params.put("playMode", playMode);
		params.put("countrycode", getParameter("countrycode", parameters));
		params.put("softwareid", gameParams.getSoftwareId().toString());
		params.put("revisionTag", SystemSettingUtil.getRevisionTag());
		params.put("forceskbver", getParameter("forceskbver", parameters));
		// "custom" is added only for lottery games. It is "true" or "false" depending on whether
		// custom localization exists for the operator, skin, software id and language.
		if (GameTypeUtil.isLotteryGame(game)) {
			boolean isLDSLanguageSupported = lotteryCustomLocalizationManager.isLotteryGameCustomLocalized(
					skinValue.mOperatorCd, skinValue.mSkinCd, gameParams.getSoftwareId().toString(),
					gameParams.getLanguageCode());
			params.put("custom", String.valueOf(isLDSLanguageSupported));
		}
		return params;
	}
}
