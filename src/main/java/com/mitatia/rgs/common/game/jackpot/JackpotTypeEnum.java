package com.mitatia.rgs.common.game.jackpot;

/**
 * The kinds of jackpot a game can take part in, as the game data names them (column <code>jackpot_type</code>
 * of a game: <code>MJP</code>, <code>MJP2X</code>, <code>PBS</code>, <code>MLP</code>, <code>MHB</code>).
 */
public enum JackpotTypeEnum
{
    MegaJackpot("MJP"),
    MegaJackpot2X("MJP2X"),
    PowerBucks("PBS"),
    MLP("MLP"),
    MustHitBy("MHB");

    private final String mDBString;

    private JackpotTypeEnum(String dbString)
    {
        mDBString = dbString;
    }

    /**
     * @param dbString the jackpot type of the game data (its code, or the constant's name; case ignored)
     * @return the jackpot type, null for a game without a jackpot (no code) or an unknown code
     */
    public static JackpotTypeEnum fromDBString(String dbString)
    {
        if (dbString == null)
        {
            return null;
        }
        String code = dbString.trim();
        for (JackpotTypeEnum type : values())
        {
            if (type.mDBString.equalsIgnoreCase(code) || type.name().equalsIgnoreCase(code))
            {
                return type;
            }
        }
        return null;
    }
}
