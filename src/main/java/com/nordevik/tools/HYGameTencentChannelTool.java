package com.nordevik.tools;

import android.app.Activity;
import android.util.Log;

import com.gartavia.vasdolly.helper.ChannelReaderUtil;

public class HYGameTencentChannelTool {
    private static final String TAG = "tencentchannel";
    //腾讯广告渠道包写在 VasDolly 默认的签名块 ID 中
    private static final int TENCENT_CHANNEL_BLOCK_ID = 0x881155ff;

    public static String getChannel(Activity activity) {
        String chn = HYGameXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_Name");
        if (!"Tencent".equals(chn)) {
            return null;
        }
        String channel = ChannelReaderUtil.getChannel(activity, TENCENT_CHANNEL_BLOCK_ID);
        Log.i(TAG, "tencent channel = " + channel);
        return channel;
    }
}
