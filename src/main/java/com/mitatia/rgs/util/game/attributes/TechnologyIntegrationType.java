package com.mitatia.rgs.util.game.attributes;

/**
 * How a game technology is integrated: the legacy launch (/tc) or the IXF skateboard gateway (/skb).
 */
public enum TechnologyIntegrationType {
    LEGACY, IXF;

    /**
     * @return the value named by the code (case-insensitive), or null if the code is blank or names none
     */
    public static TechnologyIntegrationType fromString(String code) {
        for (TechnologyIntegrationType value : values()) {
            if (value.name().equalsIgnoreCase(code == null ? null : code.trim())) {
                return value;
            }
        }
        return null;
    }
}
