package com.chuanglan.shanyan_sdk;

import java.security.SecureRandom;

public class RandomGenerator {

    private static final SecureRandom random = new SecureRandom();

    // 32 位十六进制随机串
    public static String getRandom() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
