/*
 * XPath expressions over outcome documents, spelled with the same element and attribute names held
 * in IOutcomeConstants; renaming a value there requires editing these paths to match.
 */
package com.talrolin.rgs.gle.outcome;

/**
 * Outcome Constants
 */
public interface IOutcomePaths
{
	/**
	 * A leading "//" matches at any depth; this path returns attribute nodes, and the text() paths
	 * below return text nodes.
	 */
	public final static String XPATH_COMMAND_ACTION        = "//Commands/Command/@action"; 
	public final static String XPATH_COMMANDS              = "//Commands/Command";
	public final static String XPATH_PLAYER_INPUT          = "//Input[@type='PlayerInput']";
	public final static String XPATH_TRANSACTION_ID_IN_PLAYER_INPUT = "//TransactionId/text()";
	public final static String XPATH_TRANSACTION_ID = "//OutcomeDetail/RngTxnId/text()";
}
