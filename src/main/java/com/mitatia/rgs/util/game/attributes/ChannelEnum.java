package com.mitatia.rgs.util.game.attributes;

/**
 * The channel a game is played through: internet (INT) or mobile (MOB).
 */
public enum ChannelEnum {
    INT, MOB;

    /**
     * @return the value named by the code (case-insensitive), or null if the code is blank or names none
     */
    public static ChannelEnum fromString(String code) {
        for (ChannelEnum value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the value named by the code, or INT if the code is blank or names none
     */
    public static ChannelEnum getDefaultIfNull(String code) {
        return getDefaultIfNull(fromString(code));
    }

    /**
     * @return the value, or INT if it is null
     */
    public static ChannelEnum getDefaultIfNull(ChannelEnum value) {
        return value == null ? INT : value;
    }

    /**
     * @return the code of the value, or null for none
     */
    public static String getString(ChannelEnum value) {
        return value == null ? null : value.name();
    }
}
