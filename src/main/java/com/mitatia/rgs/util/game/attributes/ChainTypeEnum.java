package com.mitatia.rgs.util.game.attributes;

/**
 * The type of processor chain a player's requests run through; the chain's Spring bean name is built from it (METHOD_CHAINTYPE...).
 */
public enum ChainTypeEnum {
    DEFAULT, FREEPLAY, LOTTERY;

    /**
     * @return the value named by the code (case-insensitive), or null if the code is blank or names none
     */
    public static ChainTypeEnum fromString(String code) {
        for (ChainTypeEnum value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return null;
    }
}
