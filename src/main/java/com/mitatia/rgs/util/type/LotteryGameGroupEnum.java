package com.mitatia.rgs.util.type;

/**
 * Lottery game groups; a game's group column lists the groups it belongs to.
 */
public enum LotteryGameGroupEnum {
    KENO("KENO");

    private final String group;

    LotteryGameGroupEnum(String group) {
        this.group = group;
    }

    /**
     * @return the group code as it stands in a game's group column
     */
    public String getGroup() {
        return group;
    }
}
