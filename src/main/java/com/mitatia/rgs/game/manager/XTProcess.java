/*
 * Picks the transaction flow type for a game request and stores it on the RGSContext for later
 * processing steps. It reads the seed data as a GameTransactionInfoAdaptor and rounds the wager,
 * payout and settled amounts to two decimals. It then records which jackpots won and whether the
 * game's configured jackpot type should be fed. Branches are tried in a fixed priority:
 * auto-complete, jackpot win, jackpot feed, any wager/payout/completion, and finally the default.
 * Every path that does not throw sets the flow type exactly once, and the choice is then logged at
 * trace level.
 */
package com.mitatia.rgs.game.manager;

import com.talrolin.rgs.gle.data.GameTransactionInfoAdaptor;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.log.dummy.flow.ProcessLogCategory;
import com.mitatia.rgs.common.game.jackpot.IJackpot;
import com.mitatia.rgs.common.game.jackpot.JackpotTypeEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.manager.seed.XTFlowType;
import com.mitatia.rgs.util.value.GameValue;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class XTProcess extends ARGSProcess
{

	@Override
	public void doProcess(RGSContext pContext) throws RGSManagerException
	{
		GameTransactionInfoAdaptor game = (GameTransactionInfoAdaptor) pContext.getSeedData();

		boolean isPartialPayout = game.isPartialPayout();				
		// Rounding HALF_UP to two places means an amount of 0.004 becomes 0.00 and counts as zero
		// in every comparison below.
		BigDecimal wagerAmt = new BigDecimal(game.getWagerAmount()).setScale(2, RoundingMode.HALF_UP);
		BigDecimal payoutAmt = new BigDecimal(game.getPayoutAmount()).setScale(2, RoundingMode.HALF_UP);
		BigDecimal settledAmt = new BigDecimal(game.getSettledWager()).setScale(2, RoundingMode.HALF_UP);

		IJackpot[] jackpots = game.getJackpots();

		GameValue gameValue;
		try
		{
			// A failed game lookup aborts flow selection as an RGSManagerException.
			gameValue = DataManager.gInstance.getGame(game.getGameId());
		}
		catch(GameException e1)
		{
			throw new RGSManagerException(e1);
		}
		// The jackpot type configured for the game, parsed from its stored string, decides below
		// whether this transaction feeds a jackpot.
		JackpotTypeEnum jackpotType = JackpotTypeEnum.fromDBString(gameValue.mJackpotType);
		// jackpot flag
		boolean mlpJackpotWin = false;
		boolean pbsJackpotWin = false;
		boolean mjp2xJackpotWin = false;

		boolean jpsJackpotFeed = false;

		// Flags which of the three jackpot types appear in the transaction; a null array leaves
		// all flags false. isWin is not consulted here, so presence alone sets a flag.
		for(int i = 0; (jackpots != null) && (i < jackpots.length); i++)
		{
			IJackpot jackpot = jackpots[i];

			if(jackpot.getJackpotType().equals(JackpotTypeEnum.MLP))
			{
				mlpJackpotWin = true;
			}
			else if(jackpot.getJackpotType().equals(JackpotTypeEnum.PowerBucks))
			{
				pbsJackpotWin = true;
			}
			else if(jackpot.getJackpotType().equals(JackpotTypeEnum.MegaJackpot2X))
			{
				mjp2xJackpotWin = true;
			}
		}
		// Feed the jackpot when there is no jackpot win and a wager was settled or a partial payout is made
		if (!mlpJackpotWin && !pbsJackpotWin && !mjp2xJackpotWin && (JackpotTypeEnum.MLP.equals(jackpotType) || JackpotTypeEnum.PowerBucks.equals(jackpotType) || JackpotTypeEnum.MegaJackpot2X.equals(jackpotType))
           && (settledAmt.compareTo(BigDecimal.ZERO) > 0 || isPartialPayout))
		{
			// Example: a game configured with JackpotTypeEnum.MLP, with no jackpot in the
			// transaction and a settled amount of 1.00, is flagged for feeding. With settled 0.00
			// and no partial payout, it is not flagged.
			jpsJackpotFeed = true;
		}

		boolean isWagerRequest = wagerAmt.compareTo(BigDecimal.ZERO) > 0;
		// A completed transaction counts as a payout request even when the payout amount is 0.00.
		boolean isPayoutRequest = (payoutAmt.compareTo(BigDecimal.ZERO) > 0 || (game.getGameTxStatusCode() == GameTxStatus.COMPLETED));
		boolean isComplete = (game.getGameTxStatusCode() == GameTxStatus.COMPLETED);

		// Auto-complete is checked first, so it overrides every jackpot and amount condition
		// below.
		if(game.isAutoComplete())
		{
			if(isComplete)
			{
				pContext.setXTFlowType(XTFlowType.AUTO_COMPLETE_REVEAL);
			}
			else
			{
				pContext.setXTFlowType(XTFlowType.AUTO_COMPLETE_SCENARIO);
			}
		}
		// Power Bucks Flow
		else if(pbsJackpotWin || mjp2xJackpotWin || mlpJackpotWin)
		{
			// A jackpot of any of the three flagged types routes here. Completion and the presence
			// of a wager then pick one of four flows.
			if(isComplete)
			{
				if(isWagerRequest)
				{
					pContext.setXTFlowType(XTFlowType.POWERBUCKSJACKPOTWAGER);
				}
				else
				// Jackpot win without Wager
				{
					pContext.setXTFlowType(XTFlowType.POWERBUCKSJACKPOT);
				}
			}
			else if(isWagerRequest)
			{
				pContext.setXTFlowType(XTFlowType.POWERBUCKSJACKPOTPROGWAGER);
			}
			else
			{
				pContext.setXTFlowType(XTFlowType.POWERBUCKSJACKPOTPROG);
			}
		}
		else if(jpsJackpotFeed)
		{
			// no wager, no payout and no partial payout: default flow with jackpot feed
			if(!isWagerRequest && !isPayoutRequest && !isPartialPayout)
			{
				pContext.setXTFlowType(XTFlowType.DEFAULT_JPS_FEED);
			}
			else if(game.getIntegrationMode().equals(IntegrationModeEnum.XT2))
			{
				// In XT2 mode, a wager plus a payout without a partial payout is handled as one
				// combined step. A partial payout always goes to the payout feed flow, even when
				// there is also a wager.
				if(isWagerRequest && isPayoutRequest && !isPartialPayout)
				{
					pContext.setXTFlowType(XTFlowType.TWOSTEPWAGERPAYOUT_JPS_FEED);
				}
				else if(isPayoutRequest || isPartialPayout)
				{
					pContext.setXTFlowType(XTFlowType.TWOSTEPPAYOUT_JPS_FEED);
				}
				else if(isWagerRequest)
				{
					pContext.setXTFlowType(XTFlowType.TWOSTEPWAGER_JPS_FEED);
				}
			}
			else
			{
				// Any integration mode other than XT2 uses the single-step feed flow, whatever the
				// amounts.
				pContext.setXTFlowType(XTFlowType.ONESTEP_JPS_FEED);
			}
			
		}
		else if (wagerAmt.compareTo(BigDecimal.ZERO) > 0 || game.getGameTxStatusCode() == GameTxStatus.COMPLETED 
                || payoutAmt.compareTo(BigDecimal.ZERO) > 0)
		{
		    
			// Mega Jackpot flow.
			boolean jackpotWin = false;
			// This second scan counts only MegaJackpot entries that report a win, and it stops at
			// the first one.
			for(int i = 0; (jackpots != null) && (i < jackpots.length); i++)
			{
				IJackpot jackpot = jackpots[i];

				if(jackpot.getJackpotType().equals(JackpotTypeEnum.MegaJackpot) && jackpot.isWin())
				{
					jackpotWin = true;
					break;
				}
			}

			if(jackpotWin)
			{
				pContext.setXTFlowType(XTFlowType.JACKPOT);
			}
			else if(GameUtil.isTryModeAnonymousPlayer(game.getSkinCode(), game.getUniqueId()))
			{
				// Try-mode checks come after the MegaJackpot check, so a jackpot win takes
				// precedence. The anonymous try-mode check runs before the logged-in one.
				pContext.setXTFlowType(XTFlowType.TRY_MODE_ANONYMOUS);
			}
			else if(GameUtil.isTryModePlay(game.getSkinCode()))
			{
				pContext.setXTFlowType(XTFlowType.TRY_MODE_LOGGED_IN);
			}
			else if(jackpotType == JackpotTypeEnum.MustHitBy)
			{
				if(isWagerRequest)
				{
				    if (isComplete)
				    {
				        // For must-hit-by games, a wager arriving on a completed transaction is
				        // rejected instead of being given a flow.
				        throw new RGSManagerException("MHB game shouldn't end while there's wager!");
				    }
					pContext.setXTFlowType(XTFlowType.MHB_JACKPOT_WAGER_FEED);
				}
				else if(isPayoutRequest || isComplete)
				{
					// A must-hit-by transaction with no wager but a payout, or one that is
					// complete, settles through the two-step payout flow.
					pContext.setXTFlowType(XTFlowType.TWOSTEPPAYOUT);
				}
				else
				{
					pContext.setXTFlowType(XTFlowType.DEFAULT);
				}
			}
			else if(game.getIntegrationMode().equals(IntegrationModeEnum.XT2))
			{
				// Partial payout is tested first, so a wager combined with a partial payout goes
				// to TWOSTEPPAYOUT rather than TWOSTEPWAGERPAYOUT.
				if(isPartialPayout)
				{
					pContext.setXTFlowType(XTFlowType.TWOSTEPPAYOUT);
				}
				else if(wagerAmt.compareTo(BigDecimal.ZERO) > 0 && (payoutAmt.compareTo(BigDecimal.ZERO) > 0 || (game.getGameTxStatusCode() == GameTxStatus.COMPLETED)))
				{
					pContext.setXTFlowType(XTFlowType.TWOSTEPWAGERPAYOUT);
				}
				else if(payoutAmt.compareTo(BigDecimal.ZERO) > 0 || (game.getGameTxStatusCode() == GameTxStatus.COMPLETED))
				{
					pContext.setXTFlowType(XTFlowType.TWOSTEPPAYOUT);
				}
				else if(wagerAmt.compareTo(BigDecimal.ZERO) > 0)
				{
					pContext.setXTFlowType(XTFlowType.TWOSTEPWAGER);
				}
			}
			else
			{
				// Non-XT2 modes send every non-jackpot, non-try-mode, non-must-hit-by transaction
				// through the one-step flow.
				pContext.setXTFlowType(XTFlowType.ONESTEP);
			}
		}
		else
		{
			// Reached when no earlier branch applies and the wager and payout are both 0.00 on a
			// transaction that is not completed.
			pContext.setXTFlowType(XTFlowType.DEFAULT);
		}
		// Logs the chosen flow together with every flag that led to it, so the choice can be
		// traced from the log alone.
		LogFacade.logTrace(ProcessLogCategory.class, "XTFlow: %s, %s, JPS[PB.WIN:%s, MJP.WIN:%s, MLP.WIN:%s, FEED:%s], TXN[WAGER.REQ:%s, PAYOUT.REQ:%s, COMPLETE:%s], AUTO_COMPLETE:%s, PARTIAL_PAYOUT:%s", 
				pContext.getXTFlowType(), game.getIntegrationMode(), pbsJackpotWin, mjp2xJackpotWin, mlpJackpotWin, jpsJackpotFeed, isWagerRequest, isPayoutRequest, isComplete, game.isAutoComplete(), isPartialPayout);
	}
}
