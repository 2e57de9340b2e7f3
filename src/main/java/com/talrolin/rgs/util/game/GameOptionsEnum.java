package com.talrolin.rgs.util.game;

import java.util.ArrayList;
import java.util.List;

/**
 * The options a game is configured with (the game's options column: names separated by commas).
 */
public enum GameOptionsEnum {
    /** The game takes side bets. */
    sidebet;

    /**
     * @return the options named in the text (case ignored, unknown names skipped); empty for null
     */
    public static List<GameOptionsEnum> parseGameOptions(String options) {
        List<GameOptionsEnum> list = new ArrayList<GameOptionsEnum>();
        if (options == null) {
            return list;
        }
        for (String name : options.split("[,;|\\s]+")) {
            for (GameOptionsEnum option : values()) {
                if (option.name().equalsIgnoreCase(name) && !list.contains(option)) {
                    list.add(option);
                }
            }
        }
        return list;
    }
}
