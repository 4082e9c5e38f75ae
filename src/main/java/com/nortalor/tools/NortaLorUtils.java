package com.nortalor.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NortaLorUtils {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * @param time     : 毫秒时间戳
     * @param timeZone : 时区，为null时使用设备当前时区
     * @return : 格式化的时间，如 2024-01-02 03:04:05.678
     */
    public static String getTimeFormate(long time, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(new Date(time));
    }
}
