package com.gartavia.toufang;

import com.nordevik.tools.HYGameHuaWeiChannelTool;

/**
 * 华为渠道归因信息，与 HYGameHuaWeiChannelTool 相同
 */
public class JuHeHuaWeiChannelTool extends HYGameHuaWeiChannelTool {
}
