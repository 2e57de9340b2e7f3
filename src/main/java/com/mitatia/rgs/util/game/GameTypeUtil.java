/*
 * Classifies a game as lottery, slot or table by converting its type code with
 * GameTypeEnum.fromString and comparing the result. The overloads that take a GameValue or
 * GameParams read the code from that object first.
 */
package com.mitatia.rgs.util.game;

import com.mitatia.rgs.util.type.GameTypeEnum;
import com.mitatia.rgs.util.value.GameValue;
import com.talrolin.rgs.gle.params.GameParams;

/**
 * Tells the type of a game (slot, table, lottery) from its game type code.
 */
public final class GameTypeUtil {

    private GameTypeUtil() {
    }

    public static boolean isLotteryGame(String gameType) {
        return GameTypeEnum.fromString(gameType) == GameTypeEnum.LOTTERY;
    }

    public static boolean isLotteryGame(GameValue game) {
        // A null game gives false here instead of reaching the string overload.
        return game != null && isLotteryGame(game.mGameType);
    }

    public static boolean isLotteryGame(GameParams gameParams) {
        return gameParams != null && isLotteryGame(gameParams.getGameType());
    }

    public static boolean isSlotGame(GameValue game) {
        // Converts the code directly, since no string overload for slots is defined here.
        return game != null && GameTypeEnum.fromString(game.mGameType) == GameTypeEnum.SLOT;
    }

    public static boolean isTableGame(String gameType) {
        return GameTypeEnum.fromString(gameType) == GameTypeEnum.TABLE;
    }
}
