package com.bralebex.common.base.exception;

import com.bralebex.common.base.code.Code;

public class MailException extends BaseException {
    public MailException(Code code) {
        super(code);
    }
}
