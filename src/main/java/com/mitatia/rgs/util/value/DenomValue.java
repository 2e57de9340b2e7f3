package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A denomination: an amount in a currency.
 */
public class DenomValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public int mDenomId;
    public double mDenomAmount;
    public String mCurrencyCd;
}
