package com.bralebex.common.cloud;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuthCryptionTest {

    @Test
    public void encryptsAndChecksPassword() throws Exception {
        String encrypted = AuthCryption.encryptPassword("s3cret");
        byte[] md5 = MessageDigest.getInstance("MD5").digest("s3cret".getBytes("UTF-8"));
        assertEquals(Base64.getEncoder().encodeToString(md5), encrypted);
        assertTrue(AuthCryption.checkPassword("s3cret", encrypted));
        assertFalse(AuthCryption.checkPassword("wrong", encrypted));
    }
}
