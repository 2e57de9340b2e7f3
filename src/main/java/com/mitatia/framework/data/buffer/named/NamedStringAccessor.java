package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataType;

/**
 * The named accessor of a String value.
 */
public class NamedStringAccessor extends NamedAccessor {

    public NamedStringAccessor(String dataName) {
        super(DataType.STRING, dataName);
    }
}
