package com.bralebex.common.exception;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExceptionUtil {

    /**
     * 异常堆栈转为文本
     */
    public static String getStackTrace(Throwable throwable) {
        return ExceptionUtils.getStackTrace(throwable);
    }
}
