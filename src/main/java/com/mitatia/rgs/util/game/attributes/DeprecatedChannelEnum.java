package com.mitatia.rgs.util.game.attributes;

/**
 * The channel of the old launch parameters, from before a launch named its technology.
 * ChanPresTechOldNewMapper maps it to the new channel, presentation and technology.
 */
public enum DeprecatedChannelEnum {
    INT, MOB;

    /**
     * @return the channel named by the code (case-insensitive), or INT if the code is blank or names none
     */
    public static DeprecatedChannelEnum getDefaultIfNull(String code) {
        for (DeprecatedChannelEnum value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return INT;
    }
}
