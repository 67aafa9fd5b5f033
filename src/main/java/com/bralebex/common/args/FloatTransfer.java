/*
 * Parses text to Float; bad text throws, so ArgsTransfer returns null.
 */
package com.bralebex.common.args;

class FloatTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        return Float.parseFloat(filedValue);

    }
}
