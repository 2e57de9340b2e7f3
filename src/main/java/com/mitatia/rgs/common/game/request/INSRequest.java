package com.mitatia.rgs.common.game.request;

import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;

import java.math.BigDecimal;

/**
 * A game launch request of the operator's network server (NS): the player's balance as the NS gave it, and how the
 * operator is integrated (integration mode and chain type), which the server fills in once it has looked them up.
 */
public interface INSRequest
{
    BigDecimal getBalance();

    void setBalance(BigDecimal balance);

    ChainTypeEnum getChainType();

    void setChainType(ChainTypeEnum chainType);

    IntegrationModeEnum getIntegrationMode();

    void setIntegrationMode(IntegrationModeEnum integrationMode);
}
