package com.gartavia.toufang.baiduvid;

import com.gartavia.vasdolly.helper.ChannelReaderUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * 读百度写进 APK Signing Block 的内容（按 id）
 */
public class BaiDuPayloadReader {

    public static String getString(File apk, int id) throws Exception {
        byte[] value = ChannelReaderUtil.readBlockValue(apk, id);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }
}
