package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataType;

/**
 * The named accessor of a Object value.
 */
public class NamedObjectAccessor extends NamedAccessor {

    public NamedObjectAccessor(String dataName) {
        super(DataType.OBJECT, dataName);
    }
}
