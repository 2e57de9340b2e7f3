package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>AutoCompleteReasonEnum</tt> is why a game in progress was completed automatically.
 */
public enum AutoCompleteReasonEnum {
    /** the auto complete timer found it in progress for too long */
    TIMER
}
