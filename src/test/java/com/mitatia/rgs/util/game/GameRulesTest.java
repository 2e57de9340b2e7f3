/*
 * Checks the static lookups that turn launch parameters into channel, presentation and technology
 * values. This includes the defaults for blank, null or unknown input and the mapping of an old
 * launch onto the new attributes. The second test runs GameUtil's try-ticket flag through the
 * session map: absent, marked, looked up for the right and the wrong player, then revealed.
 */
package com.mitatia.rgs.util.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.rgs.util.game.attributes.ChanPresTechOldNewMapper;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.DeprecatedChannelEnum;
import com.mitatia.rgs.util.game.attributes.DeprecatedPresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The launch attribute lookups the input processors rely on, and the lottery try ticket kept in the session.
 */
class GameRulesTest {

    @Test
    void launchAttributesLookupAndDefaults() {
        // Lookup ignores case, so "int" finds INT.
        assertEquals(ChannelEnum.INT, ChannelEnum.fromString("int"));
        assertNull(ChannelEnum.fromString("XYZ")); // an unknown channel is refused as invalid
        // Unlike fromString, getDefaultIfNull never returns null. Blank, null and unknown input
        // all give the default, e.g. "bad" gives FLSH.
        assertEquals(ChannelEnum.INT, ChannelEnum.getDefaultIfNull(" "));
        assertEquals(PresentationTypeEnum.STD, PresentationTypeEnum.getDefaultIfNull((String) null));
        assertEquals(TechnologyEnum.FLSH, TechnologyEnum.getDefaultIfNull("bad"));
        // an old launch without technology: the mobile channel plays HTML
        ChanPresTechOldNewMapper.NewResult mobile = ChanPresTechOldNewMapper.getIntance().toNewResult(
            DeprecatedChannelEnum.getDefaultIfNull("MOB"), DeprecatedPresentationTypeEnum.getDefaultIfNull(null));
        // The deprecated values are defaulted first and then mapped to the new triple, where the
        // mobile channel brings HTML technology.
        assertEquals(ChannelEnum.MOB, mobile.channel);
        assertEquals(PresentationTypeEnum.STD, mobile.presentation);
        assertEquals(TechnologyEnum.HTML, mobile.technology);
    }

    @Test
    void tryTicketIsKeptInTheSessionUntilRevealed() {
        // The session is a plain map here. Every call passes the same game, operator, skin,
        // channel and presentation, so only the player varies.
        Map<String, Object> session = new HashMap<String, Object>();
        assertFalse(GameUtil.isLotteryTryTicketExistingInSession(session, "200-1001-001", "NS1", "SKN1", ChannelEnum.INT,
            PresentationTypeEnum.STD, "player1"));
        GameUtil.markLotteryTryTicketExitingInSession(session, "200-1001-001", "NS1", "SKN1", ChannelEnum.INT,
            PresentationTypeEnum.STD, "player1");
        assertTrue(GameUtil.isLotteryTryTicketExistingInSession(session, "200-1001-001", "NS1", "SKN1", ChannelEnum.INT,
            PresentationTypeEnum.STD, "player1"));
        // player2 shares everything with player1 but the player and finds no ticket, so the flag
        // belongs to one player.
        assertFalse(GameUtil.isLotteryTryTicketExistingInSession(session, "200-1001-001", "NS1", "SKN1", ChannelEnum.INT,
            PresentationTypeEnum.STD, "player2"));
        GameUtil.markLotteryTryTicketRevealedInSession(session, "200-1001-001", "NS1", "SKN1", ChannelEnum.INT,
            PresentationTypeEnum.STD, "player1");
        // Marking the ticket revealed makes it read as absent again.
        assertFalse(GameUtil.isLotteryTryTicketExistingInSession(session, "200-1001-001", "NS1", "SKN1", ChannelEnum.INT,
            PresentationTypeEnum.STD, "player1"));
    }
}
