/*
 * Reads an XML file from the app's assets with a pull parser and returns the text of the last
 * element whose name matches tagName, or null if none matches or the file cannot be opened or
 * parsed.
 */
package com.nordevik.tools;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HYGameXmlTools {

    /**
     * 遍历xml文件，返回最后一个匹配标签的值
     *
     * @param context
     * @param fileName
     * @param tagName
     * @return
     */
    public static String readXmlMsg(Context context, String fileName, String tagName) {
        InputStream is = null;
        String value = null;
        try {
            is = context.getAssets().open(fileName);
            XmlPullParser parser = Xml.newPullParser(); // 获取解析xml对象
            parser.setInput(is, "UTF-8"); // 给解析对象设置编码和要解析的xml文件 is

            int eventType = parser.getEventType();// 获取xml文件事件

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Later matches overwrite value, so with two matching tags the second's
                        // text wins; nextText fails on an element holding child tags, which ends
                        // the parse and returns whatever was found before it.
                        if (parser.getName().equals(tagName)) {
                            value = parser.nextText();
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the asset stream whether parsing succeeds or throws.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return value;
    }

}
