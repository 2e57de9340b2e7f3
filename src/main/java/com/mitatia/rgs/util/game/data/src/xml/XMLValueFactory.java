/*
 * Builds value objects from the local game data file, which is parsed once on first use and kept
 * in the shared singleton. Each create method walks list elements through children, picks one skin
 * or game by text match through find, and reads fields by name. A DataException from reading is
 * rethrown as a GameException. createSelectionList resolves each selection's denomination ids
 * against createDenoms. createGamePresentationValue first checks the skin's channels through
 * createChannels, then sizes each matching type from createGameValue.
 */
package com.mitatia.rgs.util.game.data.src.xml;

import com.mitatia.framework.collections.IListMultiMap;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.util.ResourceLocatorUtil;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.value.ChannelValue;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes value objects from the local game data file (localgamedata.xml): its skins, games, denominations and the
 * selections (a game of a skin with its presentation types and denominations).
 */
public final class XMLValueFactory implements XMLConstants {

    /**
     * getInstance returns this same object, so every caller shares one parsed file.
     */
    public static final XMLValueFactory gInstance = new XMLValueFactory();

    /**
     * Set lazily by gameData and read by every create method; nothing here clears it, so edits to
     * the file after the first read are not seen.
     */
    private IDataNode mGameData;

    private XMLValueFactory() {
    }

    public static XMLValueFactory getInstance() {
        return gInstance;
    }

    /**
     * @return all denominations of the file
     */
    public Collection<DenomValue> createDenoms() throws GameException {
        try {
            List<DenomValue> denoms = new ArrayList<DenomValue>();
            // If the file has no denoms element, children returns an empty list and so does this
            // method.
            for (IDataNode node : children(gameData(), kDenoms, kDenom)) {
                DenomValue denom = new DenomValue();
                denom.mDenomId = node.getInt(kDenomId);
                denom.mCurrencyCd = node.getString(kCurrencyCode);
                denom.mDenomAmount = node.getDouble(kDenomAmount);
                denoms.add(denom);
            }
            return denoms;
        } catch (DataException e) {
            throw new GameException(e);
        }
    }

    /**
     * @return the selections: gameid, softwareid, skincode, and denoms (the selection's denominations by id)
     */
    public Collection<Map<String, Object>> createSelectionList() throws GameException {
        try {
            // Indexes every denomination by id; if two share an id, the later one wins.
            Map<Integer, DenomValue> allDenoms = new HashMap<Integer, DenomValue>();
            for (DenomValue denom : createDenoms()) {
                allDenoms.put(denom.mDenomId, denom);
            }
            List<Map<String, Object>> selections = new ArrayList<Map<String, Object>>();
            for (IDataNode node : children(gameData(), kSelections, kSelection)) {
                Map<String, Object> selection = new HashMap<String, Object>();
                selection.put(kGameId, node.getInt(kGameId));
                selection.put(kSoftwareId, node.getString(kSoftwareId));
                selection.put(kSkinCode, node.getString(kSkinCode));
                HashMap<Integer, DenomValue> denoms = new HashMap<Integer, DenomValue>();
                // A selection without its own denoms element ends up with an empty map.
                for (IDataNode denomNode : children(node, kDenoms, kDenom)) {
                    int denomId = denomNode.getInt(kDenomId);
                    // Ids that are not among the file's denominations are skipped silently; with
                    // file denominations 1 and 2 and a selection listing 2 and 5, the map holds
                    // only 2.
                    if (allDenoms.containsKey(denomId)) {
                        denoms.put(denomId, allDenoms.get(denomId));
                    }
                }
                selection.put(kDenoms, denoms);
                selections.add(selection);
            }
            return selections;
        } catch (DataException e) {
            throw new GameException(e);
        }
    }

    /**
     * @return the game
     * @throws GameException if the file has no such game
     */
    public GameValue createGameValue(Integer gameId) throws GameException {
        try {
            // Ids are compared as text, so a game written with gameid 07 does not match 7, and
            // find throws.
            IDataNode node = find(children(gameData(), kGames, kGame), kGameId, String.valueOf(gameId));
            GameValue game = new GameValue();
            game.mGameId = node.getInt(kGameId);
            game.mGameName = node.getString(kGameName);
            // Type and sizes are optional: a missing type stays null and a missing size reads as
            // 0.
            game.mGameType = node.getString(kGameType, null);
            game.mGameWidthPixels = node.getInt(kGameWidth, 0);
            game.mGameHeightPixels = node.getInt(kGameHeight, 0);
            game.mMeterWidthPixels = node.getInt(kMeterWidth, 0);
            game.mMeterHeightPixels = node.getInt(kMeterHeight, 0);
            return game;
        } catch (DataException e) {
            throw new GameException(e);
        }
    }

    /**
     * @return the skin
     * @throws GameException if the file has no such skin
     */
    public SkinValue createSkin(String skinCode) throws GameException {
        try {
            // find throws a GameException when no skin has this code.
            IDataNode node = find(children(gameData(), kSkins, kSkin), kSkinCode, skinCode);
            SkinValue skin = new SkinValue();
            skin.mSkinCd = node.getString(kSkinCode);
            skin.mOperatorCd = node.getString(kNSCode);
            return skin;
        } catch (DataException e) {
            throw new GameException(e);
        }
    }

    /**
     * @return the channels of the skin (its comma separated channels value)
     */
    public Collection<ChannelValue> createChannels(String skinCode) throws GameException {
        try {
            IDataNode node = find(children(gameData(), kSkins, kSkin), kSkinCode, skinCode);
            List<ChannelValue> channels = new ArrayList<ChannelValue>();
            // Splits on commas, trims each code and drops blank ones, so "INT, ,MOB" gives INT and
            // MOB.
            for (String code : node.getString(kChannels, "").split(",")) {
                if (!code.trim().isEmpty()) {
                    ChannelValue channel = new ChannelValue();
                    channel.mCode = code.trim();
                    channels.add(channel);
                }
            }
            return channels;
        } catch (DataException e) {
            throw new GameException(e);
        }
    }

    /**
     * @return the presentations of the game for the skin on the channel in the presentation type: one per technology of
     *         the selection's types of that presentation (FLSH if a type names none), sized as the game
     */
    public Collection<GamePresentationValue> createGamePresentationValue(String skinCode, String channelCode, int gameId,
        String presentationType) throws GameException {
        List<GamePresentationValue> presentations = new ArrayList<GamePresentationValue>();
        boolean onChannel = false;
        // The match is exact and case-sensitive; createChannels throws if the skin is not in the
        // file.
        for (ChannelValue channel : createChannels(skinCode)) {
            onChannel |= channel.mCode.equals(channelCode);
        }
        // A skin without the channel returns an empty list before the game is looked up, so a
        // missing game is not reported in that case.
        if (!onChannel) {
            return presentations;
        }
        try {
            // Throws if the game is missing; its sizes are copied into each presentation built
            // below.
            GameValue game = createGameValue(gameId);
            for (IDataNode selection : children(gameData(), kSelections, kSelection)) {
                // Only selections of this skin and game are used; several matching selections each
                // add their presentations.
                if (!skinCode.equals(selection.getString(kSkinCode)) || selection.getInt(kGameId) != gameId) {
                    continue;
                }
                for (IDataNode type : children(selection, kTypes, kType)) {
                    // A type without a presentation element gets null and never matches; the
                    // comparison is exact and case-sensitive.
                    if (presentationType.equals(type.getString(kPresentation, null))) {
                        GamePresentationValue presentation = new GamePresentationValue();
                        // One presentation per matching type, so a game with FLSH and HTML types
                        // of this presentation yields two entries.
                        presentation.mTechCode = type.getString(kTechnology, "FLSH");
                        presentation.mGameWidthPixels = game.mGameWidthPixels;
                        presentation.mGameHeightPixels = game.mGameHeightPixels;
                        presentation.mMeterWidthPixels = game.mMeterWidthPixels;
                        presentation.mMeterHeightPixels = game.mMeterHeightPixels;
                        presentations.add(presentation);
                    }
                }
            }
            return presentations;
        } catch (DataException e) {
            throw new GameException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls parse the file only once; after a failed parse
     * the field stays null and the next call tries again.
     */
    private synchronized IDataNode gameData() throws GameException {
        if (mGameData == null) {
            try {
                mGameData = XMLToDataNode.gStandardParser.parseFile(ResourceLocatorUtil.getResourcePath(kLocalGameDataFile));
            } catch (Exception e) {
                throw new GameException("Cannot read " + kLocalGameDataFile + ".", e);
            }
        }
        return mGameData;
    }

    /**
     * @return the child nodes named child of the node's child named list
     */
    private static List<IDataNode> children(IDataNode node, String list, String child) {
        List<IDataNode> nodes = new ArrayList<IDataNode>();
        // A missing list element gives an empty list instead of an error.
        IDataNode listNode = node.getChild(list);
        if (listNode != null) {
            IListMultiMap items = listNode.getChildren(child);
            // Copies the multimap's entries by index into a plain list so callers can iterate it.
            for (int i = 0; i < items.size(); i++) {
                nodes.add((IDataNode) items.get(i));
            }
        }
        return nodes;
    }

    private static IDataNode find(List<IDataNode> nodes, String name, String value) throws DataException, GameException {
        for (IDataNode node : nodes) {
            // Nodes without the field read as null and are skipped; a null value never matches, so
            // the search ends in the exception below.
            if (value != null && value.equals(node.getString(name, null))) {
                return node;
            }
        }
        // The message names the field and the value searched for, for example "No gameid 7 in
        // localgamedata.xml.".
        throw new GameException("No " + name + " " + value + " in " + kLocalGameDataFile + ".");
    }
}
