package com.talrolin.rgs.util.threadlocal;

import com.talrolin.rgs.util.dto.WagerDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * The lottery wager responses received during the current request, by RNG transaction id: a wager in
 * reconciliation is answered from here instead of being posted to the ODE again.
 */
public final class WFSWagerResponseThreadLocal {

    private static final ThreadLocal<Map<String, WagerDTO>> WAGERS = ThreadLocal.withInitial(HashMap::new);

    private WFSWagerResponseThreadLocal() {
    }

    /**
     * @return the wager response of the transaction, or null
     */
    public static WagerDTO getWagerDto(String rngTxnId) {
        return WAGERS.get().get(rngTxnId);
    }

    /**
     * Keeps (null: removes) the wager response of the transaction.
     */
    public static void setWagerDto(String rngTxnId, WagerDTO wagerDto) {
        if (wagerDto == null) {
            WAGERS.get().remove(rngTxnId);
        } else {
            WAGERS.get().put(rngTxnId, wagerDto);
        }
    }
}
