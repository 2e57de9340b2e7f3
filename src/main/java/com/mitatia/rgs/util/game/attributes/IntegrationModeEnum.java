package com.mitatia.rgs.util.game.attributes;

/**
 * How the operator's system (NS) is integrated for a skin: the one-step or two-step transfer wallet (XT1, XT2)
 * or the MX mode.
 */
public enum IntegrationModeEnum {
    XT1, XT2, MX;

    /**
     * @return true for the transfer (XT) modes
     */
    public boolean isXT() {
        return this == XT1 || this == XT2;
    }

    /**
     * @return the code of the mode in the database
     */
    public String dbCode() {
        return name();
    }

    /**
     * @return the mode named by the code (case-insensitive), or null if the code is blank or names none
     */
    public static IntegrationModeEnum fromString(String code) {
        for (IntegrationModeEnum value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return null;
    }
}
