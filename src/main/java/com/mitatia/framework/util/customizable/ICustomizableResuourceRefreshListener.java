package com.mitatia.framework.util.customizable;

/**
 * Told when the customizable resources (settings and resource files that an installation may change
 * while the server runs) are reloaded, so that it can rebuild what it made from them.
 */
public interface ICustomizableResuourceRefreshListener
{
    /**
     * Rebuilds the listener's state from the reloaded resources.
     *
     * @throws Exception when the rebuild fails
     */
    void refresh() throws Exception;
}
