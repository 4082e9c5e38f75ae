package com.gartavia.utils;

import android.app.Activity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JuHeUtils {

    public static String getPackageId(Activity activity) {
        return JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");
    }

    public static String getAppSecret(Activity activity) {
        return JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppSecret");
    }

    // 32位小写md5
    public static String md5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
