/*
 * Parses decimal text to Long; bad or oversized text throws, yielding null upstream.
 */
package com.bralebex.common.args;

class LongTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        return Long.parseLong(filedValue);

    }
}
