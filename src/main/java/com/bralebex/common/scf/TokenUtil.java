/*
 * Caches an access token for a cloud auth server in static fields, and fetches a new one when none
 * is held or the cached one is outside its validity window. To fetch, it form-posts grant_type,
 * client_id and client_secret to the auth server. getToken() delegates to getCloudToken, and
 * refreshCloudToken drops the cached tokens and forces a fetch. The static synchronized methods
 * lock the class, so concurrent callers share one cached token and only one fetch runs at a time.
 */
package com.bralebex.common.scf;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.common.base.code.BaseCode;
import com.bralebex.common.base.exception.AuthorizationException;
import com.bralebex.common.http.EasyHttpBuilder;
import com.bralebex.common.http.Response;
import com.bralebex.common.time.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Description: <br>
 *  token工具类
 */
public class TokenUtil {

    private static Logger logger = LoggerFactory.getLogger(TokenUtil.class);

    private static Map<String, Object> authConfigs = new HashMap<>();

    private static Date tokenStartTime = null;

    private static Date tokenEndTime = null;

    private static String accessToken = null;

    /**
     * Credentials filled from CommonProperty on the first fetch and reused unchanged for every
     * later request.
     */
    private static Map<String, Object> cloudAuthConfigs = new HashMap<>();

    /**
     * Validity window of the cached cloud token: set right after a successful fetch, and checked
     * against the current time on each call.
     */
    private static Date cloudTokenStartTime = null;

    private static Date cloudTokenEndTime = null;

    private static String cloudAccessToken = null;

    /**
     * True only when all three token fields are set and the current time lies within their window.
     */
    private static boolean isTokenActive() {
        if (tokenStartTime == null || tokenEndTime == null || accessToken == null) {
            return false;
        }
        return DateUtil.isBetween(new Date(), tokenStartTime, tokenEndTime);
    }

    /**
     * Any null field counts as inactive, so clearing cloudAccessToken is enough to force a new
     * fetch.
     */
    private static boolean isCloudTokenActive() {
        if (cloudTokenStartTime == null || cloudTokenEndTime == null || cloudAccessToken == null) {
            return false;
        }
        return DateUtil.isBetween(DateUtil.now(), cloudTokenStartTime, cloudTokenEndTime);
    }

    public static synchronized String getToken() {
        return getCloudToken();
    }

    public static synchronized void refreshCloudToken() {
        // Nulling the cloud token makes isCloudTokenActive false, so the call below posts a new
        // request even if the old window is still open.
        accessToken = null;
        cloudAccessToken = null;
        getCloudToken();
    }

    /**
     * 获取云平台token
     */
    public static synchronized String getCloudToken() {
        if (isCloudTokenActive()) {
            return cloudAccessToken;
        }
        if (cloudAuthConfigs.isEmpty()) {
            cloudAuthConfigs.put("grant_type", CommonProperty.getCloudAuthGrantType());
            cloudAuthConfigs.put("client_id", CommonProperty.getCloudAuthClientId());
            cloudAuthConfigs.put("client_secret", CommonProperty.getCloudAuthClientSecret());
            // Logs the grant type, client id and server URL to standard output; the client secret
            // is left out.
            System.out.println("CLoud Auth configuration is grant_type:" + CommonProperty.getCloudAuthGrantType() + "\n" + "client_id:"
                    + CommonProperty.getCloudAuthClientId() + "\n" + "auth_url:" + CommonProperty.getCloudAuthServer());
        }
        Response response = EasyHttpBuilder.build().contentType("application/x-www-form-urlencoded").post(CommonProperty.getCloudAuthServer(),
                cloudAuthConfigs);
        JSONObject retJson = response.json();
        if (retJson != null) {
            // A response without access_token overwrites the cached token with null, so the
            // earlier token is lost when the exception below is thrown.
            cloudAccessToken = retJson.getString("access_token");
        }
        if (retJson == null || cloudAccessToken == null) {
            throw new AuthorizationException(BaseCode.TOKEN_GET_FAIL.build(String.valueOf(retJson)));
        }
        // Fastjson's getIntValue yields 0 when expires_in is absent. For example, expires_in 7200
        // sets the end to start plus 6600 seconds, while 600 or less puts the end at or before the
        // start.
        int expiresSeconds = retJson.getIntValue("expires_in");
        cloudTokenStartTime = new Date();
        // renew ten minutes before the server-side expiry
        cloudTokenEndTime = DateUtil.addSeconds(cloudTokenStartTime, expiresSeconds - 600);
        return cloudAccessToken;
    }


    /**
     * Returns the raw Authorization header of the incoming request unchanged, or null when the
     * header is absent.
     */
    public static String getToken(HttpServletRequest request) {
        return request.getHeader("Authorization");
    }

}
