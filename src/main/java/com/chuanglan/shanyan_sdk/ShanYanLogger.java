/*
 * Thin wrappers over android.util.Log: error, warning and debug output depend on
 * LogFlags.logEnabled, verbose output on LogFlags.verboseEnabled, and each call joins its
 * arguments into one message.
 */
package com.chuanglan.shanyan_sdk;

import android.util.Log;

public class ShanYanLogger {
   /**
    * Appends each argument followed by "**", so ("code", 200) becomes "code**200**"; a null array
    * yields an empty message.
    */
   private static String buildMessage(Object... params){
       StringBuilder sb=new StringBuilder();
       try {
           if (params!=null){
               for (Object param : params) {
                   sb.append(param).append("**");
               }
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       return sb.toString();
   }
    public static void logError(String tag, Object... params) {
        if (LogFlags.logEnabled) {
            Log.e(tag, buildMessage(params));
        }
    }

    public static void logWarn(String tag, Object... params) {
        if (LogFlags.logEnabled) {
            Log.w(tag, buildMessage(params));
        }
    }

    public static void logVerbose(String tag, Object... params) {
        if (LogFlags.verboseEnabled) {
            Log.v(tag, buildMessage(params));
        }
    }

    public static void logDebug(String tag, Object... params) {
        if (LogFlags.logEnabled) {
            Log.d(tag, buildMessage(params));
        }
    }
}
