/*
 * Builds a JavaBean from a JSON string, a JSON object, a servlet request or a map by reading one
 * raw value per field declared directly on the target class. Map input passes through checkArgs
 * and then transferArgs, which runs ConstraintChecker on each raw value before converting it with
 * ArgsTransfer. populate then instantiates the class and writes the converted values. Constraint
 * failures propagate as ArgumentException, while conversion failures only yield null, which
 * populate treats as absent. validate() and object2Map() read field values back from an existing
 * instance by reflection.
 */
package com.bralebex.common.args;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.common.exception.ExceptionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("rawtypes")
public class BeanParser {
    private static Logger logger = LoggerFactory.getLogger(BeanParser.class);

    public static Object parse(String jsonStr,
                               Class  clazz) throws RuntimeException {
        // If the JSON text parses to null, the JSONObject overload passes on an empty map, so only
        // constraint checks can fail.
        return parse(JSON.parseObject(jsonStr), clazz);
    }

    public static Object parse(JSONObject jsonObject,
                               Class      clazz) throws RuntimeException {
        Map<String, Object> params = new HashMap<String, Object>();
        String            filedName = null;
        if (jsonObject != null) {
            // Only field names of clazz are copied, so extra JSON keys are ignored, missing ones
            // become null entries, and inherited fields are never filled.
            for (Field field : clazz.getDeclaredFields()) {
                filedName = field.getName();
                params.put(filedName, jsonObject.get(filedName));
            }
        }

        return parse(params, clazz);
    }

    public static Object parse(HttpServletRequest request,
                               Class              clazz) throws RuntimeException {
        Map<String, Object> params = new HashMap<String, Object>();
        String            filedName = null;
        if (request != null) {
            for (Field field : clazz.getDeclaredFields()) {
                filedName = field.getName();
                // getParameter gives the first value as a String or null when absent; a null keeps
                // the field's default unless a constraint rejects it.
                params.put(filedName, request.getParameter(filedName));
            }
        }

        return parse(params, clazz);
    }

    public static Object parse(Map   datasource,
                               Class clazz) throws RuntimeException {

        // Both null checks run before any field is touched, so a null map or class fails with
        // IllegalArgumentException.
        checkArgs(clazz, datasource);
        Map<String, Object> transferredParams = transferArgs(clazz, datasource);

        return populate(clazz, transferredParams);
    }

    /**
     * 验证参数是否合法（包括父类字段）；如果不合法，会抛出ArgumentException异常
     *
     * @param instance
     */
    public static void validate(Object instance) {
        Validate.notNull(instance);

        Class clazz           = instance.getClass();
        Class clazzSuperclass = clazz.getSuperclass();
        Object  filedValue      = null;
        // Covers fields declared on the class and its direct superclass only; further ancestors
        // are not checked.
        for (Field field : clazz.getDeclaredFields()) {
            filedValue = getFiledValueFromInstance(field, instance);
            ConstraintChecker.checkConstraint(field, filedValue);
        }

        for (Field field : clazzSuperclass.getDeclaredFields()) {
            filedValue = getFiledValueFromInstance(field, instance);
            ConstraintChecker.checkConstraint(field, filedValue);
        }

    }

    private static void checkArgs(Class clazz,
                                  Map   datasource) {
        if (clazz == null) {
            throw new IllegalArgumentException(
                            "Target JavaBean can't be null when do BeanParser.parse()");
        }

        if (datasource == null) {
            throw new IllegalArgumentException("Datasource can't be null when do BeanParser.parse()");
        }
    }

    /**
     * 转换参数类型，并校验约束性注解
     *
     * @param clazz
     * @param params
     * @return
     */
    private static Map<String, Object> transferArgs(Class clazz,
                                                    Map   params) {

        Map<String, Object> transferredParams = new HashMap<String, Object>();

        String          filedName         = null;
        Class           filedType         = null;
        Object            filedValue        = null;
        Object            actualFiledValue  = null;

        for (Field field : clazz.getDeclaredFields()) {

            filedName = field.getName();
            filedType = field.getType();
            filedValue = params.get(filedName);

            // Constraints see the raw value before conversion, so @Amount checks text such as
            // "12.50", and the first failing field throws before later fields are examined.
            ConstraintChecker.checkConstraint(field, filedValue);

            // Absent values are left out of the result so that populate keeps the field's default.
            if (filedValue == null) {
                continue;
            }

            // Null when the type has no converter or conversion fails; populate then skips the
            // field, so "abc" for an int field leaves it at 0.
            actualFiledValue = transferArgsType(filedType, filedValue);
            transferredParams.put(filedName, actualFiledValue);
        }

        return transferredParams;
    }

    /**
     * 将入参的类型转换为需要的类型
     *
     * @param filedType
     * @param filedValue
     * @return
     */
    private static Object transferArgsType(Class filedType,
                                           Object filedValue) {

        return ArgsTransfer.transfer(filedType, filedValue);
    }

    private static Object getFiledValueFromInstance(Field    field,
                                                    Object instance) {

        // Needed to read private fields; static fields are read as well because Field.get ignores
        // the instance for them.
        field.setAccessible(true);
        try {
            return field.get(instance);
        } catch (IllegalAccessException e) {
            logger.error("Get filed {} value failed from instance {}, stacktrace: {}", field, instance,
                            ExceptionUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * 将对象填充入典型的JavaBean；
     *
     * @param clazz
     * @param params
     * @return
     */
    private static Object populate(Class              clazz,
                                   Map<String, Object> params) throws RuntimeException {

        Object instance = null;
        try {

            // Requires an accessible no-argument constructor; a failure here or in field.set is
            // rethrown as a RuntimeException that carries only the original message.
            instance = clazz.newInstance();

            Object filedValue = null;
            for (Field field : clazz.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    // 静态字段和常量值就无需赋值
                    continue;
                }

                filedValue = params.get(field.getName());
                if (filedValue == null) {
                    // 不覆盖默认值
                    continue;
                }

                field.setAccessible(true);
                // An Integer value fits an int field through unboxing, since primitives share
                // their wrapper's converter.
                field.set(instance, filedValue);
            }

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }

        return instance;
    }

    public static Map<String, Object> object2Map(Object instance) {
        Validate.notNull(instance);
        Class clazz = instance.getClass();
        Object filedValue = null;
        // Every declared field is included, static ones and null values too, under its Java field
        // name rather than any ArgsName alias.
        Map<String, Object> map = new HashedMap();
        for (Field field : clazz.getDeclaredFields()) {
            filedValue = getFiledValueFromInstance(field, instance);
            map.put(field.getName(), filedValue);

        }
        return map;
    }
}
