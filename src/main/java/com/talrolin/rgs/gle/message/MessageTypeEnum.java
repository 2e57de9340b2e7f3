package com.talrolin.rgs.gle.message;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The messages that the GLE adds to a game response for the player, by message number (the number under which its
 * text, button labels and button commands are configured). A message is left out of a response that already holds
 * one of its mutually exclusive messages.
 */
public enum MessageTypeEnum {

    LargeWin(1601),
    /** Left out when the player is also told about an excessive session. */
    ExcessiveSpin(1602, 1603),
    ExcessiveSession(1603),
    XTInSufficientFunds(1604),
    PlayModeChoice(1612);

    private final int messageId;

    private final Set<Integer> mutualIds;

    private MessageTypeEnum(int messageId, Integer... mutualIds) {
        this.messageId = messageId;
        this.mutualIds = mutualIds.length == 0 ? null
                : Collections.unmodifiableSet(new HashSet<Integer>(Arrays.asList(mutualIds)));
    }

    public int getMessageId() {
        return messageId;
    }

    /**
     * @return the numbers of the messages whose presence in a response leaves this one out; null if none
     */
    public Set<Integer> getMutualIds() {
        return mutualIds;
    }
}
