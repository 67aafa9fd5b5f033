package com.bralebex.common.number;

import java.math.BigDecimal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class NumberTest {

    @Test
    public void mathArithmetic() {
        assertEquals(new BigDecimal("3.5"), Math.add(1, "2.5"));
        assertEquals(new BigDecimal("2.5"), Math.div(10, 4));
        assertEquals(new BigDecimal("3.33"), Math.divide(new BigDecimal(10), new BigDecimal(3), 2));
        assertEquals(new BigDecimal("0.67"), Math.divide(new BigDecimal(2), new BigDecimal(3)));
        assertEquals(new BigDecimal("-1"), Math.min(3, "-1", 2.5));
        assertEquals(new BigDecimal("2.5"), Math.max(1, 2.5));
        assertEquals(new BigDecimal("7.50"), Math.init(10).add(5).mul(2).div(4).round());
    }

    @Test
    public void mathRejectsZeroDivisor() {
        for (Object zero : new Object[] { 0, "0", "0.00", BigDecimal.ZERO }) {
            try {
                Math.div(10, zero);
                fail("divided by " + zero);
            } catch (IllegalArgumentException e) {
                assertEquals("除数不能为0", e.getMessage());
            }
        }
    }

    @Test
    public void numberUtil() {
        assertEquals(Double.valueOf(2.68), NumberUtil.round(2.675));
        assertEquals("1,234,567.89", NumberUtil.format(1234567.891));
        assertEquals("0.00", NumberUtil.format2Standard(null));
        assertEquals("12.34%", NumberUtil.format2Percent(0.1234));
        assertTrue(NumberUtil.isEqual(1.004, 0.996));
        assertFalse(NumberUtil.isEqual(1.0, null));
        assertEquals(0, NumberUtil.toInt("x"));
        assertEquals(7, NumberUtil.toInt("x", 7));
    }
}
