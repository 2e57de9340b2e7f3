package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataType;

/**
 * The named accessor of a Long value.
 */
public class NamedLongAccessor extends NamedAccessor {

    public NamedLongAccessor(String dataName) {
        super(DataType.LONG, dataName);
    }
}
