/*
 * Base for the converters that ArgsTransfer.init() creates by name; each subclass overrides
 * transfer.
 */
package com.bralebex.common.args;

abstract class Transfer {

    protected Object transfer(String filedValue) throws Exception {
        return null;
    }
}
