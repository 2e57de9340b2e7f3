package com.mitatia.rgs.cash.game.params;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.game.params.IParams;

/**
 * The configuration parameters of a cash game: given directly, or read from a configuration node (see
 * {@link CashFileParams}) holding <code>CurrencyCode</code>, <code>MinimumBet</code>, <code>MaximumBet</code> and
 * <code>DenomAmount</code>.
 */
public class Params implements IParams {

    public static final String kCurrencyCode = "CurrencyCode";
    public static final String kMinimumBet = "MinimumBet";
    public static final String kMaximumBet = "MaximumBet";
    public static final String kDenomAmount = "DenomAmount";

    private final String mCurrencyCode;
    private final double mMinimumBet;
    private final double mMaximumBet;
    private final double mDenomAmount;

    public Params(String currencyCode, double minimumBet, double maximumBet, double denomAmount) {
        mCurrencyCode = currencyCode;
        mMinimumBet = minimumBet;
        mMaximumBet = maximumBet;
        mDenomAmount = denomAmount;
    }

    /**
     * @param configNode the configuration node
     * @throws DataException if a parameter is missing or not a number
     */
    public Params(IDataNode configNode) throws DataException {
        this(configNode.getString(kCurrencyCode), configNode.getDouble(kMinimumBet),
                configNode.getDouble(kMaximumBet), configNode.getDouble(kDenomAmount));
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public double getMinCoin() {
        return mMinimumBet;
    }

    public double getMaxCoin() {
        return mMaximumBet;
    }

    public double getConversion() {
        return mDenomAmount;
    }

    @Override
    public String toString() {
        return "Params [currencyCode=" + mCurrencyCode + ", minimumBet=" + mMinimumBet + ", maximumBet=" + mMaximumBet
                + ", denomAmount=" + mDenomAmount + "]";
    }
}
