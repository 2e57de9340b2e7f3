package com.mitatia.rgs.common.game.wager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The wager accounting rules: new money, returned pending wager, vigorish of a continued round, cents.
 */
class WagerUtilTest {

    /**
     * Each pair of calls works on one event of a round: the amount settled now, the amount left
     * pending, and the amount pending before it (null for a new round).
     */
    @Test
    void accountsNewMoneyReturnedWagerAndVigorish() {
        // a new round: 5 settled, 2 left pending
        assertEquals(new BigDecimal("7"), WagerUtil.calculateDelta(new BigDecimal("5"), new BigDecimal("2"), null));
        // it continues: 2 pending before, 4 settled now (2 more put in)
        assertEquals(new BigDecimal("2"), WagerUtil.calculateDelta(new BigDecimal("4"), BigDecimal.ZERO, new BigDecimal("2")));
        // the pending 2 is given back partly: 1 settled, 1 returned
        assertEquals(BigDecimal.ZERO, WagerUtil.calculateDelta(BigDecimal.ONE, BigDecimal.ZERO, new BigDecimal("2")));
        // Of the 2 pending, 1 is settled again and 1 comes back, so the delta above is zero.
        assertEquals(BigDecimal.ONE, WagerUtil.calculateWithdrawn(BigDecimal.ONE, BigDecimal.ZERO, new BigDecimal("2")));
        // vigorish of the round so far (0.30) less what the previous event of the round charged (0.10)
        assertEquals(new BigDecimal("0.20"), WagerUtil.calculateVigorish(BigDecimal.ONE, BigDecimal.ZERO, new BigDecimal("0.30"),
            BigDecimal.ONE, new BigDecimal("2"), new BigDecimal("0.10")));
        // a new round is charged its whole vigorish
        assertEquals(new BigDecimal("0.30"), WagerUtil.calculateVigorish(BigDecimal.ONE, BigDecimal.ZERO, new BigDecimal("0.30"),
            BigDecimal.ONE, BigDecimal.ZERO, new BigDecimal("0.10")));
        // 0.125 rounds up to 0.13, and the comparison is exact with a delta of 0.
        assertEquals(0.13, WagerUtil.toCurrency(0.125), 0);
    }
}
