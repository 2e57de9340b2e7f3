/*
 * Lists the stake item kinds that a StakeItem can carry; @XmlEnum maps each constant to a string
 * equal to its name.
 */
package com.talrolin.rgs.gle.impt.proxy.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "stakeType")
@XmlEnum
public enum StakeType {
	
	STAKE_ITEM_RESERVED_0,
    STAKE_ITEM_SEL_LINES,
    STAKE_ITEM_SEL_BPLN,
    STAKE_ITEM_SEL_PAYMENT,
    STAKE_ITEM_SEL_DENOM_CENTS,
    STAKE_ITEM_RESERVED_1,
    STAKE_ITEM_EXTRA_CREDIT,
    STAKE_ITEM_RESERVED_2,
    STAKE_ITEM_RESERVED_3,
    STAKE_ITEM_SIDE_BET,
    STAKE_ITEM_GAME_SPECIFIC_0,
    STAKE_ITEM_GAME_SPECIFIC_1,
    STAKE_ITEM_GAME_SPECIFIC_2,
    STAKE_ITEM_GAME_SPECIFIC_3,
    STAKE_ITEM_GAME_SPECIFIC_4,
    STAKE_ITEM_GAME_SPECIFIC_5,
    STAKE_ITEM_GAME_SPECIFIC_6,
    STAKE_ITEM_GAME_SPECIFIC_7;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for a string that matches no constant and
     * NullPointerException for null, so a caller passing an unknown name gets an exception rather
     * than null.
     */
    public static StakeType fromValue(String v) {
        return valueOf(v);
    }

}
