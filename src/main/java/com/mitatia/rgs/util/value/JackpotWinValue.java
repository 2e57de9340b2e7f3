package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A jackpot win of a game transaction.
 */
public class JackpotWinValue implements IValueObject {
    private static final long serialVersionUID = 1L;
}
