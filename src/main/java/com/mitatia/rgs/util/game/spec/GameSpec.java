/*
 * Holds a game spec as an IDataNode and reads each property from it on every call. One constructor
 * wraps a node that the caller already has. The others build a TreeDataNode of fourteen constant
 * accessors under lower-case names, the same names that the getters read back. String properties
 * go through string() with a null default and int properties through integer() with a 0 default,
 * so an absent accessor gives null or 0. A DataException from the node becomes an
 * IllegalStateException that names the property.
 */
package com.mitatia.rgs.util.game.spec;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeDataNode;

/**
 * A game spec held in a data node of constant accessors (see {@link IGameSpec#getDataNode()}).
 */
public class GameSpec implements IGameSpec {

    /**
     * Set once by a constructor and never replaced; every getter reads through it, so a wrapped
     * node's current values are what the getters return.
     */
    private final IDataNode mNode;

    /**
     * A spec over a data node of the spec's accessors; a missing accessor reads as empty (null, 0).
     */
    public GameSpec(IDataNode node) {
        mNode = node;
    }

    public GameSpec(String skinCode, int modelId, String softwareId, String familyId, String gameTitle, int gameId, String gameName,
        int denomId, String currencyCode, double minimumBet, String clientType, String prevStateLoadInd) {
        // Passes null for the jackpot type and game type, the two values that only the
        // package-private constructor takes.
        this(skinCode, modelId, softwareId, familyId, gameTitle, gameId, gameName, denomId, currencyCode, minimumBet, clientType,
            prevStateLoadInd, null, null);
    }

    GameSpec(String skinCode, int modelId, String softwareId, String familyId, String gameTitle, int gameId, String gameName,
        int denomId, String currencyCode, double minimumBet, String clientType, String prevStateLoadInd, String jackpotType,
        String gameType) {
        TreeDataNode node = new TreeDataNode();
        // A DataException from adding any accessor aborts construction with an
        // IllegalStateException that names the software id, so no half-built spec is returned.
        try {
            node.addAccessor("softwareid", ConstantAccessorFactory.newAccessor(softwareId));
            node.addAccessor("skincode", ConstantAccessorFactory.newAccessor(skinCode));
            node.addAccessor("modelid", ConstantAccessorFactory.newAccessor(modelId));
            node.addAccessor("denomid", ConstantAccessorFactory.newAccessor(denomId));
            // The familyid and gametitle accessors are read by no getter of this class; they are
            // reachable only through getDataNode.
            node.addAccessor("familyid", ConstantAccessorFactory.newAccessor(familyId));
            node.addAccessor("gametitle", ConstantAccessorFactory.newAccessor(gameTitle));
            node.addAccessor("gameid", ConstantAccessorFactory.newAccessor(gameId));
            node.addAccessor("gamename", ConstantAccessorFactory.newAccessor(gameName));
            node.addAccessor("currencycode", ConstantAccessorFactory.newAccessor(currencyCode));
            node.addAccessor("minimumbet", ConstantAccessorFactory.newAccessor(minimumBet));
            node.addAccessor("clienttype", ConstantAccessorFactory.newAccessor(clientType));
            node.addAccessor("prevstateloadind", ConstantAccessorFactory.newAccessor(prevStateLoadInd));
            node.addAccessor("jackpottype", ConstantAccessorFactory.newAccessor(jackpotType));
            node.addAccessor("gametype", ConstantAccessorFactory.newAccessor(gameType));
        } catch (DataException e) {
            throw new IllegalStateException("Cannot build the game spec of " + softwareId, e);
        }
        mNode = node;
    }

    @Override
    public IDataNode getDataNode() {
        return mNode;
    }

    @Override
    public String getSkinCode() {
        return string("skincode");
    }

    @Override
    public String getSoftwareId() {
        return string("softwareid");
    }

    @Override
    public int getModelId() {
        return integer("modelid");
    }

    @Override
    public int getGameId() {
        return integer("gameid");
    }

    @Override
    public String getGameName() {
        return string("gamename");
    }

    @Override
    public int getDenomId() {
        return integer("denomid");
    }

    @Override
    public double getMinimumBet() {
        try {
            // Follows the same pattern as integer() but for a double: an absent minimumbet reads
            // as 0, and a DataException names the property.
            return mNode.getDouble("minimumbet", 0);
        } catch (DataException e) {
            throw new IllegalStateException("Bad minimumbet in the game spec", e);
        }
    }

    @Override
    public String getGamePresType() {
        // The presentation type is the value stored under clienttype, which the long constructor
        // fills from its clientType argument.
        return string("clienttype");
    }

    @Override
    public boolean isLoadPrevState() {
        // The match on Y ignores case, so y and Y both give true; N, any other text or a null
        // value gives false.
        return "Y".equalsIgnoreCase(string("prevstateloadind"));
    }

    @Override
    public String getJackpotType() {
        return string("jackpottype");
    }

    @Override
    public String getGameType() {
        return string("gametype");
    }

    private String string(String name) {
        try {
            return mNode.getString(name, null);
        } catch (DataException e) {
            throw new IllegalStateException("Bad " + name + " in the game spec", e);
        }
    }

    private int integer(String name) {
        try {
            return mNode.getInt(name, 0);
        } catch (DataException e) {
            throw new IllegalStateException("Bad " + name + " in the game spec", e);
        }
    }
}
