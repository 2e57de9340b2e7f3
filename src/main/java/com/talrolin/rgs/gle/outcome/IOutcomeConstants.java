/*
 * Element, attribute and value names for outcome documents, grouped by the existing markers into
 * outcome, wallet, jackpot, command, JSON and loop-outcome sections. Several names repeat in other
 * constant interfaces: OUTCOME, PLAYER_INPUT, PERSISTENT_DATA and TXN_INFO. If a class implements
 * two interfaces that both declare a field of the same name, any unqualified use of that name
 * fails to compile as ambiguous. In that case the field must be qualified with its interface name.
 */
package com.talrolin.rgs.gle.outcome;

/**
 * Outcome Constants
 */
public interface IOutcomeConstants
{
	/**
	 * Same string as IResultConstants.OUTCOME; the two names share one value, so changing one
	 * alone makes them refer to different keys.
	 */
	public static final String OUTCOME                        = "Outcome";
	public static final String REDUCED_OUTCOME                = "ReducedOutcome";
	public static final String OUTCOME_ID                     = "OutcomeId";
	public static final String OUTCOME_NUMBER                 = "OutcomeNumber";
	public static final String OUTCOME_DETAIL                 = "OutcomeDetail";
	public static final String SIGNED_DATA                    = "SignedData";
	public static final String DATA                           = "Data";
	public static final String INPUT                          = "Input";
	public static final String RNG_TRANSACTION_ID             = "RngTxnId";
	/**
	 * "txnId", "TransactionId" and "RngTxnId" are three distinct keys; lookups are case- and
	 * spelling-exact.
	 */
	public static final String DB_TXN_ID                      = "txnId";
	public static final String RESULT_DATA                    = "ResultData";
	public static final String ENCRYPTED_DATA                 = "EncryptedData";
	public static final String ENCRYPTED_OUTCOME               = "EncryptedOutcome";
	public static final String SETTLED                        = "Settled";
	public static final String PENDING                        = "Pending";
	public static final String PAYOUT                         = "Payout";
	public final static String VIGORISH                          = "Vigorish";
	public static final String STAGE                          = "Stage";
	public static final String STAGE_SCENARIO					= "Scenario";
	public static final String NEXT_STAGE                     = "NextStage";
	public static final String GAME_LOGIC_RESPONSE            = "GameLogicResponse";
	
	//start wallet
	public final static String TRANSACTION_ID                    = "TransactionId";
	public final static String BALANCE                           = "Balance";
	public final static String BALANCES			                = "Balances";
	public final static String GAME_STATUS                       = "GameStatus";
	public final static String DB_STATE                          = "DbState";
	public final static String LARGE_WIN_TIMESTAMP               = "largeWinTimeStamp";
	/**
	 * Same value as IInputConstants.TXN_INFO.
	 */
	public final static String TXN_INFO                          = "txninfo";
	public final static String CUSTOM_DATA                       = "CustomData";
	public final static String PERSISTENT_DATA                   = "PersistentData";
	//end wallet
	
	// start jackpots
	public final static String JACKPOT_OUTCOME                   = "JackpotOutcome";
	public final static String JACKPOT                           = "Jackpot";
	public final static String JACKPOT_AMOUNT                    = "AmountAwarded";
	//end jackpots
	
	// start commands
	public final static String COMMANDS                          = "Commands";
	public final static String COMMAND                           = "Command";
	/**
	 * "action" here and "Action" in ACTION differ only in case, so they name different keys;
	 * "action" is also the attribute that IOutcomePaths.XPATH_COMMAND_ACTION selects.
	 */
	public final static String COMMAND_ACTION                    = "action";
	public final static String PLAYER_INPUT                      = "PlayerInput";
	public final static String ACTION_INPUT                      = "ActionInput";
	public final static String ACTION                            = "Action";
	// end commands
	
	// start JSON
	public final static String JSON_OUTCOME                      = "JSONOutcome";
	public final static String JSON_INPUT                        = "JSONInput";
	// end JSON

	// start loop outcome
	public static final String LOOPOUTCOME                    = "LoopOutcome";
	/**
	 * The loop flag is carried as the text "true" or "false", not as a boolean, so comparisons
	 * must be made against these strings.
	 */
	public static final String LOOPOUTCOME_TRUE               = "true";
	public static final String LOOPOUTCOME_FALSE              = "false";
	public static final String TRIGGER_STAGE_ATTRIBUTE        = "triggerStage";
	public static final String PREVIOUS_VALUE_ATTRIBUTE       = "previousValue";
	// end loop outcome
}
