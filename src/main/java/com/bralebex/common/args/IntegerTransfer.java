/*
 * Parses decimal text to Integer; "1.5" or out-of-range text throws, yielding null upstream.
 */
package com.bralebex.common.args;

class IntegerTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        return Integer.parseInt(filedValue);

    }
}
