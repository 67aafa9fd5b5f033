/*
 * Enumerates status and error codes, each pairing a code string with a message template whose %s
 * slots are filled when a Code is built. build and the deprecated buildMsg both format the
 * template through CodeUtil.format and hand the code and text to Code.create.
 */
package com.bralebex.common.base.code;

public enum BaseCode {
    OK("200", "ok"),
    SERVER_INTERNAL_ERROR("500", "服务器内部错误,请联系管理员处理"),

    /* 1. 7xx 认证鉴权 */
    INVALID_TOKEN("701",      "access_token [%s] expired or not found"),
    UNAUTHORIZED_API("702",   "no access privileges for api [%s]"),
    TOKEN_GET_FAIL("703",     "access_token获取失败,原因:[%s]"),
    JWT_TOKEN_ERR("704", "JWT Token获取失败, 原因:[%s]"),


    /* 2. V100~V199 参数验证 */
    ARGS_NULL("V100",                 "[%s] 不能为空"),
    ARGS_PARSE_FAIL("V101",           "参数解析失败, [%s]"),
    ARGS_DATE_FORMAT("V110",          "[%s] 日期格式有误"),
    ARGS_NOT_NUMBER("V120",           "[%s]非法数值[%s]"),
    ARGS_LESS_ZERO("V121",            "[%s]:[%s] 数值需大于0"),
    ARGS_DECIMAL_FORMAT("V122",       "[%s] 请保留[%s]位小数,当前值[%s]"),
    ARGS_TEL_FORMAT("V130",           "[%s] 手机号码格式有误"),
    ARGS_MAIL_FORMAT("V131",           "[%s] 邮箱格式有误"),
    /**
     * The template is only %s, so the caller's text becomes the whole message.
     */
    ARGS_LOGIC_FAIL("V140",           "%s"),
    ARGS_ID_INVALID("V150", "argument[ID] is null or invalid [%s]"),


    /* 3. B100~B199 业务错误码 */
    BUSINESS_FAIL("B100",             "%s"),

    /* 4. 第三方错误 */
    SMS_SEND_FAIL("E111",             "%s"),

    MAIL_SEND_FAIL("M100", "邮件发送失败,原因:[%s]"),
    ;

    private String code;
    private String msg;

    BaseCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * 1. 携带错误信息
     */
    @Deprecated
    public Code buildMsg(Object... data) {
        return build(data);
    }

    /**
     * 1. 携带错误信息
     */
    public Code build(Object... data) {
        // Example: ARGS_NOT_NUMBER.build("price", "abc") gives code V120 with message
        // "[price]非法数值[abc]"; with no data the template is kept with its placeholders.
        return Code.create(code, CodeUtil.format(msg, data));
    }

}
