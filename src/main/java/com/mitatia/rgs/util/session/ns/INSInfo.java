package com.mitatia.rgs.util.session.ns;

/**
 * <tt>INSInfo</tt> is the operator's network server (NS) side of a player's session.
 */
public interface INSInfo {

    String getNSCode();

    String getSkinCode();

    /**
     * @return the operator's id of the session
     */
    String getAppSessionId();
}
