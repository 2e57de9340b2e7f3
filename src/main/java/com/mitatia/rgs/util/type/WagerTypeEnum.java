package com.mitatia.rgs.util.type;

/**
 * The kind of a lottery wager: a bought ticket or a try (play-for-fun) ticket.
 */
public enum WagerTypeEnum {
    BUY, TRY;

    /**
     * @return the wager type named by the code (case-insensitive), or null if none is named
     */
    public static WagerTypeEnum fromString(String code) {
        for (WagerTypeEnum value : values()) {
            if (value.name().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
}
