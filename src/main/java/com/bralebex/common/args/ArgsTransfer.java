/*
 * Converts a raw argument value to a field's Java type through a registry of Transfer objects
 * keyed by the type's toString() text. The static block sets the list and map separators and fills
 * the registry. transfer() looks up the converter for the declared field type and passes it the
 * value's toString(). It returns null when no converter is registered or conversion fails.
 */
package com.bralebex.common.args;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArgsTransfer {
    private static Logger           logger               = LoggerFactory.getLogger(ArgsTransfer.class);

    /**
     * Keys look like "class java.lang.Integer", "int" or "interface java.util.List", so only the
     * exact declared type matches; a field typed ArrayList finds no entry.
     */
    private static Map<Object, Transfer> transfers            = new HashMap<>();
    private static boolean          isTransferInitialized = false;

    /**
     * Read by ListTransfer and MapTransfer; ", " and "=" match the separators that List and Map
     * toString() output uses.
     */
    public static String            MAP_LIST_STR_SPLIT_CHAR;
    public static String            MAP_KEY_VALUE_SPLIT_CHAR;

    static {

        MAP_LIST_STR_SPLIT_CHAR = ", ";
        MAP_KEY_VALUE_SPLIT_CHAR = "=";

        init();
    }

    public static void init() {
        // 每个类型对应同包下的 <类型简名>Transfer 类
        Class[] argsTypes = { Integer.class, Long.class, Double.class, Float.class, Short.class, Date.class,
                Boolean.class, String.class, BigDecimal.class, JSONObject.class, List.class,
                Map.class };
        for (Class argsType : argsTypes) {

            try {
                // For Integer this builds com.bralebex.common.args.IntegerTransfer; a missing
                // class or one without a no-arg constructor is logged and skipped, so that type
                // stays unconverted.
                String transferClassName = ArgsTransfer.class.getPackage().getName() + "." + argsType.getSimpleName()
                        + "Transfer";
                Class transferClass = Class.forName(transferClassName);
                transfers.put(argsType.toString(), (Transfer) transferClass.newInstance());

            } catch (Exception e) {
                logger.warn("Loading Transfer failed", e);
            }
        }

        // 基本类型
        transfers.put(Integer.TYPE.toString(), transfers.get(Integer.class.toString()));
        // Each primitive reuses its wrapper's converter instance, so "int" and "class
        // java.lang.Integer" share one object.
        transfers.put(Long.TYPE.toString(), transfers.get(Long.class.toString()));
        transfers.put(Double.TYPE.toString(), transfers.get(Double.class.toString()));
        transfers.put(Float.TYPE.toString(), transfers.get(Float.class.toString()));
        transfers.put(Boolean.TYPE.toString(), transfers.get(Boolean.class.toString()));
        transfers.put(Short.TYPE.toString(), transfers.get(Short.class.toString()));

        isTransferInitialized = true;
    }

    public static Object transfer(Class    filedType,
                                  Object filedValue) {
        try {
            // The static block has already run init(), so this branch is normally skipped.
            if (!isTransferInitialized) {
                init();
            }

            Transfer transfer = transfers.get(filedType.toString());
            if (transfer == null) {
                return null;
            }

            // A null value throws here; like any converter exception, such as
            // NumberFormatException, it is logged and gives a null result.
            return transfer.transfer(filedValue.toString());
        } catch (Exception e) {
            logger.error("Argument transfer failed, argument type[" + filedType + "], argument value["
                            + filedValue + "]", e);
        }

        return null;

    }
}
