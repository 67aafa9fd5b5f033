package com.bralebex.common.secure;

import org.apache.commons.lang3.RandomStringUtils;

public class SimpleRandomUtil {

    /**
     * n位随机字母与数字
     */
    public static String generator(int n) {
        return RandomStringUtils.randomAlphanumeric(n);
    }
}
