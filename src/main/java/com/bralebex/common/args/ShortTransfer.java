/*
 * Parses text to Short; values outside -32768..32767 throw, yielding null upstream.
 */
package com.bralebex.common.args;

class ShortTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        return Short.parseShort(filedValue);

    }
}
