/*
 * Parses text to Double; bad text throws, so ArgsTransfer returns null.
 */
package com.bralebex.common.args;

class DoubleTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        return Double.parseDouble(filedValue);

    }
}
