package com.mitatia.rgs.util.type;

/**
 * What the skin configures for a reality check notify: not to send it to the NS, or to send it without showing
 * an error when the NS fails. No value (null) sends it and reports errors.
 */
public enum RealityCheckActionTypeEnum {
    DO_NOT_SEND, SEND_DO_NOT_DISPLAY_ERROR;

    /**
     * @return the action type named by the code (case-insensitive), or null if none is named
     */
    public static RealityCheckActionTypeEnum fromString(String code) {
        for (RealityCheckActionTypeEnum value : values()) {
            if (value.name().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
}
