/*
 * Yields true only for "true" in any letter case, and false for any other text.
 */
package com.bralebex.common.args;

class BooleanTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        return Boolean.parseBoolean(filedValue);

    }
}
