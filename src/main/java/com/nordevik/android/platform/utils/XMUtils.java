package com.nordevik.android.platform.utils;

import android.content.Context;

import com.nordevik.tools.HYGameAppInfo;

public class XMUtils {

    public static String getManifestMeta(Context context, String key) {
        return HYGameAppInfo.getMetaData(context, key);
    }

    // 渠道标识：channel_config.xml 的 Channel_Name
    public static String getChannelLabel(Context context) {
        return SDKUtils.readXmlConfig(context, "channel_config.xml", "Channel_Name");
    }
}
