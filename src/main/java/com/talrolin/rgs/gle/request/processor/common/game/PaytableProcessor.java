/*
 * Builds the paytable response. It fetches the paytable node for the game, skin and player, then
 * adds denomination, bet, bet multiplier, award cap, auto-spin, jackpot band and RTP details to it
 * in place, and stores it in the context as Result. Most additions read configuration through
 * DataManager's shared instance, keyed by skin, channel, presentation type, model, currency and
 * denomination. Each helper wraps the exceptions it catches in a critical runtime error, so a
 * failed lookup aborts the whole paytable. Some helpers change the node only when an expected
 * child such as PatternSliderInfo or AwardCapInfo exists.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.app.jackpot.util.JackpotUtil;
import com.talrolin.rgs.gle.data.GameDataManagerHelper;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.util.game.GameOptionsEnum;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.game.jackpot.JackpotTypeEnum;
import com.mitatia.rgs.common.rng.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.value.BetMultiplierValue;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.JackpotBandValue;
import com.mitatia.rgs.util.value.JackpotGroupValue;
import com.mitatia.rgs.util.value.PayModelValue;
import com.mitatia.rgs.util.value.RegulatorValue;
import com.mitatia.rgs.util.value.SkinValue;
import com.mitatia.rgs.util.value.TotalBetValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.collections.CollectionUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Processor to add paytable information to game response. Paytable information like betinfo--denoms etc are added
 * to paytable message in gle
 * 
 */
public class PaytableProcessor extends AbstractProcessor {

    /*
     * (non-Javadoc)
     * 
     * @see com.talrolin.rgs.gle.request.
     * processor.AbstractProcessor
     * #process(java.util.Map, java.util.Map, java.util.Map, java.util.Map,
     * java.util.Map, java.lang.Object)
     */
    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> result,
            Object lock) {

        // The argument named result is the shared context, so these params come from it and not
        // from the session.
        GameParams params = (GameParams) result.get("GameParams");
        NSParams nsParams = (NSParams) result.get("NSParams");
        PlayerParams playerParams = (PlayerParams) result.get("PlayerParams");
        // The helpers below change this node directly, so their order decides the order of the
        // elements they append to the paytable root.
        Node node = GameDataManagerHelper.getPaytableHelp(params, nsParams, playerParams);
        addDenoms(playerParams, params, nsParams, node);
        addGameBetInfo(params, nsParams, node);
        addBetMultiplier(params, node);
        addAwardCap(params, node);
        addAutoSpin(params, nsParams, node);
        //add BetMultilier to JackpotBand Mapping
        addBetMultiplierToJackpotBandMapping(params, playerParams, nsParams, node);
        addRtpType(params, nsParams, playerParams, node);
        
        // Result is the key the message and balance processors read when appending their own
        // elements.
        result.put("Result", node);
    }
    
    /**
     * Marks PaytableStatistics with singleRTP and, for single-RTP setups, with min and max RTP.
     * This applies only to skb games whose paytable contains that node. Any exception, including a
     * failed lookup, becomes a critical runtime error.
     */
    protected void addRtpType(GameParams params, NSParams nsParams,PlayerParams playerParams, Node paytable){
        try{
            //Adds RTP information for skb games
            if(params.isSkbGame()){
                Node paytableStatistics = JXPathUtil.getNode(paytable, "//PaytableStatistics");
                if(paytableStatistics != null){
                    Element e_paytableStatistics = XMLUtil.getElement(paytableStatistics);
                    // get regulator value and skin value
                    SkinValue skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
                    RegulatorValue regulator = DataManager.gInstance.getRegulator(skin.getmRegulatorCd());
                    // Single RTP needs both flags set. The regulator's flag must be exactly "Y",
                    // while the skin's is compared ignoring case, so "y" counts for the skin but
                    // not for the regulator.
                    boolean isSingleRtp = "Y".equals(regulator.mSingleRtp) && "Y".equalsIgnoreCase(skin.mSingleRtp);
                    e_paytableStatistics.setAttribute("singleRTP", String.valueOf(isSingleRtp));
                    if(isSingleRtp){
                        //get pay model to calculate max rtp and min rtp
                        int paymodelId = DataManager.gInstance.getPaymodelId(params.getSoftwareId().toString()); 
                        PayModelValue pv = DataManager.gInstance.getPayModel(skin.mSkinCd, params.getGameId(), params.getCurrencyCode(), params.getDenomId(), paymodelId, playerParams.getChannel(), params.getPresentationType());
                        double hundred = 100.0;
                        // RTP is 100 minus the hold percentage. The high-bet hold sets
                        // minSingleRTP and the low-bet hold sets maxSingleRTP, so a high-bet hold
                        // of 3.5 gives minSingleRTP "96.5".
                        double minSingleRTP = hundred - pv.mHibetHoldPct;
                        double maxSingleRTP = hundred - pv.mLobetHoldPct;
                        e_paytableStatistics.setAttribute("maxSingleRTP", String.valueOf(maxSingleRTP));
                        e_paytableStatistics.setAttribute("minSingleRTP", String.valueOf(minSingleRTP));
                    }
                }
            }
        }catch(Exception e){
            throw new CriticalGLERtException(e);
        }
        
    }

    /**
     * Replaces the contents of BetInfo under PatternSliderInfo with one Step per multiplier,
     * creating BetInfo when it is missing. With no multipliers, or no PatternSliderInfo, the
     * paytable is left unchanged.
     */
    protected void addBetMultiplier(GameParams params, Node paytable){
        Object[] arr_multipliers = params.getSortedBetMultipiler();
        if(arr_multipliers == null || arr_multipliers.length == 0)
            return;
        try{
            Element e_betinfo;
            Node betInfo = JXPathUtil.getNode(paytable, "//PatternSliderInfo/BetInfo");
            if(betInfo != null){
                e_betinfo = XMLUtil.getElement(betInfo);
                NodeList children = betInfo.getChildNodes();
                // remove all children from BetInfo node
                if(children != null){
                    // Children are removed from the last index down because the DOM child list is
                    // live. Removing while counting up would shift the remaining nodes and skip
                    // every other one.
                    for(int i = children.getLength() -1 ; i >= 0; i--){
                        Node child = children.item(i);
                        betInfo.removeChild(child);                            
                    }
                }
            }else{
                //Add new betInfo node under PatternSliderInfo
                Node patternSliderInfo = JXPathUtil.getNode(paytable, "//PatternSliderInfo");
                if(patternSliderInfo == null)// paytable has no PatternSliderInfo node
                    return;
                e_betinfo = XMLUtil.createElement(XMLUtil.getElement(patternSliderInfo), "BetInfo");
            }
            // Add betMultiplier
            for(Object multiplier : arr_multipliers){
                XMLUtil.createTextElement(e_betinfo, "Step", multiplier.toString());
            }
                        
            // min and max are taken from the first and last entries, so they are the bounds only
            // if the array is in ascending order. For [1, 2, 5] this writes Steps 1, 2 and 5 with
            // min "1" and max "5".
            e_betinfo.setAttribute("min", arr_multipliers[0].toString());
            e_betinfo.setAttribute("max", arr_multipliers[arr_multipliers.length-1].toString());
        }catch(XPathExpressionException e){
            throw new CriticalGLERtException(e);
		}
    }
    /**
     * Appends a DenominationList to the paytable root, with one Denomination per configured denom,
     * each tagged with the game's software id. The list element is added even when no denoms are
     * found.
     */
    protected void addDenoms(PlayerParams playerParams, GameParams params, NSParams nsParams, Node paytable){
		try {
			// A null channel or presentation type falls back to the enum's default before the
			// lookup.
			String channel = ChannelEnum.getDefaultIfNull(playerParams.getChannel()).toString();
			String pres = PresentationTypeEnum.getDefaultIfNull(params.getPresentationType()).toString();
			Collection<DenomValue> denoms = DataManager.gInstance.getDenoms(nsParams.getSkinCode(), channel, pres, params.getModelId(), params.getCurrencyCode());
			Element root = XMLUtil.getElement(paytable);
			Element list = XMLUtil.createElement(root, "DenominationList");
			for (DenomValue denomValue : denoms) {
				Element denom = XMLUtil.createTextElement(list, "Denomination", denomValue.mDenomAmount);
				denom.setAttribute("softwareId", params.getSoftwareId().toString());
			}
		} catch (GameException e) {
			throw new CriticalGLERtException(e);
		} catch (DOMException e) {
			throw new CriticalGLERtException(e);
		}
	}

	/**
	 * Appends GameBetInfo with the minimum chip value and the minimum and maximum bet. Side-bet
	 * limits are added only when the game options include sidebet.
	 */
	protected void addGameBetInfo(GameParams params, NSParams nsParams, Node paytable){
		try{
			Element root = XMLUtil.getElement(paytable);
			Element list = XMLUtil.createElement(root, "GameBetInfo");
			
			XMLUtil.createTextElement(list, "MinChipValue", params.getDenomAmount());
			XMLUtil.createTextElement(list, "MinBet", params.getMinimumBet());
			XMLUtil.createTextElement(list, "MaxBet", params.getMaxBet());
			if(params.getGameOptionsList().contains(GameOptionsEnum.sidebet)){
			    XMLUtil.createTextElement(list, "MinSideBet", params.getMinSideBet());
	            XMLUtil.createTextElement(list, "MaxSideBet", params.getMaxSideBet());
			}
			
		} catch (DOMException e) {
			throw new CriticalGLERtException(e);
		} 
	}
	/**
	 * Adds a CurrencyCap with the game's currency and award cap inside AwardCapInfo. A paytable
	 * without that node only produces a trace log entry.
	 */
	protected void addAwardCap(GameParams params, Node paytable){
		try{
			Node awardCapInfoNode = JXPathUtil.getNode(paytable, "//AwardCapInfo");
			if (awardCapInfoNode != null) {
				Element awardCapInfoElement = XMLUtil.getElement(awardCapInfoNode);
				Element CurrencyCapNode = XMLUtil.createElement(awardCapInfoElement, "CurrencyCap");
				XMLUtil.createTextElement(CurrencyCapNode, "CurrencyType", params.getCurrencyCode());
				XMLUtil.createTextElement(CurrencyCapNode, "AwardCap", params.getAwardCapValue());
			}else{
			    LogFacade.logTrace(this.getClass(), params.getGameName() + "  " + params.getSoftwareId() + " 's paytable has no AwardCapInfo node");
			}
		} catch (DOMException e) {
			throw new CriticalGLERtException(e);
		} catch (XPathExpressionException e) {
			throw new CriticalGLERtException(e);
		} 
	}
	
	/**
	 * Always appends AutoSpinInfo with enable set to True or False. Steps are listed only when
	 * auto-spin is enabled and the skin has a step list.
	 */
	protected void addAutoSpin(GameParams gameParams, NSParams nsParams, Node paytable){
	    try{
    		SkinValue skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
    		boolean bAutoSpinEnabled = false;
    		// Skb games use the skin's V3 auto-spin flag and other games use the other flag. In
    		// both cases the flag must be exactly "Y".
    		if((gameParams.isSkbGame() && "Y".equals(skin.mAutoSpinV3Ind)) || ((!gameParams.isSkbGame()) && "Y".equals(skin.mAutoSpinInd)))
                    bAutoSpinEnabled = true;
    
    		Element root = XMLUtil.getElement(paytable);
    		Element autoSpin = XMLUtil.createElement(root,"AutoSpinInfo");
    		autoSpin.setAttribute("enable", bAutoSpinEnabled?"True":"False");
    		ArrayList<Integer> autoSpinSteps = skin.getAutoSpinSteps();
    		if(bAutoSpinEnabled && autoSpinSteps != null){
    			for(Integer step : autoSpinSteps)
    				XMLUtil.createTextElement(autoSpin, "Step", step.intValue());
    		}
	    }catch(Exception e){
	        throw new CriticalGLERtException(e);
	    }

	}
	/**
	 * For JPS jackpot games only, appends a Jackpot element carrying the group instance id, plus
	 * one BetBandMap per bet level that maps it to a jackpot band. Other games get no Jackpot
	 * element.
	 */
	protected void addBetMultiplierToJackpotBandMapping(GameParams gameParams, PlayerParams playerParams, NSParams nsParams, Node paytable){
	    
	    try {
            
    	    GameValue game = DataManager.gInstance.getGame(gameParams.getGameId());
    	    JackpotTypeEnum jackpotType = JackpotTypeEnum.fromDBString(game.mJackpotType);
    	    
    	    if(JackpotUtil.isJPSJackpot(jackpotType)){
    	        Element root = XMLUtil.getElement(paytable);
                Element jackpot = XMLUtil.createElement(root,"Jackpot");
                JackpotGroupValue jackpotValue = DataManager.gInstance.getJackpotGroupValue(nsParams.getSkinCode(), ChannelEnum.getString(playerParams.getChannel()),
                                                    PresentationTypeEnum.getString(gameParams.getPresentationType()), gameParams.getModelId(), gameParams.getCurrencyCode(),
                                                    gameParams.getDenomId());
                jackpot.setAttribute("id", jackpotValue.mGroupInstanceId);
                Collection<TotalBetValue> totalBetValues = DataManager.gInstance.getTotalBets(nsParams.getSkinCode(), ChannelEnum.getString(playerParams.getChannel()),
                                                            PresentationTypeEnum.getString(gameParams.getPresentationType()), gameParams.getModelId(), gameParams.getCurrencyCode());
                // Total-bet mapping takes precedence. When any total bets are configured, each one
                // maps its total bet to a band, and the method returns without adding multiplier
                // mappings.
                if(CollectionUtils.isNotEmpty(totalBetValues)){
                    for(TotalBetValue tbv : totalBetValues){
                        Element betBandMap = XMLUtil.createElement(jackpot, "BetBandMap");
                        betBandMap.setAttribute("totalBet", Long.toString(tbv.mTotalBet));
                        betBandMap.setAttribute("bandId", tbv.mBandInstanceId);
                    }
                    return ;
                }
                
                // This is the fallback when no total bets exist. Each bet multiplier is written as
                // a Step with the band looked up by its multiplier id, so these BetBandMap
                // elements carry Step rather than totalBet.
                Collection<BetMultiplierValue>  betmultipliers = DataManager.gInstance.getBetMultipliers(nsParams.getSkinCode(), ChannelEnum.getString(playerParams.getChannel()),
                                                                  PresentationTypeEnum.getString(gameParams.getPresentationType()), gameParams.getModelId(), gameParams.getCurrencyCode(),
                                                                  gameParams.getDenomId());
                for (BetMultiplierValue multiplier : betmultipliers) {
                    Element multiplierBandMap = XMLUtil.createElement(jackpot, "BetBandMap");
                    JackpotBandValue jackpotBandValue = DataManager.gInstance.getJackpotBandValue(nsParams.getSkinCode(), ChannelEnum.getString(playerParams.getChannel()),
                            PresentationTypeEnum.getString(gameParams.getPresentationType()), gameParams.getModelId(), gameParams.getCurrencyCode(), gameParams.getDenomId(),
                            multiplier.mBetMultiplierId);
                    
                    multiplierBandMap.setAttribute("Step", Integer.toString(multiplier.mBetMultiplier));
                    multiplierBandMap.setAttribute("bandId", jackpotBandValue.mBandInstanceId);
                    
                }
                
                
    	    }
    	    
        } catch (GameException e) {
            throw new CriticalGLERtException(e);
        }
	}
}
