package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataType;

/**
 * The named accessor of a large text (Clob: the text is read out of the database value) or of an
 * Array value.
 */
public class NamedClobAccessor extends NamedAccessor {

    public NamedClobAccessor(String dataName) {
        this(DataType.CLOB, dataName);
    }

    public NamedClobAccessor(DataType type, String dataName) {
        super(type, dataName);
    }
}
