/*
 * Unchecked base exception that may carry a Code. The code-based constructors use the Code's
 * string form as the message, while the message-only constructors leave code null. Every getter
 * delegates to the Code and falls back to an empty string, or to null for data, when no Code was
 * set.
 */
package com.bralebex.common.base.exception;

import com.bralebex.common.base.code.Code;

public class BaseException extends RuntimeException {

    protected Code code;

    public BaseException() {
        super();
    }

    public BaseException(Code code) {
        super(code.toString());
        this.code = code;
    }

    public BaseException(Code code, Throwable throwable) {
        super(code.toString(), throwable);
        this.code = code;
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getCode() {
        return code != null ? code.getCode() : "";
    }

    public String getDebugMsg() {
        return code != null ? code.getDebugMsg() : "";
    }

    public String getMsg() {
        return code != null ? code.getMsg() : "";
    }

    public Object getData() {
        return code != null ? code.getData() : null;
    }

    /**
     * Example: an exception built from a message alone gives "[] ".
     */
    public String getString() {
        return "[" + getCode() + "] " + getMsg();
    }
}
