/*
 * In MX integration mode, replaces a zero or negative player balance with the balance held in the
 * session's forced-mode data. It does nothing when no ForceModeData is present or the balance is
 * already positive.
 */
package com.talrolin.rgs.gle.request.processor.force;

import com.talrolin.rgs.gle.params.ForceModeData;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.common.ProcessorAttributes;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Force mx-input processor.
 * 
 */
@ProcessorAttributes(integrationModes = { IntegrationModeEnum.MX })
public class ForceMxInputProcessor extends AbstractProcessor {

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> context, Object lock) {
		ForceModeData forceModeData = (ForceModeData) session.get("ForceModeData");
		if (forceModeData != null) {
			PlayerParams playerParams = (PlayerParams) session.get("PlayerParams");
			// This assumes PlayerParams is in the session whenever ForceModeData is. compareTo <=
			// 0 covers both zero and negative values, so a balance of 0 or -5 is replaced and 0.01
			// is kept.
			if (playerParams.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
				// 0 balance in input
				playerParams.setBalance(forceModeData.getBalance());
			}
		}
	}

}
