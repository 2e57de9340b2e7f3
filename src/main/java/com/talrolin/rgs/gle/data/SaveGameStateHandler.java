package com.talrolin.rgs.gle.data;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.common.session.ns.NSClient;
import com.mitatia.rgs.common.session.ns.NSResponse;
import com.mitatia.rgs.util.manager.seed.GameTxMode;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.manager.seed.XTFlowType;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rules of saving a game event, and its XT (external transaction) transfer: the wager and the win of the event go
 * to the operator's network server (NS) as the XT flow of the event says (see XTProcess): in one step (one
 * <code>transfer</code> of both), in two steps (a <code>wager</code>, then a <code>payout</code>), or not at all.
 * The NS does a transfer once per transaction id, so that a transfer whose answer was lost can be sent again.
 */
public class SaveGameStateHandler
{
    /** The NS's error number of a wager beyond the player's balance. */
    public static final int NS_INSUFFICIENT_FUNDS = 1003;

    /** The GLE's error number of a wager that the NS refused for lack of funds (XTPlayProcessor answers it). */
    public static final int XT_INSUFFICIENT_FUNDS = 1601;

    /**
     * @param txnId the database id of the game transaction the event belongs to, 0 for a new one
     * @return INSERT for the first event of a game transaction, UPDATE for the next ones
     */
    public static GameTxMode getSaveMode(long txnId)
    {
        return txnId > 0 ? GameTxMode.UPDATE : GameTxMode.INSERT;
    }

    /**
     * @param pending the wager the event leaves pending
     * @return IN_PROGRESS while a wager is pending, else COMPLETED
     */
    public static GameTxStatus getGameStatus(double pending)
    {
        return pending > 0 ? GameTxStatus.IN_PROGRESS : GameTxStatus.COMPLETED;
    }

    /**
     * @return true when the flow moves money at the NS
     */
    public static boolean isTransfer(XTFlowType flow)
    {
        return flow != null && flow != XTFlowType.DEFAULT && flow != XTFlowType.DEFAULT_JPS_FEED
                && flow != XTFlowType.TRY_MODE_ANONYMOUS && flow != XTFlowType.TRY_MODE_LOGGED_IN;
    }

    /**
     * Sends the wager and the win of an event to the NS as its flow says.
     *
     * @param nsCode the operator
     * @param player the NS request values of the player (skincode, uniqueid, securetoken, ...)
     * @param flow the XT flow of the event
     * @param wager the wager, in the currency
     * @param payout the win, in the currency
     * @param nsTxnId the NS transaction id of the event
     * @return the player's balances after it, by name; null when nothing was sent
     * @throws ProcessorException when the NS cannot be reached: the transfer is then unknown
     * @throws BusinessGLERtException when the NS refuses the transfer (number 1601 for insufficient funds)
     */
    public static Map<String, BigDecimal> transfer(String nsCode, Map<String, String> player, XTFlowType flow,
            BigDecimal wager, BigDecimal payout, String nsTxnId) throws ProcessorException
    {
        if (!isTransfer(flow))
        {
            return null;
        }
        NSResponse answer;
        switch (flow)
        {
            case TWOSTEPWAGER:
            case TWOSTEPWAGER_JPS_FEED:
            case MHB_JACKPOT_WAGER_FEED:
            case POWERBUCKSJACKPOTPROGWAGER:
                answer = send(nsCode, player, "wager", "amount", wager, null, null, nsTxnId + "W");
                break;
            case TWOSTEPPAYOUT:
            case TWOSTEPPAYOUT_JPS_FEED:
            case POWERBUCKSJACKPOT:
            case POWERBUCKSJACKPOTPROG:
            case AUTO_COMPLETE_REVEAL:
                answer = send(nsCode, player, "payout", "amount", payout, null, null, nsTxnId + "P");
                break;
            case TWOSTEPWAGERPAYOUT:
            case TWOSTEPWAGERPAYOUT_JPS_FEED:
            case POWERBUCKSJACKPOTWAGER:
                send(nsCode, player, "wager", "amount", wager, null, null, nsTxnId + "W");
                answer = send(nsCode, player, "payout", "amount", payout, null, null, nsTxnId + "P");
                break;
            default:
                answer = send(nsCode, player, "transfer", "wageramount", wager, "payoutamount", payout, nsTxnId);
                break;
        }
        return answer.getBalances();
    }

    private static NSResponse send(String nsCode, Map<String, String> player, String action, String name,
            BigDecimal amount, String name2, BigDecimal amount2, String nsTxnId) throws ProcessorException
    {
        Map<String, String> parameters = new LinkedHashMap<String, String>(player);
        parameters.put("txnid", nsTxnId);
        parameters.put(name, amount(amount));
        if (name2 != null)
        {
            parameters.put(name2, amount(amount2));
        }
        NSResponse answer = NSClient.getInstance().call(nsCode, action, parameters);
        if (!answer.isSuccess())
        {
            LogFacade.logBusinessError(SaveGameStateHandler.class, "NS refused %s %s [skinCode: %s uniqueId: %s]: %s %s",
                    action, nsTxnId, player.get("skincode"), player.get("uniqueid"), answer.getErrorCode(),
                    answer.getErrorMessage());
            int number = answer.getErrorCode() == NS_INSUFFICIENT_FUNDS ? XT_INSUFFICIENT_FUNDS : answer.getErrorCode();
            throw new BusinessGLERtException(ExceptionModuleEnum.NS, number, StringUtils.format(false,
                    "The NS refused the %s %s [skinCode: %s uniqueId: %s]: %s", action, nsTxnId,
                    player.get("skincode"), player.get("uniqueid"), answer.getErrorMessage()));
        }
        LogFacade.logDebug(SaveGameStateHandler.class, "NS %s %s done: %s", action, nsTxnId, answer.getBalances());
        return answer;
    }

    private static String amount(BigDecimal amount)
    {
        return (amount == null ? BigDecimal.ZERO : amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
