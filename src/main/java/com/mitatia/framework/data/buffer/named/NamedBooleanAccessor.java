package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataType;

/**
 * The named accessor of a Boolean value.
 */
public class NamedBooleanAccessor extends NamedAccessor {

    public NamedBooleanAccessor(String dataName) {
        super(DataType.BOOLEAN, dataName);
    }
}
