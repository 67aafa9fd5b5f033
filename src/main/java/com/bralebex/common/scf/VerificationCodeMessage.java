package com.bralebex.common.scf;

/**
 * 验证码信息
 */
public class VerificationCodeMessage {

    private String code;

    private String key;

    private String startActiveTime;

    private String endActiveTime;

    private int expireSeconds;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStartActiveTime() {
        return startActiveTime;
    }

    public void setStartActiveTime(String startActiveTime) {
        this.startActiveTime = startActiveTime;
    }

    public String getEndActiveTime() {
        return endActiveTime;
    }

    public void setEndActiveTime(String endActiveTime) {
        this.endActiveTime = endActiveTime;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }

    public void setExpireSeconds(int expireSeconds) {
        this.expireSeconds = expireSeconds;
    }
}
