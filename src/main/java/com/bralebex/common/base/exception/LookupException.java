/*
 * Exception for failed lookup loads. Its extra flag is set only by the message-and-boolean
 * constructor and is false otherwise; it tells the caller that an invalid access token caused the
 * failure, so the caller can refresh the token and retry.
 */
package com.bralebex.common.base.exception;

import com.bralebex.common.base.code.Code;

public class LookupException extends BaseException {
    private boolean isTokenCaused = false;

    public LookupException(Code code) {
        super(code);
    }

    public LookupException(Code code, Throwable throwable) {
        super(code, throwable);
    }

    public LookupException(String message) {
        super(message);
    }

    public LookupException(String message, boolean isTokenCaused) {
        super(message);
        this.isTokenCaused = isTokenCaused;
    }

    public LookupException(String message, Throwable cause) {
        super(message, cause);
    }

    public boolean isTokenCaused() {
        return isTokenCaused;
    }
}
