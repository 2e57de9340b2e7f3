package com.mitatia.rgs.util.game;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.util.RGSConfiguration;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * Game rules shared by the processors: cash or free play, try mode and its anonymous players, the lottery try
 * ticket kept in the HTTP session, commercial eInstant games and the game window size.
 */
public final class GameUtil {

    /** the currency of free play (play money) */
    public static final String FREE_PLAY_CURRENCY = "FPY";

    /** the settings key listing the software ids of the commercial eInstant games, comma separated */
    public static final String COMMERCIAL_SOFTWARE_IDS_KEY = "lottery.game.commercial.softwareIds";

    /** the start of the unique id generated for an anonymous try mode player */
    private static final String ANONYMOUS_PLAYER_PREFIX = "ANON-";

    private static final String TRY_TICKET_SESSION_KEY = "LOTTERY_TRY_TICKET";

    /** The size of a game window. */
    public static final class WindowSize {
        public final int width;
        public final int height;

        private WindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private GameUtil() {
    }

    /**
     * @return true unless the currency is the free play currency
     */
    public static boolean isCashGame(String currencyCode) {
        return currencyCode != null && !FREE_PLAY_CURRENCY.equalsIgnoreCase(currencyCode.trim());
    }

    /**
     * @return a new unique id for an anonymous try mode player
     */
    public static String generatePlayerUniqueId() {
        return ANONYMOUS_PLAYER_PREFIX + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * @return true if the skin plays lottery games in try mode
     */
    public static boolean isTryModePlay(String skinCode) {
        try {
            return "Y".equalsIgnoreCase(DataManager.getInstance().getSkin(skinCode).mLotteryTryModeInd);
        } catch (GameException e) {
            LogFacade.logError(GameUtil.class, "Cannot read skin " + skinCode + " for its try mode.", e);
            return false;
        }
    }

    /**
     * @return true if the skin plays in try mode and the player is an anonymous one (with a generated unique id)
     */
    public static boolean isTryModeAnonymousPlayer(String skinCode, String uniqueId) {
        return uniqueId != null && uniqueId.startsWith(ANONYMOUS_PLAYER_PREFIX) && isTryModePlay(skinCode);
    }

    public static boolean isSkbGame(GameParams gameParams) {
        return gameParams != null && gameParams.isSkbGame();
    }

    /**
     * @return true if the software id is one of the commercial eInstant games of the settings
     */
    public static boolean isCommercial(String softwareId) {
        String ids = RGSConfiguration.getInstance().getProperty(COMMERCIAL_SOFTWARE_IDS_KEY, "");
        return softwareId != null && Arrays.asList(ids.replace(" ", "").split(",")).contains(softwareId.trim());
    }

    /**
     * @return true if a try ticket of the player's game is kept in the session and not yet revealed
     */
    public static boolean isLotteryTryTicketExistingInSession(Map<String, Object> session, String softwareId, String nsCode,
        String skinCode, ChannelEnum channel, PresentationTypeEnum presentationType, String uniqueId) {
        return Boolean.TRUE.equals(session.get(tryTicketKey(softwareId, nsCode, skinCode, channel, presentationType, uniqueId)));
    }

    /**
     * Keeps in the session that a try ticket of the player's game exists.
     */
    public static void markLotteryTryTicketExitingInSession(Map<String, Object> session, String softwareId, String nsCode,
        String skinCode, ChannelEnum channel, PresentationTypeEnum presentationType, String uniqueId) {
        session.put(tryTicketKey(softwareId, nsCode, skinCode, channel, presentationType, uniqueId), Boolean.TRUE);
    }

    /**
     * Keeps in the session that the try ticket of the player's game is revealed: the next play buys a new one.
     */
    public static void markLotteryTryTicketRevealedInSession(Map<String, Object> session, String softwareId, String nsCode,
        String skinCode, ChannelEnum channel, PresentationTypeEnum presentationType, String uniqueId) {
        session.put(tryTicketKey(softwareId, nsCode, skinCode, channel, presentationType, uniqueId), Boolean.FALSE);
    }

    private static String tryTicketKey(String softwareId, String nsCode, String skinCode, ChannelEnum channel,
        PresentationTypeEnum presentationType, String uniqueId) {
        return TRY_TICKET_SESSION_KEY + "_" + nsCode + "_" + skinCode + "_" + ChannelEnum.getString(channel) + "_"
            + PresentationTypeEnum.getString(presentationType) + "_" + softwareId + "_" + uniqueId;
    }

    /**
     * @return the window of a game above its meter: as wide as the wider of the two, as high as both together
     */
    public static WindowSize getWindowSize(int gameWidth, int gameHeight, int meterWidth, int meterHeight) {
        return new WindowSize(Math.max(gameWidth, meterWidth), gameHeight + meterHeight);
    }

    /**
     * @return the window of the game as presented for the skin, channel, presentation type and technology, null if the
     *         game is not presented so
     */
    public static WindowSize getWindowSize(int gameId, String skinCode, ChannelEnum channel, PresentationTypeEnum presentationType,
        TechnologyEnum technology) throws GameException {
        for (GamePresentationValue presentation : DataManager.getInstance().getGamePresentation(skinCode,
            ChannelEnum.getString(ChannelEnum.getDefaultIfNull(channel)), gameId,
            PresentationTypeEnum.getString(PresentationTypeEnum.getDefaultIfNull(presentationType)))) {
            if (presentation.mTechCode.equals(TechnologyEnum.getString(TechnologyEnum.getDefaultIfNull(technology)))) {
                return getWindowSize(presentation.mGameWidthPixels, presentation.mGameHeightPixels, presentation.mMeterWidthPixels,
                    presentation.mMeterHeightPixels);
            }
        }
        return null;
    }
}
