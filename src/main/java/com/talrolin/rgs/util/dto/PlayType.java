package com.talrolin.rgs.util.dto;

/**
 * The kind of a lottery wager: bought with money or tried for free.
 */
public enum PlayType {
    BUY,
    TRY
}
