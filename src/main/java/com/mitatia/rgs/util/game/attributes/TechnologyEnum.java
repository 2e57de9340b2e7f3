package com.mitatia.rgs.util.game.attributes;

/**
 * The client technology of a game: Flash (FLSH) or HTML.
 */
public enum TechnologyEnum {
    FLSH, HTML;

    /**
     * @return the value named by the code (case-insensitive), or null if the code is blank or names none
     */
    public static TechnologyEnum fromString(String code) {
        for (TechnologyEnum value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the value named by the code, or FLSH if the code is blank or names none
     */
    public static TechnologyEnum getDefaultIfNull(String code) {
        return getDefaultIfNull(fromString(code));
    }

    /**
     * @return the value, or FLSH if it is null
     */
    public static TechnologyEnum getDefaultIfNull(TechnologyEnum value) {
        return value == null ? FLSH : value;
    }

    /**
     * @return the code of the value, or null for none
     */
    public static String getString(TechnologyEnum value) {
        return value == null ? null : value.name();
    }
}
