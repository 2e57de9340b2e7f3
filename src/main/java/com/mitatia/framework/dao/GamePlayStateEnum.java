package com.mitatia.framework.dao;

/**
 * The game play state of the platform, as the game management session keeps it (enable game play
 * indicator Y or N).
 */
public enum GamePlayStateEnum {
    ENABLED("Y"),
    DISABLED("N");

    private final String mCode;

    GamePlayStateEnum(String code) {
        mCode = code;
    }

    /**
     * @param code the stored indicator
     * @return the state of that indicator, null for an unknown one
     */
    public static GamePlayStateEnum getGamePlayStateEnum(String code) {
        for (GamePlayStateEnum state : values()) {
            if (state.mCode.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return state;
            }
        }
        return null;
    }
}
