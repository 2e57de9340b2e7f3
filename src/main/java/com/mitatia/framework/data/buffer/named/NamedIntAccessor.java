package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataType;

/**
 * The named accessor of a Int value.
 */
public class NamedIntAccessor extends NamedAccessor {

    public NamedIntAccessor(String dataName) {
        super(DataType.INT, dataName);
    }
}
