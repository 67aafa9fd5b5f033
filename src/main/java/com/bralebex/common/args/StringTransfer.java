/*
 * Returns the text unchanged, since ArgsTransfer has already called toString() on the value.
 */
package com.bralebex.common.args;

class StringTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        return filedValue;

    }
}
