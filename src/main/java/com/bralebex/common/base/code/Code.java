package com.bralebex.common.base.code;

/**
 * 结果码: 编码与信息
 */
public class Code {

    private String code;
    private String msg;
    private String debugMsg;
    private Object data;

    private Code(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static Code create(String code, String msg) {
        return new Code(code, msg);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDebugMsg() {
        return debugMsg;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "[" + code + "] " + msg;
    }
}
