package com.mitatia.rgs.util.type;

/**
 * The type of a game, by the code of the game's type column.
 */
public enum GameTypeEnum {
    SLOT, TABLE, LOTTERY;

    /**
     * @return the game type named by the code (case-insensitive), or null if none is named
     */
    public static GameTypeEnum fromString(String code) {
        for (GameTypeEnum value : values()) {
            if (value.name().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
}
