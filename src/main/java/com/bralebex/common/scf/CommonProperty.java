/*
 * Loads one properties file per JVM when the class is first used and serves lookups from it. The
 * static block maps an environment name to a file, reads it with commons-configuration into the
 * shared config field and, at debug level, logs each key. Each getter then reads one key from that
 * field. The environment comes from the hscf.env system property, or else the HSCF_COMMON_ENV
 * variable, and falls back to PROD.
 */
package com.bralebex.common.scf;

import com.bralebex.common.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationConverter;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用属性读取
 */
public class CommonProperty {
    private static Logger logger = LoggerFactory.getLogger(CommonProperty.class);
    /**
     * Set once by the static block and only read afterwards; if loading fails the class cannot
     * initialise, so no getter runs while it is null.
     */
    private static PropertiesConfiguration config = null;

    static {
        Map<String, String> envs = new HashMap<String, String>();
        envs.put("DEMO", "hscf-common-demo.properties");
        envs.put("DEV", "hscf-common-dev.properties");
        envs.put("UAT", "hscf-common-uat.properties");
        envs.put("REL", "hscf-common-rel.properties");
        envs.put("PROD", "hscf-common.properties");
        String configFileName = null;
        try {
            String jvmEnv = System.getProperty("hscf.env");
            String sysEnv = System.getenv("HSCF_COMMON_ENV");
            // A set system property wins even when blank: -Dhscf.env= with HSCF_COMMON_ENV=UAT
            // still ends up on PROD.
            String env = jvmEnv != null ? jvmEnv : sysEnv;

            // 若未指定环境，则默认取生产环境的配置
            if (StringUtil.isBlank(env) || !envs.containsKey(env)) {
                env = "PROD";
            }
            // Names match case-sensitively: hscf.env=UAT loads hscf-common-uat.properties, but uat
            // is no key and falls back to hscf-common.properties.
            configFileName = envs.get(env);

            config = new PropertiesConfiguration(configFileName);

            Properties prop = ConfigurationConverter.getProperties(config);
            // Only keys whose names contain secret, in any case, are masked; all others are logged
            // as they are.
            Set<Object> keys = prop.keySet();
            if (logger.isDebugEnabled()) {
                for (Object key : keys) {
                    // 密钥类配置不输出明文
                    Object value = key.toString().toLowerCase().contains("secret") ? "******" : prop.get(key);
                    logger.debug(key.toString() + " : " + value);
                }
            }

            System.out.println("Loading configuration from file[" + configFileName + "]");
        } catch (ConfigurationException e) {
            // A load failure fails the class's initialization, naming the file.
            logger.error("无法读取配置文件" + configFileName + ", stacktrace:" + e.getMessage());
            throw new IllegalStateException("无法读取配置文件" + configFileName, e);
        }
    }


    public static boolean isIgnoreSSL() {
        // Only the exact text true enables this; TRUE, any other value or a missing key gives
        // false.
        String ignoreSSL = config.getString("secure.ignore_ssl");
        return "true".equals(ignoreSSL);
    }

    public static String getAuthServer() {
        // Like the other string getters, this returns null when the key is absent.
        return config.getString("auth.server");
    }

    public static String getAuthGrantType() {
        return config.getString("auth.grant_type");
    }

    public static String getAuthClientId() {
        return config.getString("auth.client_id");
    }

    public static String getAuthClientSecret() {
        return config.getString("auth.client_secret");
    }

    public static String getCloudAuthServer() {
        return config.getString("cloud.auth.server");
    }

    public static String getCloudAuthGrantType() {
        return config.getString("cloud.auth.grant_type");
    }

    public static String getCloudAuthClientId() {
        return config.getString("cloud.auth.client_id");
    }

    public static String getCloudAuthClientSecret() {
        return config.getString("cloud.auth.client_secret");
    }

    public static String getCloudLookupUrl() {
        return config.getString("cloud.afwk.lookupUrl");
    }

    public static Long getCloudLookupExpires() {
        // Unlike the string getters, getLong without a default throws NoSuchElementException when
        // the key is missing, instead of returning null.
        return config.getLong("cloud.afwk.lookupExpireMinutes");
    }

    public static String getAuthScope() {
        return config.getString("auth.scope");
    }

    public static String getAuthPlaintext() {
        return config.getString("auth.plaintext");
    }

    public static String getAuthCiphertext() {
        return config.getString("auth.ciphertext");
    }

    public static String getMailServer() {
        return config.getString("mail.server");
    }

    public static String getCMSServer() {
        return config.getString("cms.server");
    }

    public static String getIPServer() {
        return config.getString("ip.server");
    }

    public static String getSmsServer() {
        return config.getString("sms.server");
    }

    public static String getVerificationCode() {
        return config.getString("verificationCode.getVerificationCode");
    }

    public static String validateCode() {
        return config.getString("verificationCode.validateCode");
    }
}
