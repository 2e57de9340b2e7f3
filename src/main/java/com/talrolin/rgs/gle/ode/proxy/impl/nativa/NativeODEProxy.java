/*
 * Connects the game engine's wager and grid-listing calls to a native outcome service, reached
 * through an HTTP connector created once in the constructor. postWager works out the spot,
 * denomination and grid for a wager, builds a game id and then a ticket pool id from them, and
 * draws a ticket. It then merges the receipt with pay model and game data from DataManager into a
 * WagerDTO and returns it as JSON. getGrids builds one pool id per bet multiplier/spot entry,
 * fetches all pools in one call, and maps each pool's prize levels into reveal details keyed by
 * the grid number parsed back out of the pool id. Reveal detail and jackpot queries log an error
 * and throw.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa;

import com.google.gson.Gson;
import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.gle.game.IGameParams;
import com.talrolin.rgs.gle.ode.proxy.AbstractODEProxyImplementation;
import com.talrolin.rgs.gle.ode.proxy.exception.ODEProxyImplementationException;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.NativeODETicketPoolIdBuilder.TicketPoolPatternKeyWord;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.DrawTicketResponse;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.PrizeLevelItem;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolDetails;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolDetailsList;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolReceiptOutcomeType;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetGridsRequest;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetJackpotRequest;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetRevealDetailsRequest;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.talrolin.rgs.gle.params.SoftwareId;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.rgs.util.dto.PlayType;
import com.talrolin.rgs.util.dto.PrizeDTO;
import com.talrolin.rgs.util.dto.RevealDetailDTO;
import com.talrolin.rgs.util.dto.RevealDetailPageDTO;
import com.talrolin.rgs.util.dto.WagerDTO;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.gson.GsonCreator;
import com.mitatia.rgs.util.type.WagerTypeEnum;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.PayModelValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeODEProxy extends AbstractODEProxyImplementation {

    /**
     * The only state the proxy holds, set once in the constructor; every ticket draw and
     * pool-detail lookup goes through it.
     */
    private HTTPClientNativeODEConnectorImpl nativeODEConnector;

    /**
     * Stands in for the decimal point in the denomination text of the game id, so a denom of 0.25
     * appears as "0x25".
     */
    private static final char DOT_REPLACE = 'x';

    /**
     * Its constant names become the play result strings "WIN" and "NONWIN" stored on the WagerDTO.
     */
    private enum WagerWinType {

        WIN, NONWIN;
    }

    /**
     * A connector that cannot be created is logged and rethrown as the checked proxy exception, so
     * no proxy exists without a connector.
     */
    public NativeODEProxy() throws ODEProxyImplementationException {
        try {
            nativeODEConnector = new HTTPClientNativeODEConnectorImpl();
        } catch (NativeODEConnectorException e) {
            LogFacade.logError(NativeODEProxy.class, "Fail to initialize native ode proxy instance.", e);
            throw new ODEProxyImplementationException("Fail to initialize native ode proxy instance.", e);
        }
    }

    /**
     * Gathers nine parts keyed by pattern keyword and lets the builder join them with
     * GAME_ID_PATTERN; the grid id is part of the game id and is added again when the pool id is
     * built from it.
     */
    private String createNativeOdeGameId(String skinCode, ChannelEnum channel, PresentationTypeEnum presentationType,
                    String currencyCode, SoftwareId softwareId, double denom, int betMultiplier, int spot, int gridId)
                    throws GameException {
        // Double.toString gives "1.0" for 1 and "0.05" for 0.05, which become "1x0" and "0x05";
        // Java prints magnitudes below 0.001 in E notation, e.g. "1.0E-4", and only the dot is
        // replaced in that form.
        String denomString = Double.toString(denom);
        // replace decimal point with DOT_REPLACE
        denomString = denomString.replace('.', DOT_REPLACE);
        Map<TicketPoolPatternKeyWord, String> ticketPoolIdParts = new HashMap<TicketPoolPatternKeyWord, String>();
        // The prefix is the configured shared pool name for the skin, or the skin code itself when
        // none is configured.
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.PREFIX, getTicketPoolNamePrefix(skinCode));
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.CHANNEL, channel.name());
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.PRESENTATION_TYPE, presentationType.name());
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.SOFTWARE_ID, softwareId.toString());
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.CURRENCY_CODE, currencyCode);
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.DENOM, denomString);
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.BETMULTIPLIER, Integer.toString(betMultiplier));
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.SPOT, Integer.toString(spot));
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.GRID_ID, Integer.toString(gridId));

        return NativeODETicketPoolIdBuilder.INSTANCE.build(ticketPoolIdParts,
                        NativeODETicketPoolIdBuilder.NativeODEIdPattern.GAME_ID_PATTERN);
    }

    /**
     * Wraps a game id and grid into a pool id with TICKET_POOL_ID_PATTERN; getGrids parses GRID_ID
     * back out of pool ids returned by the service and throws if it cannot find it.
     */
    private String createNativeOdeTicketPoolId(String nativeOdeGameId, int gridId) {
        Map<TicketPoolPatternKeyWord, String> ticketPoolIdParts = new HashMap<TicketPoolPatternKeyWord, String>();
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.GAME_ID, nativeOdeGameId);
        ticketPoolIdParts.put(TicketPoolPatternKeyWord.GRID_ID, Integer.toString(gridId));

        return NativeODETicketPoolIdBuilder.INSTANCE.build(ticketPoolIdParts,
                        NativeODETicketPoolIdBuilder.NativeODEIdPattern.TICKET_POOL_ID_PATTERN);
    }

    /**
     * The lookups run in a fixed order: the spot is needed for the grid, the denom supplies
     * mDenomId for the grid and mDenomAmount for the game id, and the grid is needed for both ids.
     * Each checked failure is logged and rethrown as an unchecked NumberedRtException with
     * ODE_EXECUTION.
     */
    @Override
    public String postWager(IGameParams params, String rngTxnID, String odeInputJson, BigDecimal wagerAmount) {
        GameParamsWrapper gameParams = (GameParamsWrapper) params;
        // The session id is passed on as text both to the draw call and to the result.
        String gameSessionId = String.valueOf(gameParams.getPlayerParams().getSessionId());
        Integer spot = null;
        try {
            spot = parseSpotFromJsonInput(odeInputJson, gameParams.getNSParams().getSkinCode(),
                            gameParams.getChannel(), gameParams.getGameParams().getPresentationType(),
                            gameParams.getGameParams().getModelId());
        } catch (ODEProxyImplementationException e) {
            LogFacade.logError(NativeODEProxy.class, "Fail to parse spot from ode game input.", e);
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
                            "Fail to parse spot from ode game input.", e);
        }

        DenomValue denomValue = null;
        try {
            denomValue = getDenomValue(gameParams.getNSParams().getSkinCode(), gameParams.getChannel(),
                            gameParams.getGameParams().getPresentationType(), gameParams.getGameParams().getModelId(),
                            gameParams.getCurrencyCode());
        } catch (ODEProxyImplementationException e) {
            LogFacade.logError(NativeODEProxy.class, "Fail to get denom value.", e);
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION, "Fail to get denom value.", e);
        }

        Integer gridId = null;
        try {
            // The wager amount is truncated with intValue and used as the bet multiplier, so 2.75
            // becomes 2.
            gridId = getGridId(gameParams.getNSParams().getSkinCode(), gameParams.getChannel(),
                            gameParams.getGameParams().getPresentationType(), gameParams.getGameParams().getModelId(),
                            gameParams.getCurrencyCode(), denomValue.mDenomId, wagerAmount.intValue(), spot);
        } catch (ODEProxyImplementationException e) {
            LogFacade.logError(NativeODEProxy.class, "Fail to get grid id.", e);
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION, "Fail to get grid id.", e);
        }

        try {
            String nativeOdeGameId = createNativeOdeGameId(gameParams.getNSParams().getSkinCode(),
                            gameParams.getChannel(), gameParams.getGameParams().getPresentationType(),
                            gameParams.getCurrencyCode(), gameParams.getGameParams().getSoftwareId(),
                            denomValue.mDenomAmount, wagerAmount.intValue(), spot, gridId);
            String nativeOdeTicketPoolId = createNativeOdeTicketPoolId(nativeOdeGameId, gridId);

            // default
            boolean demoMode = false;

            // fpy game
            if (gameParams.getCurrencyCode().equals("FPY")) {
                demoMode = true;
            } else {
                // Outside the "FPY" currency, demo mode is set only for a TRY wager type; any
                // other type, including null, leaves it false.
                WagerTypeEnum wagerType = gameParams.getPlayerParams().getWagerType();
                if (WagerTypeEnum.TRY == wagerType) {
                    demoMode = true;
                }
            }

            // The demo flag goes to the service, and the result later reads demo mode back from
            // the receipt rather than from this local flag.
            DrawTicketResponse drawTicketResponse = nativeODEConnector.drawTicket(nativeOdeTicketPoolId,
                            nativeOdeGameId, rngTxnID, gameSessionId, demoMode);

            // only for keno game
            try {
                // The pool id was already built with the parsed spot; resetting spot to 0 for
                // non-keno games only changes the spot count recorded in the result.
                if (!isKenoGame(gameParams.getNSParams().getSkinCode(), gameParams.getChannel(),
                                gameParams.getGameParams().getPresentationType(),
                                gameParams.getGameParams().getModelId())) {
                    spot = 0;
                }
            } catch (ODEProxyImplementationException e) {
                LogFacade.logError(NativeODEProxy.class, "Fail to get spot to create draw ticket response.", e);
                throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
                                "Fail to get spot to create draw ticket response.", e);
            }

            // The wager amount is passed twice: whole as the amount, and truncated to int as the
            // bet multiplier.
            WagerDTO wagerResult = convertDrawTicketResponseToODEWagerResult(wagerAmount,
                            gameParams.getNSParams().getSkinCode(), gameParams.getGameParams().getGameId(),
                            gameParams.getCurrencyCode(), denomValue, gameParams.getGameParams().getModelId(),
                            gameParams.getChannel(), gameParams.getGameParams().getPresentationType(), gridId, spot,
                            wagerAmount.intValue(), rngTxnID, gameSessionId, drawTicketResponse);

            Gson gson = GsonCreator.getInstance().getSerializeNullsGson();
            return gson.toJson(wagerResult);
        } catch (NativeODEConnectorException e) {
            LogFacade.logError(NativeODEProxy.class, "Fail to execute post wager in native ode proxy", e);
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
                            "Fail to execute post wager in native ode proxy", e);
        } catch (GameException e) {
            LogFacade.logError(NativeODEProxy.class, "Fail to get general game information from RGS Database", e);
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
                            "Fail to get general game information from RGS Database", e);
        }
    }

    /**
     * Copies the receipt's transaction uid, ticket layout, outcome and prize into a new WagerDTO,
     * then adds reveal and game data from DataManager; a GameException from those lookups
     * propagates to postWager.
     */
    private WagerDTO convertDrawTicketResponseToODEWagerResult(BigDecimal wagerAmount, String skinCode, int gameId,
                    String currencyCode, DenomValue denomValue, int payModelId, ChannelEnum channel,
                    PresentationTypeEnum presentationType, int gridId, int spots, int betMultiplier, String rngTxnID,
                    String gameSessionId, DrawTicketResponse drawTicketResponse) throws GameException {
        WagerDTO result = new WagerDTO();
        result.setExternalTransactionId(drawTicketResponse.getTicketPoolReceipt().getTransactionUid());
        result.setScenario(drawTicketResponse.getTicketPoolReceipt().getTicketLayout());
        // fpy game
        if (currencyCode.equals("FPY")) {
            result.setWagerType(PlayType.BUY);
        } else {
            if (drawTicketResponse.getTicketPoolReceipt().isDemoMode()) {
                result.setWagerType(PlayType.TRY);
            } else {
                result.setWagerType(PlayType.BUY);
            }
        }

        // Any outcome other than WIN, including a null outcome, is recorded as NONWIN, because
        // equals on the enum constant returns false for null.
        if (TicketPoolReceiptOutcomeType.WIN.equals(drawTicketResponse.getTicketPoolReceipt().getOutcome())) {
            result.setPlayResult(WagerWinType.WIN.name());
        } else {
            result.setPlayResult(WagerWinType.NONWIN.name());
        }
        result.setPrizeDivision(drawTicketResponse.getTicketPoolReceipt().getPrizeLevelId());
        result.setPrizeValue(drawTicketResponse.getTicketPoolReceipt().getPrizeValue());
        // longValue drops any fraction of the wager amount, e.g. 2.75 is stored as 2.
        result.setAmount(wagerAmount.longValue());

        // The pay model is looked up with the denom id and the pay model id; its reveal id and
        // version are stored widened to long.
        PayModelValue payModelValue = DataManager.gInstance.getPayModel(skinCode, gameId, currencyCode,
                        denomValue.mDenomId, payModelId, channel, presentationType);
        GameValue gameValue = DataManager.gInstance.getGame(gameId);
        result.setRevealId((long) payModelValue.mRevealId);
        result.setRevealVersionId((long) payModelValue.mRevealVersionId);
        result.setLotteryGridNumber(gridId);
        result.setOrganizationName(gameValue.mStudio);
        result.setProductId(gameValue.mLotteryProductId);
        result.setChannel(channel.name());
        result.setSubChannel(presentationType.name());
        result.setRevealName(gameValue.mGameName);
        result.setCurrency(currencyCode);
        result.setClientWagerId(rngTxnID);
        // The played date is the current time in milliseconds when the result is built, not a time
        // taken from the receipt.
        result.setPlayedDate(new Date().getTime());
        result.setGameSessionId(gameSessionId);
        result.setSpots((long) spots);
        // The site id is set only when the skin code is an integer, e.g. "123" gives 123; a code
        // such as "abc" leaves it unset and only logs at debug level.
        Integer siteId = null;
        try {
            siteId = Integer.parseInt(skinCode);
            result.setSiteId(siteId);
        } catch (NumberFormatException e) {
            LogFacade.logDebug(NativeODEProxy.class, new StringBuilder("Can not parse skin code[").append(skinCode)
                            .append("] to site id.").toString(), e);
        }

        return result;
    }

    /**
     * Always logs and throws UnsupportedOperationException, which is unchecked, so callers that
     * handle only the declared exception do not catch it.
     */
    @Override
    public String getRevealDetail(ODEProxyImplementationGetRevealDetailsRequest getRevealDetailRequest)
                    throws ODEProxyImplementationException {
        LogFacade.logError(NativeODEProxy.class,
                        "The get reveal detail for native ode proxy has not been supported - getRevealDetail");
        throw new UnsupportedOperationException(
                        "The get reveal detail for native ode proxy has not been supported");
    }

    /**
     * Always logs and throws an unchecked UnsupportedOperationException, like getRevealDetail.
     */
    @Override
    public String getJackpot(ODEProxyImplementationGetJackpotRequest getJackpotRequest)
                    throws ODEProxyImplementationException {
        LogFacade.logError(NativeODEProxy.class,
                        "The get reveal detail for native ode proxy has not been supported - getJackpot");
        throw new UnsupportedOperationException(
                        "The get jackpot for native ode proxy has not been supported");
    }

    /**
     * Reads the property "nativeODE.sharedPoolNamePrefix." plus the skin code; when it is absent,
     * the skin code itself is the prefix, so skin "123" with no property gives "123".
     */
    private String getTicketPoolNamePrefix(String skinCode) {
        String convertedTicketPoolNamePrefix = skinCode;
        String configuredTicketPoolNamePrefix = RGSConfiguration.getInstance().getProperty(
                        new StringBuilder("nativeODE.sharedPoolNamePrefix.").append(skinCode).toString());
        if (configuredTicketPoolNamePrefix != null) {
            convertedTicketPoolNamePrefix = configuredTicketPoolNamePrefix;
        }
        return convertedTicketPoolNamePrefix;
    }

    /**
     * Builds one pool id per bet multiplier/spot entry, fetches details for all of them in a
     * single connector call, and turns each returned pool into a RevealDetailDTO.
     */
    @Override
    public RevealDetailPageDTO getGrids(ODEProxyImplementationGetGridsRequest getGridsRequest)
                    throws ODEProxyImplementationException {
        List<String> ticketIdList = new ArrayList<String>();
        // default
        boolean isKenoGame = false;
        // Keno status depends only on request fields, so it is checked once for the whole request
        // rather than per entry.
        if (isKenoGame(getGridsRequest.getSkinCode(), getGridsRequest.getChannel(),
                        getGridsRequest.getPresentationType(), getGridsRequest.getPaymodelId())) {
            isKenoGame = true;
        }

        for (BetMultiplierSpotValue betMultiplierSpotValue : getGridsRequest.getBetMultiplierSpotCollection()) {
            int spot = 0;
            // Non-keno games always use spot 0 in the pool id, whatever spot the entry carries.
            if (isKenoGame) {
                spot = betMultiplierSpotValue.mSpot;
            }

            // The denomination depends only on request-level fields, so every entry gets the same
            // denom amount in its game id.
            DenomValue denomValue = getDenomValue(getGridsRequest.getSkinCode(), getGridsRequest.getChannel(),
                            getGridsRequest.getPresentationType(), getGridsRequest.getPaymodelId(),
                            getGridsRequest.getCurrencyCode());

            String nativeOdeGameId = null;
            try {
                nativeOdeGameId = createNativeOdeGameId(getGridsRequest.getSkinCode(), getGridsRequest.getChannel(),
                                getGridsRequest.getPresentationType(), getGridsRequest.getCurrencyCode(),
                                getGridsRequest.getSoftwareId(), denomValue.mDenomAmount,
                                betMultiplierSpotValue.mBetMultiplier, spot, betMultiplierSpotValue.mGridId);
            } catch (GameException e) {
                LogFacade.logError(NativeODEProxy.class, "Fail to create native ode ticket pool id.", e);
                throw new ODEProxyImplementationException("Fail to create native ode ticket pool id.", e);
            }
            // Ids are added in collection order; duplicate entries give duplicate ids, and an
            // empty collection sends an empty list to the connector.
            ticketIdList.add(createNativeOdeTicketPoolId(nativeOdeGameId, betMultiplierSpotValue.mGridId));
        }

        RevealDetailPageDTO revealDetailPage = new RevealDetailPageDTO();

        TicketPoolDetailsList ticketPoolDetailsList = null;
        try {
            // Connector failures become the checked proxy exception, unlike postWager, which
            // throws unchecked ones.
            ticketPoolDetailsList = nativeODEConnector.getTicketPoolsDetailsAndStatisticsByIds(ticketIdList);
        } catch (NativeODEConnectorException e) {
            LogFacade.logError(NativeODEProxy.class,
                            "Fail to execute get ticket pools details and statistics by ids method.", e);
            throw new ODEProxyImplementationException(
                            "Fail to execute get ticket pools details and statistics by ids method.", e);
        }

        List<RevealDetailDTO> revealDetails = new ArrayList<RevealDetailDTO>();
        RevealDetailDTO revealDetailDTO;
        // The loop walks the pools the service returned, not the requested ids, so the number and
        // order of reveal details follow the response.
        for (TicketPoolDetails poolDetails : ticketPoolDetailsList.getTicketPoolDetails()) {
            revealDetailDTO = new RevealDetailDTO();

            String ticketPoolId = poolDetails.getTicketPoolId();
            Map<TicketPoolPatternKeyWord, String> parseResult = NativeODETicketPoolIdBuilder.INSTANCE
                            .parseTicketPoolId(ticketPoolId);
            // The grid number comes only from parsing the pool id; if the parsed parts have no
            // GRID_ID, the whole request fails.
            String gridString = parseResult.get(TicketPoolPatternKeyWord.GRID_ID);
            // grid id not found in the ticket pool id
            if (gridString == null) {
                LogFacade.logError(NativeODEProxy.class,
                                new StringBuilder("The native ode ticket pool id format is not correct[ticketPoolId = ")
                                                .append(ticketPoolId).append("].").toString());
                throw new ODEProxyImplementationException(new StringBuilder(
                                "The native ode ticket pool id format is not correct[ticketPoolId = ")
                                .append(ticketPoolId).append("].").toString());
            }
            // Integer.valueOf throws NumberFormatException if the parsed grid text is not an
            // integer.
            revealDetailDTO.setLotteryGridNumber(Integer.valueOf(gridString));

            List<PrizeDTO> prizeDTOList = new ArrayList<PrizeDTO>();
            PrizeDTO prizeDTO;
            // Each prize level becomes one PrizeDTO whose description is its level id as text; a
            // null tickets-left count is reported as 0 remaining winners.
            for (PrizeLevelItem prizeLevel : poolDetails.getPrizeLevel()) {
                prizeDTO = new PrizeDTO();
                prizeDTO.setDivision(prizeLevel.getPrizeLevelId());
                prizeDTO.setPrize(prizeLevel.getPrizeValue());
                prizeDTO.setDescription(String.valueOf(prizeLevel.getPrizeLevelId()));
                prizeDTO.setNumberOfRemainingWinners(prizeLevel.getNumberOfTicketsLeft() != null
                                ? prizeLevel.getNumberOfTicketsLeft().longValue() : 0L);
                // The unsold wager count is the pool-wide total, repeated unchanged on every prize
                // level of that pool.
                prizeDTO.setNumberOfUnsoldWagers(poolDetails.getTotalTicketsLeft());

                prizeDTOList.add(prizeDTO);
            }
            // The same list object is set as both prize structure and prize table, so a change
            // made through one is seen through the other.
            revealDetailDTO.setPrizeStructure(prizeDTOList);
            revealDetailDTO.setPrizeTable(prizeDTOList);

            revealDetails.add(revealDetailDTO);
        }

        revealDetailPage.setRevealDetails(revealDetails);

        return revealDetailPage;
    }
}
