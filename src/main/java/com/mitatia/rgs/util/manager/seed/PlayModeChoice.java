package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>PlayModeChoice</tt> is how a player goes on playing: for real money, in try mode, or by
 * resuming the game in progress. The first two are the choices (buttons) offered when a player
 * protection limit is reached; the client sends the chosen one back by its name.
 */
public enum PlayModeChoice {
    REAL("real", 0),
    TRY("try", 1),
    GIP("gip", -1);

    private final String mCode;
    private final int mButtonIndex;

    PlayModeChoice(String code, int buttonIndex) {
        mCode = code;
        mButtonIndex = buttonIndex;
    }

    /**
     * @return the index of the choice's button in the play mode choice message, -1 for none
     */
    public int getButtonIndex() {
        return mButtonIndex;
    }

    /**
     * @param value a choice as the client sends it (its code or name, any case)
     * @return the choice, null when there is none of that name
     */
    public static PlayModeChoice fromString(String value) {
        for (PlayModeChoice choice : values()) {
            if (choice.mCode.equalsIgnoreCase(value) || choice.name().equalsIgnoreCase(value)) {
                return choice;
            }
        }
        return null;
    }
}
