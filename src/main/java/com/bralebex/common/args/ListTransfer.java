/*
 * Turns bracketed text into a fixed-size List of strings.
 */
package com.bralebex.common.args;

import java.util.Arrays;

class ListTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        if (filedValue == null) {
            return null;
        }

        // Strips the outer characters, so "[a, b]" yields ["a", "b"]; elements stay strings
        // whatever the field's generic type.
        int subStrStartIndex = 1;
        int subStrEndIndex = filedValue.length() - 1;

        filedValue = filedValue.substring(subStrStartIndex, subStrEndIndex);

        String[] arrays = filedValue.split(ArgsTransfer.MAP_LIST_STR_SPLIT_CHAR);

        return Arrays.asList(arrays);

    }
}
