package com.mitatia.rgs.util.type;

/**
 * The spin type stored with a player session of a try-mode play: A for an anonymous player, L for a logged-in one.
 */
public enum SpinTypeEnum {
    A, L;

    /**
     * @return the code of the spin type, or null for none
     */
    public static String getString(SpinTypeEnum spinType) {
        return spinType == null ? null : spinType.name();
    }
}
