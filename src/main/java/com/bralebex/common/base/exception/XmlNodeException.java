/*
 * Unchecked exception subtype with BaseException's four constructors, built from a Code or from a
 * plain message, each with an optional cause.
 */
package com.bralebex.common.base.exception;

import com.bralebex.common.base.code.Code;

public class XmlNodeException extends BaseException {
    public XmlNodeException(Code code) {
        super(code);
    }

    public XmlNodeException(Code code, Throwable throwable) {
        super(code, throwable);
    }

    public XmlNodeException(String message) {
        super(message);
    }

    public XmlNodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
