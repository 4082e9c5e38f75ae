package com.gartavia.toufang;

import com.nordevik.tools.HYGameTencentChannelTool;

/**
 * 腾讯广告渠道号，与 HYGameTencentChannelTool 相同
 */
public class JuHeTencentChannelTool extends HYGameTencentChannelTool {
}
