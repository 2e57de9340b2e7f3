package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * The settings of a currency for a skin.
 */
public class SkinCurrencyValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public double mAwardCapAmt;
}
