package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataType;

/**
 * The named accessor of a Double value.
 */
public class NamedDoubleAccessor extends NamedAccessor {

    public NamedDoubleAccessor(String dataName) {
        super(DataType.DOUBLE, dataName);
    }
}
