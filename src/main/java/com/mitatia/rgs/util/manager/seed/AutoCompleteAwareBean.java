package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>AutoCompleteAwareBean</tt> is seed data that knows whether its game is being completed
 * automatically rather than by the player.
 */
public interface AutoCompleteAwareBean {

    boolean isAutoComplete();

    void setAutoComplete(boolean autoComplete);
}
