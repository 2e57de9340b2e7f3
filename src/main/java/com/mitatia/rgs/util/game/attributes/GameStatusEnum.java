package com.mitatia.rgs.util.game.attributes;

/**
 * The status of a lottery game: before its launch (Prelaunch) or suspended; an active game has no status.
 */
public enum GameStatusEnum {
    Prelaunch, Suspended;

    /**
     * @return the value named by the code (case-insensitive), or null if the code is blank or names none
     */
    public static GameStatusEnum fromString(String code) {
        for (GameStatusEnum value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return null;
    }
}
