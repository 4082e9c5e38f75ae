package com.nordevik.tools;

import java.security.MessageDigest;

public class HYGameMD5 {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    //32位大写MD5
    public static String upperCaseMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
