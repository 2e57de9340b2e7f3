package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>LotteryWinStatusEnum</tt> is whether a lottery transaction's ticket won.
 */
public enum LotteryWinStatusEnum {
    WIN,
    NO_WIN
}
