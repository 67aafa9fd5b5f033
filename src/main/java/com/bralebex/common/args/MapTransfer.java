/*
 * Turns bracketed key=value text, as Map.toString() prints it, into a HashMap of strings.
 */
package com.bralebex.common.args;

import java.util.HashMap;
import java.util.Map;

class MapTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        if (filedValue == null) {
            return null;
        }

        int subStrStartIndex = 1;
        int subStrEndIndex = filedValue.length() - 1;

        filedValue = filedValue.substring(subStrStartIndex, subStrEndIndex);

        String[] arrays = filedValue.split(ArgsTransfer.MAP_LIST_STR_SPLIT_CHAR);

        Map<String, String> hashMap = new HashMap<>();
        // Pairs that do not split into exactly two parts are dropped: "{a=1, b=2}" gives a→1 and
        // b→2, while "c=" or "d=e=f" are skipped.
        for (String keyValue : arrays) {
            String[] kvs = keyValue.split(ArgsTransfer.MAP_KEY_VALUE_SPLIT_CHAR);
            if (kvs.length == 2) {
                hashMap.put(kvs[0], kvs[1]);
            }
        }

        return hashMap;

    }
}
