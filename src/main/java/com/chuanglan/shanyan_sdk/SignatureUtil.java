package com.chuanglan.shanyan_sdk;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtil {

    // 签名密钥：初始化只拿到 appId，以它为密钥
    public static String getSignKey(String appId) {
        return appId == null ? "" : appId;
    }

    // 参数按 key 排序拼成 k=v&k=v，HmacSHA256，十六进制
    public static String buildSign(Map<String, Object> params, String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(k.length == 0 ? new byte[1] : k, "HmacSHA256"));
            byte[] out = mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "buildSign Exception", e);
            return "";
        }
    }
}
