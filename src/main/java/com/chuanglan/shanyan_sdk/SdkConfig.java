package com.chuanglan.shanyan_sdk;

public class SdkConfig {
    public static int buildType;
    public static boolean checkProcessesEnable = true;
    public static boolean oaidEnable = true;
    public static boolean ipEnable = true;
    public static boolean runningAppProcessesEnable = true;
    // 客户端类型：Android
    public static String clientType = "android";
    // 0: 请求参数带签名
    public static int signMode = 0;
}
