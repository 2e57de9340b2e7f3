package com.talrolin.rgs.app.jackpot.util;

import com.mitatia.rgs.common.game.jackpot.JPSJackpot;
import com.mitatia.rgs.common.game.jackpot.JackpotTypeEnum;
import com.talrolin.util.xml.XMLUtil;

import java.math.BigDecimal;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Rules of the jackpots of the jackpot system (JPS): which kinds are JPS jackpots, and how a JPS jackpot is written
 * in a game outcome (<code>JackpotOutcome/Jackpot</code> with its level, id and value in cents).
 */
public final class JackpotUtil
{
    private JackpotUtil()
    {
    }

    /**
     * @return true for the jackpots that the JPS runs (Power Bucks, Mega Jackpot 2X, MLP, Must Hit By)
     */
    public static boolean isJPSJackpot(JackpotTypeEnum jackpotType)
    {
        return jackpotType == JackpotTypeEnum.PowerBucks || jackpotType == JackpotTypeEnum.MegaJackpot2X
            || jackpotType == JackpotTypeEnum.MLP || jackpotType == JackpotTypeEnum.MustHitBy;
    }

    /**
     * Adds a JPS jackpot to a game outcome's jackpot outcome: <code>Jackpot</code> with its level, id and the value
     * it pays in cents.
     *
     * @return the element added
     */
    public static Element createJackpotInJackpotOutcome(Node jackpotOutcomeNode, JPSJackpot jackpot)
    {
        Element element = XMLUtil.createElement(jackpotOutcomeNode, "Jackpot");
        element.setAttribute("level", Integer.toString(jackpot.getLevel()));
        element.setAttribute("id", jackpot.getJackpotId());
        element.setAttribute("value", Long.toString(jackpot.getPayout().multiply(new BigDecimal("100")).longValue()));
        return element;
    }
}
