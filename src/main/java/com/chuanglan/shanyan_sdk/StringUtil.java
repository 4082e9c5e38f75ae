package com.chuanglan.shanyan_sdk;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
