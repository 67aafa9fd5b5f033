package com.bralebex.common.base.exception;

import com.bralebex.common.base.code.Code;

public class SmsException extends BaseException {
    public SmsException(Code code) {
        super(code);
    }
}
