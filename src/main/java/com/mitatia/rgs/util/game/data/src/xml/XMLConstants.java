package com.mitatia.rgs.util.game.data.src.xml;

/**
 * The names of the local game data file (the game data read from XML instead of the database) and its elements.
 */
public interface XMLConstants {

    String kLocalGameDataFile = "localgamedata.xml";

    String kSkins = "skins";
    String kSkin = "skin";
    String kSkinCode = "skincode";
    String kNSCode = "nscode";
    String kChannels = "channels";

    String kGames = "games";
    String kGame = "game";
    String kGameId = "gameid";
    String kGameName = "gamename";
    String kGameType = "gametype";
    String kGameWidth = "gamewidth";
    String kGameHeight = "gameheight";
    String kMeterWidth = "meterwidth";
    String kMeterHeight = "meterheight";

    String kDenoms = "denoms";
    String kDenom = "denom";
    String kDenomId = "denomid";
    String kCurrencyCode = "currencycode";
    String kDenomAmount = "amount";

    String kSelections = "selections";
    String kSelection = "selection";
    String kSoftwareId = "softwareid";
    String kTypes = "types";
    String kType = "type";
    String kPresentation = "presentation";
    String kTechnology = "technology";
}
