/*
 * Enforces the NotNull and Amount annotations on a single field value and throws an
 * ArgumentException built from a BaseCode with the field's display name. checkConstraint resolves
 * that name from ArgsName when present, then runs the null check before the amount check.
 */
package com.bralebex.common.args;

import com.bralebex.common.args.annotation.Amount;
import com.bralebex.common.args.annotation.ArgsName;
import com.bralebex.common.args.annotation.NotNull;
import com.bralebex.common.base.code.BaseCode;
import com.bralebex.common.base.exception.ArgumentException;
import com.bralebex.common.number.Math;
import com.bralebex.common.text.StringUtil;

import java.lang.reflect.Field;

import org.apache.commons.lang3.math.NumberUtils;

public class ConstraintChecker {

    private static void checkNotNull(Field field,
                                     Class filedType,
                                     String filedName,
                                     Object filedValue) {
        // For String fields, blank text such as "  " counts as missing; for other types only null
        // does.
        if (field.getAnnotation(NotNull.class) != null &&
                (filedValue == null || (filedType.equals(String.class) && StringUtil.isBlank(filedValue.toString())))) {
            throw new ArgumentException(BaseCode.ARGS_NULL.build(filedName));
        }
    }

    private static void checkAmount(Field field,
                                     Class filedType,
                                     String filedName,
                                     Object filedValue) {
        Amount annotation = field.getAnnotation(Amount.class);
        if (annotation != null) {
            // 是否为空
            if (filedValue == null) {
                // @Amount makes the value required even without @NotNull.
                throw new ArgumentException(BaseCode.ARGS_NULL.build(filedName));
            }
            int decimal = annotation.decimal();
            String value = filedValue.toString();

            // 是否为数字
            if (!NumberUtils.isCreatable(value)) {
                // The check runs on toString() text, so a JSON number and its string form are
                // treated alike.
                throw new ArgumentException(BaseCode.ARGS_NOT_NUMBER.build(filedName, value));
            }

            // 是否为负数
            if (Math.lessThan(Math.bigDecimal(value), Math.zero())) {
                // Zero passes; only strictly negative amounts are rejected.
                throw new ArgumentException(BaseCode.ARGS_LESS_ZERO.build(filedName, value));
            }

            // 小数点位数
            if (value.contains(".")) {
                // Counts the characters after the point: "12.345" gives 6 - 2 - 1 = 3, which fails
                // when decimal is 2; trailing zeros count, so "1.50" has 2.
                int realDecimal = value.length() - value.indexOf(".") - 1;
                if (realDecimal > decimal) {
                    throw new ArgumentException(BaseCode.ARGS_DECIMAL_FORMAT.build(filedName, decimal, value));
                }
            }
        }
    }

    public static void checkConstraint(Field field,
                                       Object filedValue) {

        Class filedType = field.getType();
        String customFiledName = field.getName();
        ArgsName argsName = field.getAnnotation(ArgsName.class);
        // ArgsName only changes the name reported in errors; the value is still looked up by the
        // Java field name.
        customFiledName = argsName == null ? customFiledName : argsName.name();

        checkNotNull(field, filedType, customFiledName, filedValue);
        checkAmount(field, filedType, customFiledName, filedValue);
    }
}
