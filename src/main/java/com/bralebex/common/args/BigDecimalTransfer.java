/*
 * Parses text into a BigDecimal; non-numeric text throws NumberFormatException to ArgsTransfer.
 */
package com.bralebex.common.args;

import java.math.BigDecimal;

class BigDecimalTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        return new BigDecimal(filedValue);

    }
}
