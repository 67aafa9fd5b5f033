package com.bralebex.common.time;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class DateUtil {

    public static Date now() {
        return new Date();
    }

    public static String date2Str(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }

    /**
     * date在[start, end]之间(含两端)时返回true
     */
    public static boolean isBetween(Date date, Date start, Date end) {
        return !date.before(start) && !date.after(end);
    }

    public static Date addSeconds(Date date, int seconds) {
        return DateUtils.addSeconds(date, seconds);
    }
}
