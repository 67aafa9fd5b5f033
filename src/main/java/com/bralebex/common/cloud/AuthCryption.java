/*
 * Hashes a password to the Base64 text of its MD5 digest over UTF-8 bytes. It checks a plaintext
 * password by recomputing that hash and comparing it with the stored one.
 */
package com.bralebex.common.cloud;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.security.MessageDigest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthCryption {
    // log
    private static final Logger LOGGER = LoggerFactory.getLogger(AuthCryption.class);

    /**
     * 校验密码是否正确
     *
     * @return 密码匹配时返回true
     */
    public static boolean checkPassword(String password, String encryptedPwd) {
        // encryptedPwd is dereferenced first, so a null stored hash throws NullPointerException. A
        // failed hash returns null, which gives a mismatch.
        if (encryptedPwd.equals(encryptPassword(password))) {
            return true;
        }
        return false;
    }

    /**
     * 把密码加密
     */
    public static String encryptPassword(String password) {
        // 加密密文
        String encryptedText = null;
        try {
            // 加密方式
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //加密内容
            digest.update(password.getBytes("UTF8"));
            encryptedText = new String(Base64.encode(digest.digest()));
        } catch (Exception e) {
            // Any failure, including a null password, is logged without the password and leaves
            // the result null.
            LOGGER.error("params [password :***] exception [error:" + e.getMessage() + "]" + "result [加密密码失败]");
        }
        return encryptedText;
    }

}
