package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A channel a skin offers its games through.
 */
public class ChannelValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mCode;
}
