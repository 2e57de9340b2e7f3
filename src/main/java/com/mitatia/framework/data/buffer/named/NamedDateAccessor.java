package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataType;

/**
 * The named accessor of a Date value.
 */
public class NamedDateAccessor extends NamedAccessor {

    public NamedDateAccessor(String dataName) {
        super(DataType.DATE, dataName);
    }
}
