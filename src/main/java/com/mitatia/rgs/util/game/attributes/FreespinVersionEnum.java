package com.mitatia.rgs.util.game.attributes;

/**
 * The free spin version of a skin; OFFER_FREESPIN is the offer-based (promotional) free spin.
 */
public enum FreespinVersionEnum {
    OFFER_FREESPIN;
}
