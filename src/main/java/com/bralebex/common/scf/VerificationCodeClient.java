/*
 * Fluent client for a remote SMS verification-code service. build() creates an instance, the
 * setters configure it, and then getVerificationCode requests a new code or
 * validateVerificationCode checks a submitted one. Both calls send TokenUtil.getToken() as
 * authorization, so either may trigger a token fetch. Both use InteractionUtil to test the JSON
 * reply and raise SmsException on failure.
 */
package com.bralebex.common.scf;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.common.base.code.BaseCode;
import com.bralebex.common.base.exception.ArgumentLogicException;
import com.bralebex.common.base.exception.SmsException;
import com.bralebex.common.http.EasyHttpBuilder;
import com.bralebex.common.http.Response;
import com.bralebex.common.number.NumberUtil;
import com.bralebex.common.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Description: <br>
 *  短信验证接口
 */
public class VerificationCodeClient {

    private static Logger logger = LoggerFactory.getLogger(VerificationCodeClient.class);

    /**
     * Sent as "key" when requesting a code and as "vKey" when validating; validation requires it
     * to be non-blank.
     */
    private String key;

    /**
     * Used only by validateVerificationCode, which rejects a blank value.
     */
    private String code;

    /**
     * Private, so instances come only from build().
     */
    private VerificationCodeClient() {
    }

    public static VerificationCodeClient build() {
        return new VerificationCodeClient();
    }

    //验证码类型
    private int type = 2;

    //验证码长度
    private int size = 6;

    //验证码有效时间
    private int duration = 30;

    public VerificationCodeClient setKey(String key) {
        this.key = key;
        return this;
    }

    public VerificationCodeClient setCode(String code) {
        this.code = code;
        return this;
    }

    public VerificationCodeClient setType(int type) {
        this.type = type;
        return this;
    }

    public VerificationCodeClient setSize(int size) {
        this.size = size;
        return this;
    }

    public VerificationCodeClient setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * 获取短信验证码接口
     */
    public VerificationCodeMessage getVerificationCode() {
        Map<String, Object> params = new HashMap<>();
        // An int always converts to a non-empty digit string, so the checks that decide are the
        // range tests: type 1 or 2, size 1 to 32, duration above 0.
        String _type = String.valueOf(type);
        String _size = String.valueOf(size);
        String _duration = String.valueOf(duration);

        if (!StringUtil.isBlank(_type)) {
            if (!NumberUtil.isNumber(_type)
                    || (type != 1 && type != 2)) {
                // Out-of-range values are reported with the ARGS_NOT_NUMBER code as well; for
                // example, size 0 or 33 throws here, while 32 passes.
                throw new ArgumentLogicException(BaseCode.ARGS_NOT_NUMBER.build("验证码类型", type));
            }
        }

        if (!StringUtil.isBlank(_size)) {
            if (!NumberUtil.isNumber(_size)
                    || (size <= 0 || size > 32)) {
                throw new ArgumentLogicException(BaseCode.ARGS_NOT_NUMBER.build("验证码长度", size));
            }
        }

        if (!StringUtil.isBlank(_duration)) {
            if (!NumberUtil.isNumber(_duration)
                    || duration <= 0) {
                throw new ArgumentLogicException(BaseCode.ARGS_NOT_NUMBER.build("有效时间", duration));
            }
        }
        // The key is sent as set; a null key is left out of the request.
        params.put("key", key);
        // Type, size and duration go into the map as Integer values.
        params.put("type", type);
        params.put("size", size);
        params.put("duration", duration);
        // Sends the parameters with a GET to the verification-code URL from CommonProperty, using
        // the current cloud token.
        Response response = EasyHttpBuilder.build()
                .auth(TokenUtil.getToken())
                .get(CommonProperty.getVerificationCode(), params);

        JSONObject retObj = response.json();

        // An unsuccessful reply becomes an SmsException that carries the server's message.
        if (!InteractionUtil.isSuccess(retObj)) {
            throw new SmsException(BaseCode.SMS_SEND_FAIL.build(InteractionUtil.getMessage(retObj)));
        }

        JSONObject data = InteractionUtil.getData(retObj);

        VerificationCodeMessage verificationCodeMessage = new VerificationCodeMessage();

        // Copies vcode, vkey and the active start and end times from the reply data; a missing
        // duration reads as 0 through getIntValue.
        verificationCodeMessage.setCode(data.getString("vcode"));
        verificationCodeMessage.setKey(data.getString("vkey"));
        verificationCodeMessage.setStartActiveTime(data.getString("startActiveTime"));
        verificationCodeMessage.setEndActiveTime(data.getString("endActiveTime"));
        verificationCodeMessage.setExpireSeconds(data.getIntValue("duration"));

        return verificationCodeMessage;
    }

    /**
     * 验证码短信验证接口
     */
    public void validateVerificationCode() {
        Map<String, Object> params = new HashMap<>();
        // The key is checked before the code, so when both are blank the key error is the one
        // reported.
        if (StringUtil.isBlank(key)) {
            throw new SmsException(BaseCode.ARGS_NULL.build("验证码key"));
        }
        if (StringUtil.isBlank(code)) {
            throw new SmsException(BaseCode.ARGS_NULL.build("验证码code"));
        }
        // The parameter names are vKey and vCode here, unlike the plain "key" used when requesting
        // a code.
        params.put("vKey", key);
        params.put("vCode", code);

        // The form content type is set even though the parameters go with a GET.
        Response response = EasyHttpBuilder.build()
                .auth(TokenUtil.getToken())
                .contentType("application/x-www-form-urlencoded")
                .get(CommonProperty.validateCode(), params);

        JSONObject retObj = response.json();

        // A rejected code is reported with the SMS_SEND_FAIL code, and a returning call means the
        // server accepted it.
        if (!InteractionUtil.isSuccess(retObj)) {
            throw new SmsException(BaseCode.SMS_SEND_FAIL.build(InteractionUtil.getMessage(retObj)));
        }
    }
}
