package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A currency a game can be played in.
 */
public class CurrencyValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mCurrencyCd;
}
