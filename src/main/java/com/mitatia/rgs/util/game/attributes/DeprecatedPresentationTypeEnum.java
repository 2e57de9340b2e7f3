package com.mitatia.rgs.util.game.attributes;

/**
 * The presentation type of the old launch parameters, which named the client technology (FLSH, HTML) or the small
 * window (MINI). ChanPresTechOldNewMapper maps it to the new channel, presentation and technology.
 */
public enum DeprecatedPresentationTypeEnum {
    FLSH, HTML, MINI;

    /**
     * @return the presentation type named by the code (case-insensitive), or FLSH if the code is blank or names none
     */
    public static DeprecatedPresentationTypeEnum getDefaultIfNull(String code) {
        for (DeprecatedPresentationTypeEnum value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return FLSH;
    }
}
