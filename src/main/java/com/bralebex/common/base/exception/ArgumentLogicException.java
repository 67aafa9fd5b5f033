/*
 * Unchecked exception built either from a Code, whose string form becomes the message, or from a
 * plain message with an optional cause.
 */
package com.bralebex.common.base.exception;

import com.bralebex.common.base.code.Code;

public class ArgumentLogicException extends BaseException {
    public ArgumentLogicException(Code code) {
        super(code);
    }

    public ArgumentLogicException(Code code, Throwable throwable) {
        super(code, throwable);
    }

    public ArgumentLogicException(String message) {
        super(message);
    }

    public ArgumentLogicException(String message, Throwable cause) {
        super(message, cause);
    }
}
