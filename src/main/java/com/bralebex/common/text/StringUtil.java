package com.bralebex.common.text;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    /**
     * null、空串或只含空白字符时返回true
     */
    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }
}
