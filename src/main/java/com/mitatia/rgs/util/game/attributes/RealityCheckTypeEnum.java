package com.mitatia.rgs.util.game.attributes;

/**
 * The player's choice on a reality check: continue or exit.
 */
public enum RealityCheckTypeEnum {
    CONTINUE, EXIT;

    /**
     * @return the value named by the code (case-insensitive), or null if the code is blank or names none
     */
    public static RealityCheckTypeEnum fromString(String code) {
        for (RealityCheckTypeEnum value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return null;
    }
}
