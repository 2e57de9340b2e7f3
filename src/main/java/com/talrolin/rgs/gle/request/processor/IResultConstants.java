/*
 * Key names used to store and fetch values for request processing: result parts, game, player and
 * skin parameters, client input, flow flags, jackpot, seed and admin data, CDN and asset settings,
 * and lottery flow markers. A few fields hold values rather than key names, such as
 * FUND_TYPE_FREE, CLIENT_TYPE and LOTTERY_TYPE. As compile-time constants, every value is copied
 * into calling code when it is compiled.
 */
package com.talrolin.rgs.gle.request.processor;

public interface IResultConstants {

	public final static String RESULT                = "Result";
	public final static String REDUCED_RESULT        = "ReducedResult";
	public final static String GAME_PARAMS           = "GameParams";
	public final static String PLAYER_PARAMS         = "PlayerParams";
	public final static String NS_PARAMS			 = "NSParams";
	public final static String SKIN_PARAMS           = "SkinParams";
	public final static String CLIENT_INPUT          = "ClientInput";
	public final static String FILTERED_CLIENT_INPUT = "FilteredClientInput";
	public final static String PREVIOUS_OUTCOME      = "PreviousOutcome";
	/**
	 * Shares its value with IOutcomeConstants.OUTCOME.
	 */
	public final static String OUTCOME               = "Outcome";
	public final static String ACTIVE_FLAG           = "ActiveFlag";
	public final static String MESSAGES              = "Messages";
	public final static String WAGER_INFO			 = "WagerInfo";
	public final static String AUTOPULL			     = "AutoPull";
	public final static String DEFAULT_BUYIN_AMT     = "DefaultBuyInAmount";
	public final static String STUDIO                = "studio";
	public final static String GAME_FOLDER           = "GameFolder";
	public final static String CONSOLE_CODE          = "ConsoleCode";
	public final static String CONSOLE               = "Console";
	/**
	 * A value, "FREE", rather than a key name.
	 */
	public final static String FUND_TYPE_FREE        = "FREE";
	public final static String CUSTOM_JS_CONFIG      = "CustomJSConfig";
	/**
	 * "MODE" is all upper case, while WMODE below is "WMode"; keys are case-sensitive, so these
	 * two can never match each other.
	 */
	public final static String MODE                  = "MODE";
	public final static String SESSION_REPLICATION_FAILED_FLAG    = "SessionReplicationFailedFlag"; 
	public final static String WMODE                 = "WMode";
	public final static String METHOD_NAME			 = "MethodName";
	public final static String INTEGRATION_MODE		 = "IntegrationMode";
	public final static String STOP_PROCESSOR      = "stopProcessor";
	public final static String SKIP_CHAIN           = "SKIP_CHAIN";

    public final static String PERSISTENT_DATA      = "PersistentData";

	public final static String TXNNODEINFO 			= "TxnNodeInfo";
	public final static String LASTGAMEINFO			= "lastGameInfo";
	public final static String JPS_JACKPOTS			= "Jackpots";
	public final static String JPS_HAS_JACKPOT_WIN	= "hasJackpotWin";
	public final static String JPS_JACKPOT_BAND_INSTANCE_ID	= "JackpotBandInstanceId";
	public final static String JPS_JACKPOT_METER_URL        = "JackpotMeterUrl";
	public final static String JPS_JACKPOT_WINS_URL         = "jackpotWinsUrl";
	public final static String IS_PARTIAL_PAYOUT       = "isPartialPayout";
	public final static String RGS_SEED_DATA                = "rgsSeedData";
	public final static String GIP_ACTION_REASON                = "gipActionReason";
	public final static String RGS_ADMIN_ID                = "rgsAdminId";
	public final static String RGS_ADMIN_NAME                = "rgsAdminName";
	public final static String URL_BASE                = "urlBase";
	public final static String ASSET_PATH_BASE                = "assetPathBase";
	/**
	 * Key name under which the CDN setting is stored; ICDNConstants.CDNStatus.getValue maps a
	 * boolean to its on or off state.
	 */
	public final static String CDN_ENABLED   				 = "cdnEnabled";

    public final static String RGS_HOST               = "rgsHost";
	//instrumentation
	public final static String INSTRUMENT_URL					= "instrumentURL";
	public final static String REVISION_TAG					 	= "revisionTag";
	
	// constant for Game Type
	public final static String GAME_TYPE						= "gameType";
	/**
	 * These two are four-letter codes rather than key names.
	 */
	public final static String CLIENT_TYPE                      = "FLSH";
	public final static String LOTTERY_TYPE                     = "HTML";
	
	public final static String OPENBET_REALITY_CHECK = "OpenBetRealityCheck";
	
	public final static String SKATEBOARD_RESULT = "skbResult";
	
	//Lottery splice flow constants
	public final static String LANDING_PAGE_CONTEXT = "landing";
	/**
	 * Each of these keys has the same text as its constant name.
	 */
	public final static String LOTTERY_SHOULD_MARK_TRY_TICKET_EXISTING_IN_SESSION = "LOTTERY_SHOULD_MARK_TRY_TICKET_EXISTING_IN_SESSION";
	public final static String LOTTERY_GENERATED_GAME_REQUEST = "LOTTERY_GENERATED_GAME_REQUEST";
	/**
	 * "PlayerInput" is also declared in IInputConstants and IOutcomeConstants, so implementing
	 * more than one of them requires a qualified reference.
	 */
	public final static String PLAYER_INPUT = "PlayerInput";
	
	public final static String IS_LOOP_IN_RECON = "isLoopInRecon";

	public final static String MINBET							= "minbet";
	
	public final static String DENOMAMOUNT						= "denomamount";
}
