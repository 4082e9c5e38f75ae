package com.gartavia.utils;

public class JuHeConstants {
    // 上报数据类型
    public static final String JUHE_DATA_CREATE_ROLE = "createRole";
    public static final String JUHE_DATA_ROLE_LOGIN = "roleLogin";
    public static final String JUHE_DATA_ROLE_LEVELUP = "roleLevelUp";
    public static final String JUHE_DATA_ROLE_ENTER_PARTY = "roleEnterParty";

    public static final String JUHE_SDK_VERSION = "3.0.0";

    // 聚合服务器地址（不带结尾的 /）
    public static String SJJH_SERVER_URL = "https://juhe-api.example";

    // 广告归因服务器地址（不带结尾的 /）与签名密钥
    public static String SJJH_NEW_AD_SERVER_URL = "https://juhe-ad.example";
    public static final String SJJH_NEW_AD_API_SECRET = "sjjh-new-ad-api-secret";
}
