package com.mitatia.framework.data.accessor.constant;

import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.AbstractAccessor;

import java.util.Map;

/**
 * Makes accessors that hold their value themselves, whatever node they are given: the values that
 * code adds to a node it puts together itself. The type is the type of the first value.
 */
public final class ConstantAccessorFactory {

    private ConstantAccessorFactory() {
    }

    /**
     * @param value the value (a String, a boxed number, a BigDecimal, a Date, ...)
     * @return an accessor holding the value
     */
    public static IAccessor newAccessor(Object value) {
        return new ConstantAccessor(DataType.forValue(value), value);
    }

    /**
     * The value holder. A node built from a builder gets its own copy, so that writing one built
     * node's value leaves the builder and the other nodes as they are.
     */
    static final class ConstantAccessor extends AbstractAccessor {

        private Object mValue;

        ConstantAccessor(DataType type, Object value) {
            super(type);
            mValue = value;
        }

        @Override
        protected Object read(IDataNode node) {
            return mValue;
        }

        @Override
        protected void write(IDataNode node, Object value) {
            mValue = value;
        }

        @Override
        public IAccessor newInstance(IDataNode node, Map<?, ?> params) {
            return new ConstantAccessor(mType, mValue);
        }

        @Override
        public String toString() {
            return String.valueOf(mValue);
        }
    }
}
