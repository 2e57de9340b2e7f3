package com.mitatia.rgs.util.game.attributes;

/**
 * The presentation of a game: standard (STD) or the small window (MINI).
 */
public enum PresentationTypeEnum {
    STD, MINI;

    /**
     * @return the value named by the code (case-insensitive), or null if the code is blank or names none
     */
    public static PresentationTypeEnum fromString(String code) {
        for (PresentationTypeEnum value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the value named by the code, or STD if the code is blank or names none
     */
    public static PresentationTypeEnum getDefaultIfNull(String code) {
        return getDefaultIfNull(fromString(code));
    }

    /**
     * @return the value, or STD if it is null
     */
    public static PresentationTypeEnum getDefaultIfNull(PresentationTypeEnum value) {
        return value == null ? STD : value;
    }

    /**
     * @return the code of the value, or null for none
     */
    public static String getString(PresentationTypeEnum value) {
        return value == null ? null : value.name();
    }
}
