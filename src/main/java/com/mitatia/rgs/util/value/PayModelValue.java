package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A pay model of a game: its software id, the lottery reveal it plays and its hold percentages.
 */
public class PayModelValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mPaylines;
    public double mHibetHoldPct;
    public double mLobetHoldPct;
    public int mRevealId;
    public int mRevealVersionId;
}
