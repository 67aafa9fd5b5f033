package com.bralebex.common.base.exception;

import com.bralebex.common.base.code.Code;

public class AuthorizationException extends BaseException {
    public AuthorizationException(Code code) {
        super(code);
    }
}
