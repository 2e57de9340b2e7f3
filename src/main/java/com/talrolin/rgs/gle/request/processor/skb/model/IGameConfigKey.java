package com.talrolin.rgs.gle.request.processor.skb.model;

/**
 * Keys for SKB Configurations present in request data. These keys map to the XML
 * element's name present in the RGS configuration. Example:
 * <parameter key="key" value="value"/>
 */
public interface IGameConfigKey {
    /** FRN/Casino game code. */
    String GAME = "game";
    /** GLE or VGT game created to the particular FRN/Casino game. */
    String STUDIO = "studio";
    /** Currency */
    String CURRENCY_CODE = "currencycode";
    /** Game title. */
    String GAME_TITLE = "gameTitle";
    /** Game type. Example: slot */
    String GAME_TYPE = "gameType";
    /** Language of the game. Example: English (US) */
    String LANGUAGE = "language";
    /** Minimum bet of the game. Example: 2 */
    String MINBET = "minbet";
    /** Id of the software. */
    String SOFTWARE_ID = "softwareId";
    /** Game window width. */
    String GAME_WINDOW_WIDTH = "gameWindowWidth";
    /** Game window height. */
    String GAME_WINDOW_HEIGHT = "gameWindowHeight";
    /** Denomination id of the game. */
    String DENOM_ID = "denomid";
    /** Game asset pack. */
    String ASSET_PACK = "assetPack";
    /** Flag which indicates the lottery game is anonymous try. */
    String LOTTERY_IS_ANONYMOUS_TRY = "lotteryIsAnonymousTry";
    /** Phase type of the lottery game. */
    String LOTTERY_PHASE_TYPE = "lotteryPhaseType";
    /** String which indicates SKB gate way version. */
    String SKB_GATE_WAY_VERSION = "skbGateWayVersion";
    /** String which indicates GLE version. */
    String GLE_VERSION = "gleVersion";
	/** Autospin V3 configuration element */
	public static final String AUTOSPIN_V3 = "autospin";
	/** Autospin V3 configuration steps element, nested element of autospin v3*/
	public static final String AUTOSPIN_V3_STEP = "steps";
	/** Autospin V3 version element, nested element of autospin v3 */
	public static final String AUTOSPIN_V3_VERSION = "version";
	/** Autospin V3 losslimit element, nested element of autospin v3 */
	public static final String AUTOSPIN_V3_LOSS_LIMIT = "lossLimit";
	/** Autospin V3 winlimit element, nested element of autospin v3 */
	public static final String AUTOSPIN_V3_WIN_LIMIT = "winLimit";
    /** Custom behavior configuration element */
	public static final String CUSTOM_BEHAVIOR = "customBehavior";
    /** Game info interval configuration element */
	public static final String SKB_GAMEINFO_INTERVAL = "gameInfoInterval";

}
