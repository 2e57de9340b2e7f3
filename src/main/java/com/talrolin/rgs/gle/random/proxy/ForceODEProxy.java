/*
 * Builds a forced wager outcome as JSON when the game params carry force data whose software id,
 * price point and spot match the current wager; any mismatch falls back to the normal ODE path in
 * the parent. The spot comes from the ODE input JSON for keno games and is 0 for other games. The
 * denom, pay model, grid id and game data come from DataManager, and the prize structure comes
 * from the paytable JSON. The first forced scenario's division is then looked up in that structure
 * to fill in the prize. GameException from the database lookups is rethrown as a
 * NumberedRtException.
 */
package com.talrolin.rgs.gle.random.proxy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.gle.game.IGameParams;
import com.talrolin.rgs.gle.common.xml.forceode.ForceODEData;
import com.talrolin.rgs.gle.common.xml.forceode.ForcedScenarioData;
import com.talrolin.rgs.gle.common.xml.forceode.ScenarioData;
import com.talrolin.rgs.gle.data.GameDataManagerHelper;
import com.talrolin.rgs.gle.ode.proxy.ODEProxy;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.NativeODEProxy;
import com.talrolin.rgs.gle.params.ForceGameParamsWrapper;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.talrolin.rgs.util.dto.PlayType;
import com.talrolin.rgs.util.dto.PrizeDTO;
import com.talrolin.rgs.util.dto.PrizeDetailsDTO;
import com.talrolin.rgs.util.dto.WagerDTO;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.gson.GsonCreator;
import com.mitatia.rgs.util.type.LotteryGameGroupEnum;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;
import com.mitatia.rgs.util.value.BetMultiplierValue;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.PayModelValue;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ForceODEProxy extends ODEProxy
{

	/**
	 * Returns the forced play outcome when the force data matches the wager.
	 */
	@Override
	public String postWager(IGameParams params, String rngTxnID, String odeInputJson,
			BigDecimal wagerAmount)
	{
		// Only a ForceGameParamsWrapper carries force data, so any other params type takes the
		// ordinary wager path.
		if (!(params instanceof ForceGameParamsWrapper))
		{
			return super.postWager(params, rngTxnID, odeInputJson, wagerAmount);
		}

		ForceGameParamsWrapper forceParams = (ForceGameParamsWrapper) params;
		ForceODEData forceODEData = forceParams.getForceODEData();
		boolean forceSoftwareIdLegal = StringUtils.equals(forceODEData.getSoftwareId(), forceParams.getGameId());
		// BigDecimal.toString keeps the scale, so a forced price point of "1" does not match a
		// wager of 1.00, whose string is "1.00", and that wager goes to the parent.
		boolean forcePricepointLegal  = StringUtils.equals(forceODEData.getPricepoint(), wagerAmount.toString());

		if (!forceSoftwareIdLegal || !forcePricepointLegal) {
			return super.postWager(params, rngTxnID, odeInputJson, wagerAmount);
		}
		
		WagerDTO forcedResult = new WagerDTO();
		
		// The same params object is reused as a GameParamsWrapper; a ClassCastException follows if
		// the force wrapper is not one.
		GameParamsWrapper gameParams = (GameParamsWrapper) params;
		String skinCode = gameParams.getNSParams().getSkinCode();
		int gameId = gameParams.getGameParams().getGameId();
		String currencyCode = gameParams.getCurrencyCode();
		ChannelEnum channel = gameParams.getChannel();
		PresentationTypeEnum presentationType = gameParams.getGameParams().getPresentationType();
		int modelId = gameParams.getGameParams().getModelId();
		String gameSessionId = String.valueOf(gameParams.getPlayerParams().getSessionId());

		try {
			// 0. check if the spot in forced data equal the one in result
			int spotInResult = getSpotOfGame(skinCode, channel, presentationType, modelId, odeInputJson);
			// The spot is compared as a string, so a non-keno game (spot 0) only matches force
			// data whose spot is exactly "0".
			if(!StringUtils.equals(forceODEData.getSpot(), String.valueOf(spotInResult))) {
				return super.postWager(params, rngTxnID, odeInputJson, wagerAmount);
			}

			// 1. calcualate denom
			DenomValue denomValue = getDenomOfGame(skinCode, channel,
					presentationType, modelId, currencyCode);
			
			//2.get paymodle value 
			PayModelValue payModelValue = DataManager.gInstance.getPayModel(skinCode, gameId, currencyCode, denomValue.mDenomId, modelId, channel, presentationType);
			
	        //3.calculate grid id
			Integer gridId = getGridIdFromBetMultipierSpot(skinCode,channel,presentationType,modelId,currencyCode,denomValue,wagerAmount, spotInResult);
			GameValue gameValue = DataManager.gInstance.getGame(gameId);
			
			forcedResult.setRevealId((long)payModelValue.mRevealId);
			forcedResult.setRevealVersionId((long)payModelValue.mRevealVersionId);
			forcedResult.setLotteryGridNumber(gridId);
			forcedResult.setOrganizationName(gameValue.mStudio);
			forcedResult.setProductId(gameValue.mLotteryProductId);
			forcedResult.setChannel(channel.name());
			forcedResult.setSubChannel(presentationType.name());
			forcedResult.setRevealName(gameValue.mGameName);
			forcedResult.setCurrency(currencyCode);
			forcedResult.setClientWagerId(rngTxnID);
			forcedResult.setExternalTransactionId(rngTxnID);
			// The played date is the current time in epoch milliseconds.
			forcedResult.setPlayedDate(new Date().getTime());
			forcedResult.setGameSessionId(gameSessionId);
			forcedResult.setSpots((long)spotInResult);
			// longValue drops any fraction, so a wager of 2.50 is recorded as 2.
			forcedResult.setAmount(wagerAmount.longValue());
			
			Integer siteId = null;
			try{
				// A numeric skin code doubles as the site id; otherwise the site id stays unset
				// and the failure is only logged at debug level.
				siteId = Integer.parseInt(skinCode);
				forcedResult.setSiteId(siteId);				
			}catch(NumberFormatException e) {
				LogFacade.logDebug(NativeODEProxy.class, "Can not parse skin code["+skinCode+"] to site id.", e);
			}
			
			Gson gson = new GsonBuilder().create();
			
			/*
			 * the wager type is read from the ode input json
			 */
			JsonParser parser = new JsonParser();
			JsonObject json = parser.parse(odeInputJson).getAsJsonObject();
			// Any wagerType other than exactly "BUY", including a missing one, is recorded as TRY.
			String wagerType = gson.fromJson(json.get("wagerType"), String.class);
			forcedResult.setWagerType("BUY".equals(wagerType) ? PlayType.BUY : PlayType.TRY);

			/*
			 * the prize structure is fetched from the price table
			 */
			List<PrizeDetailsDTO> list = getPrizeDetailsDTOFromPricetable(gameParams,
					gson);
			Long spot = 0L;
			for (PrizeDetailsDTO prizeDetailsDTO : list) {				
				// A null spots entry counts as 0, so non-keno paytable rows can still match a
				// spotInResult of 0.
				spot = prizeDetailsDTO.getSpots();
				//if the spots is null, then set the spots to default 0
				if(spot == null) {
					spot = 0L;
				}
				// The first row whose whole-unit price and spot both match is used; if none
				// matches, the division, prize value, play result and scenario stay unset and
				// serialize as null.
				if (wagerAmount.longValue() == prizeDetailsDTO.getPrice().longValue() && spot.longValue() == spotInResult) {
					/*
					 * the prize is found in the price table.
					 */
					ForcedScenarioData forcedScenarioData = forceODEData
							.getForcedScenarioData().get(0);
					ScenarioData scenarioData = forcedScenarioData
							.getScenarioData().get(0);
					int targetDivsion = scenarioData.getDivision();
					long targetPrize = 0L;
					/*
					 * find the prize from the price structure
					 */
					for (PrizeDTO prizeDTO : prizeDetailsDTO.getPrizeStructure()) {
						// If no prize entry has the target division, targetPrize stays 0 and the
						// play is reported as NONWIN.
						if (prizeDTO.getDivision().equals(targetDivsion)) {
							targetPrize = prizeDTO.getPrize();
							break;
						} 
					}
					String playResult = null;
					if (targetPrize > 0) {
						playResult = "WIN";
					} else {
						playResult = "NONWIN";
					} 
					forcedResult.setPrizeDivision(targetDivsion);
					forcedResult.setPrizeValue(targetPrize);
					forcedResult.setPlayResult(playResult);
					forcedResult.setScenario(scenarioData.getValue());
					break;
				}
			}
		}catch(GameException e) {
			LogFacade.logError(ForceODEProxy.class, "Fail to get general game information from RGS Database", e);
			throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
					"Fail to get general game information from RGS Database",e);
		}
			
		// This Gson serializes nulls, so fields never set still appear in the JSON as null.
		Gson gsonRes = GsonCreator.getInstance().getSerializeNullsGson();
		String result = gsonRes.toJson(forcedResult);
		LogFacade.logDebug(ForceODEProxy.class, "The forced outcome is generated: " + result);
	return result;
	}

	/**
	 * Resolves the grid in two steps: the bet multiplier is looked up by the wager truncated to an
	 * int, then its id and the spot select the spot value that holds the grid id.
	 */
	private Integer getGridIdFromBetMultipierSpot(String skinCode,
			ChannelEnum channel, PresentationTypeEnum presentationType, int modelId,
			String currencyCode, DenomValue denomValue, BigDecimal wagerAmount, int spotInResult)
			throws GameException {
		BetMultiplierValue betMultiplierValue = DataManager.gInstance.getBetMultiplier(skinCode, channel.name(),
                presentationType.name(), modelId, currencyCode, denomValue.mDenomId, wagerAmount.intValue());
        int betMultiplierId = betMultiplierValue.mBetMultiplierId;
        BetMultiplierSpotValue betMultiplierSpotValue = DataManager.gInstance.getBetMultiplierSpotValue(skinCode,
                        channel.name(), presentationType.name(), modelId, currencyCode, denomValue.mDenomId, betMultiplierId, spotInResult);
        
        // A missing spot row cannot yield a grid id, so the wager is aborted here rather than
        // sending a null grid.
        if (betMultiplierSpotValue == null) {
            throw new NumberedRtException("The betMultiplierSpotValue in DB is empty.");
        }
        
        return betMultiplierSpotValue.mGridId ;
	}

	/**
	 * Reads the paytable as XML, takes the text of the /PaytableResponse element and parses it as
	 * a JSON array of PrizeDetailsDTO.
	 */
	private List<PrizeDetailsDTO> getPrizeDetailsDTOFromPricetable(
			GameParamsWrapper gameParams, Gson gson) {
		/*
		 * get the paytable of the game
		 */				
		
		Node node = GameDataManagerHelper.getPaytableHelp(gameParams.getGameParams(), gameParams.getNSParams(), gameParams.getPlayerParams());
		
		Element priceTable = null;
		try {
			priceTable = (Element) JXPathUtil.getNode(node, "/PaytableResponse");
		} catch (XPathExpressionException e) {
			throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
					"Fail to get formated paytable response from RGS Database",e);
		}

		// The price table itself is JSON stored as the text content of the XML element.
		Text text = XMLUtil.getText(priceTable);
		
		//parse the gson details to lottery price info
		Type prizeDetailsListType = new TypeToken<List<PrizeDetailsDTO>>() {}.getType();
		
		List<PrizeDetailsDTO> list;
		try {
			// Malformed JSON surfaces as an ODE_EXECUTION error.
			list = gson.fromJson(text.getWholeText(),prizeDetailsListType);                        
		} catch (JsonSyntaxException e) {
			throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
					"Fail to parse the paytable response from RGS Database",e);
		}
		return list;
	}

	private DenomValue getDenomOfGame(String skinCode, ChannelEnum channel,
			PresentationTypeEnum presentationType, int modelId,
			String currencyCode) throws GameException {
		Collection<DenomValue> denoms = DataManager.gInstance
				.getDenoms(skinCode, channel.name(),
						presentationType.name(), modelId,
						currencyCode);
		
		// An empty denom collection would make the later pay model lookup impossible, so it fails
		// early.
		if(denoms.isEmpty()) { 
			LogFacade.logError(NativeODEProxy.class, "Fail to get denom value.");	
			throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
					"Fail to get denom value.");	
		}
		
		// Only the first denom is used, so the choice depends on the iteration order of the
		// collection DataManager returns.
		return denoms.iterator().next();
	}

	private int getSpotOfGame(String skinCode, ChannelEnum channel,
			PresentationTypeEnum presentationType, int modelId, String odeInputJson) throws GameException {

		GameValue game = DataManager.getInstance()
			.getGamebyPaymodelId(skinCode, channel.name(), presentationType.name(),
					modelId);
		// only keno game need the spots of game, otherwise return 0;
		if (game.mGameGroup != null && game.mGameGroup.contains(LotteryGameGroupEnum.KENO.getGroup())) {
			Gson gson = new GsonBuilder().create();
			JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(odeInputJson).getAsJsonObject();
            // A missing "spots" field gives null here and takes the empty-spots error branch.
            String spots = gson.fromJson(json.get("spots"), String.class);
            if(spots != null && spots.trim().length() != 0) {
            	// The trimmed value is parsed directly, so a non-numeric value such as "ten"
            	// throws NumberFormatException, which this method does not catch.
            	return Integer.parseInt(spots.trim());
            }else {
            	throw new NumberedRtException("The spots in the ode input json is empty.");
            }
		}else {
			return 0;
		}
	}

}
