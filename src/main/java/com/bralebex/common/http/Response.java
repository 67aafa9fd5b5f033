package com.bralebex.common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * HTTP响应: 状态码与响应体
 */
public class Response {

    private final int status;

    private final byte[] body;

    Response(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }

    public boolean is200() {
        return status == 200;
    }

    public byte[] bytes() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * 响应体不是JSON对象时返回null
     */
    public JSONObject json() {
        try {
            Object json = JSON.parse(text());
            return json instanceof JSONObject ? (JSONObject) json : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
