package com.gartavia.utils;

import com.nordevik.tools.HYGameXmlTools;

/**
 * 读取 assets 中的 xml 配置，与 HYGameXmlTools 相同
 */
public class JuHeXmlTools extends HYGameXmlTools {
}
