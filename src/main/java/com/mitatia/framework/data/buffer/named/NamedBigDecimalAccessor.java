package com.mitatia.framework.data.buffer.named;

import com.mitatia.framework.data.DataType;

/**
 * The named accessor of a BigDecimal value.
 */
public class NamedBigDecimalAccessor extends NamedAccessor {

    public NamedBigDecimalAccessor(String dataName) {
        super(DataType.BIG_DECIMAL, dataName);
    }
}
