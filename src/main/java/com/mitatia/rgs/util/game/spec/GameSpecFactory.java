package com.mitatia.rgs.util.game.spec;

import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GameValue;

/**
 * Makes the game spec of a launch from the game data: the key is
 * <code>skinCode/softwareId/currencyCodeMinimumBet/clientType</code> (as <code>SKN1/200-1001-001/GBP0.1/FLSH</code>).
 */
public final class GameSpecFactory {

    private static final GameSpecFactory INSTANCE = new GameSpecFactory();

    private GameSpecFactory() {
    }

    public static GameSpecFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return the spec of the game of the software id at the denomination of the minimum bet, for the skin
     * @throws GameException if the key is malformed, or the skin has no such game or denomination
     */
    public IGameSpec getGameSpec(String key) throws GameException {
        String[] parts = key == null ? new String[0] : key.split("/");
        if (parts.length != 4 || parts[2].length() <= 3) {
            throw new GameException("Malformed game spec key " + key + ".");
        }
        String skinCode = parts[0];
        String softwareId = parts[1];
        String currencyCode = parts[2].substring(0, 3);
        double minimumBet;
        try {
            minimumBet = Double.parseDouble(parts[2].substring(3));
        } catch (NumberFormatException e) {
            throw new GameException("Malformed minimum bet in game spec key " + key + ".", e);
        }
        int modelId = DataManager.getInstance().getPaymodelId(softwareId);
        GameValue game = DataManager.getInstance().getGame(skinCode, modelId);
        if (game == null) {
            throw new GameException("Game " + softwareId + " is not enabled for skin " + skinCode + ".");
        }
        DenomValue denom = DataManager.getInstance().getDenom(skinCode, modelId, currencyCode, minimumBet);
        if (denom == null) {
            throw new GameException("No denomination " + currencyCode + minimumBet + " of game " + softwareId + " for skin " + skinCode + ".");
        }
        return new GameSpec(skinCode, modelId, softwareId, game.mGameFamilyCd, game.mGameName, game.mGameId, game.mGameName, denom.mDenomId,
            currencyCode, minimumBet, parts[3], game.mPrevStateLoadInd, game.mJackpotType, game.mGameType);
    }
}
