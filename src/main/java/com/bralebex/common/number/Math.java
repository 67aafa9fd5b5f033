/*
 * Static helpers doing decimal arithmetic, rounding and comparison through BigDecimal, so 0.1 +
 * 0.2 comes out as exactly 0.3 rather than a binary double. Each entry point first passes its
 * operands through bigDecimal, which takes a BigDecimal or any object whose toString is numeric
 * text, such as a Double, Integer or String. The varargs operations fold left over their
 * arguments, and the comparisons build on compareTo, so scale is ignored. Number wraps one running
 * value for chained, in-place arithmetic.
 */
package com.bralebex.common.number;

import java.math.BigDecimal;

/**
 * 4则运算和比较,使用BigDecimal进行定点运算,避免使用小数的加减乘除的运算
 */
public class Math {

    private static final int GREATER = 1;
    private static final int LESS = -1;
    private static final int EQUAL = 0;

    // 默认2位精度
    private static final int DEFAULT_SCALE = 2;

    // 默认四舍五入
    private static final int DEFAULT_ROUND = BigDecimal.ROUND_HALF_UP;

    /**
     * 将参数转化为BigDecimal对象
     */
    public static BigDecimal bigDecimal(Object amt) {
        if (amt instanceof BigDecimal) {
            return (BigDecimal) amt;
        }
        // Other values go through toString, so a Double 0.1 becomes exactly 0.1 rather than its
        // binary expansion; null stays null, and non-numeric text throws NumberFormatException.
        return amt == null ? null : new BigDecimal(amt.toString());
    }


    /**
     * 返回零
     */
    public static BigDecimal zero() {
        return bigDecimal(0);
    }


    /**
     * 加法
     */
    public static BigDecimal add(Object... numbers) {
        // Folds left from the first argument, e.g. add(1, "2.5", 0.1) gives 3.6; any null argument
        // throws NullPointerException, and a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        BigDecimal result = bigDecimal(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            result = result.add(bigDecimal(numbers[i]));
        }
        return result;
    }

    /**
     * 减法
     */
    public static BigDecimal sub(Object... numbers) {
        // Subtracts each later argument from the first: sub(10, 3, 2.5) gives 4.5.
        BigDecimal result = bigDecimal(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            result = result.subtract(bigDecimal(numbers[i]));
        }
        return result;
    }

    /**
     * 乘法
     */
    public static BigDecimal mul(Object... numbers) {
        // Nothing is rounded and the scale grows with each factor: mul("1.5", "2.25") gives 3.375.
        BigDecimal result = bigDecimal(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            result = result.multiply(bigDecimal(numbers[i]));
        }
        return result;
    }

    /**
     * 除法
     */
    public static BigDecimal div(Object... numbers) {
        BigDecimal result = bigDecimal(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            // Any divisor whose value is zero, such as 0, "0.00" or BigDecimal.ZERO, is rejected.
            if (bigDecimal(numbers[i]).signum() == 0) {
                throw new IllegalArgumentException("除数不能为0");
            }
            // Exact division with no scale: div(1, 4) gives 0.25, but div(1, 3) has no finite
            // decimal and throws ArithmeticException, so such cases need divide with a scale.
            result = result.divide(bigDecimal(numbers[i]));
        }
        return result;
    }

    /**
     * 除法
     */
    public static BigDecimal divide(BigDecimal num1, BigDecimal num2, int scale) {
        // The quotient is rounded to scale places with HALF_UP; a zero divisor throws
        // ArithmeticException from BigDecimal.
        return num1.divide(num2, scale, DEFAULT_ROUND);
    }

    /**
     * 除法
     */
    public static BigDecimal divide(BigDecimal num1, BigDecimal num2) {
        // Two places: 2 / 3 gives 0.67, and 1 / 8 = 0.125 gives 0.13.
        return divide(num1, num2, DEFAULT_SCALE);
    }

    /**
     * 四舍五入
     */
    public static BigDecimal round(Object num) {
        // HALF_UP rounds ties away from zero: 2.345 becomes 2.35 and -2.345 becomes -2.35; a null
        // num throws NullPointerException.
        return bigDecimal(num).setScale(DEFAULT_SCALE, DEFAULT_ROUND);
    }

    /**
     * 四舍五入
     */
    public static BigDecimal round(Object num, int n) {
        // n may be negative: round(1250, -2) gives 1.3E+3, that is 1300 at scale -2.
        return bigDecimal(num).setScale(n, DEFAULT_ROUND);
    }

    /**
     * 取绝对值
     */
    public static BigDecimal abs(Object num) {
        return bigDecimal(num).abs();
    }


    /**
     * 比较(num1)大于(num2)
     */
    public static boolean greaterThan(BigDecimal num1, BigDecimal num2) {
        // BigDecimal.compareTo returns only -1, 0 or 1, so testing for exactly GREATER is enough.
        return GREATER == num1.compareTo(num2);
    }

    /**
     * 比较(num1)大于等于(num2)
     */
    public static boolean greaterEqualThan(BigDecimal num1, BigDecimal num2) {
        int result = num1.compareTo(num2);
        return GREATER == result || EQUAL == result;
    }

    /**
     * 比较(num1)等于(num2)
     */
    public static boolean equal(BigDecimal num1, BigDecimal num2) {
        // compareTo ignores scale, so 2.0 and 2.00 count as equal here, although BigDecimal.equals
        // would say they differ.
        int result = num1.compareTo(num2);
        return EQUAL == result;
    }

    /**
     * 比较(num1)小于(num2)
     */
    public static boolean lessThan(BigDecimal num1, BigDecimal num2) {
        return LESS == num1.compareTo(num2);
    }

    /**
     * 比较(num1)小于等于(num2)
     */
    public static boolean lessEqualThan(BigDecimal num1, BigDecimal num2) {
        int result = num1.compareTo(num2);
        return LESS == result || EQUAL == result;
    }


    /**
     * 最小值
     */
    public static BigDecimal min(BigDecimal num1, BigDecimal num2) {
        // On a tie num1 is returned, so min(2.0, 2.00) keeps the scale of the first argument.
        if (lessEqualThan(num1, num2)) {
            return num1;
        }
        return num2;
    }

    /**
     * 最小值
     */
    public static BigDecimal min(Object... numbers) {
        // Applies the two-argument min across all arguments, so the earliest of several equal
        // values wins.
        BigDecimal result = bigDecimal(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            result = min(result, bigDecimal(numbers[i]));
        }
        return result;
    }

    /**
     * 最大值
     */
    public static BigDecimal max(BigDecimal num1, BigDecimal num2) {
        // On a tie num1 is returned, as in min.
        if (greaterEqualThan(num1, num2)) {
            return num1;
        }
        return num2;
    }

    /**
     * 最大值
     */
    public static BigDecimal max(Object... numbers) {
        BigDecimal result = bigDecimal(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            result = max(result, bigDecimal(numbers[i]));
        }
        return result;
    }

    /**
     * 乘方
     */
    public static BigDecimal pow(Object num, int n) {
        return bigDecimal(num).pow(n);
    }

    /**
     * Starts a chain: init(10).add(5).div(4).value() gives 3.75.
     */
    public static Number init(Object number) {
        return new Number(number);
    }

    /**
     * add, sub, mul and div replace the held value and return this for chaining, while abs, pow
     * and both rounds return a new result and leave the value unchanged.
     */
    public static class Number {
        private BigDecimal value;

        public Number(Object value) {
            this.value = bigDecimal(value);
        }

        public Number add(Object number) {
            value = value.add(bigDecimal(number));
            return this;
        }

        public Number sub(Object number) {
            value = value.subtract(bigDecimal(number));
            return this;
        }

        public Number mul(Object number) {
            value = value.multiply(bigDecimal(number));
            return this;
        }

        public Number div(Object number) {
            // A zero divisor, or a quotient such as 1/3 with no finite decimal, throws
            // ArithmeticException from BigDecimal itself.
            value = value.divide(bigDecimal(number));
            return this;
        }

        public BigDecimal abs() {
            return value.abs();
        }

        public BigDecimal pow(int n) {
            return value.pow(n);
        }

        public BigDecimal round() {
            // Math here is the enclosing class, so this is the two-place HALF_UP round, not
            // java.lang.Math.round.
            return Math.round(value);
        }

        public BigDecimal round(int n) {
            return Math.round(value(), n);
        }

        public BigDecimal value() {
            return value;
        }
    }

}
