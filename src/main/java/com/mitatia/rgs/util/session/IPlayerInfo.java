package com.mitatia.rgs.util.session;

import com.mitatia.framework.data.customnode.CustomCommNode;
import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitInfo;
import com.mitatia.rgs.util.session.limits.ILimitStrategy;

import java.math.BigDecimal;
import java.util.Map;

/**
 * <tt>IPlayerInfo</tt> is a player's session as the game engine and the params builders see it.
 */
public interface IPlayerInfo {

    int getPlayerId();

    String getUniqueId();

    String getNSCode();

    String getSkinCode();

    String getCountryCode();

    String getCurrencyCode();

    String getLanguage();

    long getSessionId();

    String getHttpSessionId();

    String getSecureToken();

    /**
     * @return the secure token that the player's session was opened with
     */
    String getInitalSecureToken();

    String getTerminalId();

    double getBalance();

    void setBalance(double balance);

    /**
     * @return the balances of the player's XT (external transaction) wallets, by wallet
     */
    Map<String, BigDecimal> getXTBalances();

    void setXTBalances(Map<String, BigDecimal> xtBalances);

    String getXtToken();

    String getXtAffiliate();

    ChannelEnum getChannel();

    IntegrationModeEnum getIntegrationMode();

    ChainTypeEnum getChainType();

    CustomCommNode getCustomCommNode();

    void setCustomCommNode(CustomCommNode node);

    PlayerProtectionLimitInfo getPlayerProtectionLimit();

    ILimitStrategy getLimitStrategy();

    void setLimitStrategy(ILimitStrategy limitStrategy);
}
