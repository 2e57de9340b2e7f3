package com.mitatia.rgs.common.tools.game.menu;

import com.mitatia.rgs.util.exception.GameException;

/**
 * A source of the game menu: the HTML list of a skin's games, with the links that open each denomination
 * of a game for a player.
 */
public interface IGameMenuProcessor {

    /**
     * @param urls            the game page URLs: [0] of the legacy games, [1] of the IXF games
     * @param uniqueId        the player
     * @param nsCode          the operator
     * @param skinCode        the skin
     * @param secureString    the player's secure token
     * @param countryCode     the player's country
     * @param currencyCode    the player's currency, null to look it up
     * @param languageCode    the language
     * @param integrationMode the integration mode
     * @param channel         the channel
     * @param cashUrl         the link template of the real money games
     * @param freeUrl         the link template of the free play (FPY) games
     * @param defCashUrl      the default link template of the real money games
     * @return the menu's HTML
     * @throws GameException when the games cannot be read
     */
    String generateGameMenu(String[] urls, String uniqueId, String nsCode, String skinCode, String secureString,
            String countryCode, String currencyCode, String languageCode, String integrationMode, String channel,
            String cashUrl, String freeUrl, String defCashUrl) throws GameException;
}
