package com.talrolin.util;

import java.math.BigDecimal;

/**
 * Null-safe comparisons of money amounts held as {@link BigDecimal}: a null amount counts as zero.
 */
public final class BigDecimalUtil {

    /** Zero, the amount that a null amount stands for. */
    public static final BigDecimal ZERO = BigDecimal.ZERO;

    private BigDecimalUtil() {
    }

    /**
     * @return true when the first amount is greater than the second (by value, whatever their scales)
     */
    public static boolean greaterThan(BigDecimal first, BigDecimal second) {
        return nvl(first).compareTo(nvl(second)) > 0;
    }

    private static BigDecimal nvl(BigDecimal value) {
        return value == null ? ZERO : value;
    }
}
