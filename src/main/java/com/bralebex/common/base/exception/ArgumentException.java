package com.bralebex.common.base.exception;

import com.bralebex.common.base.code.Code;

public class ArgumentException extends BaseException {
    public ArgumentException(Code code) {
        super(code);
    }
}
