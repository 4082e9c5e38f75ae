/*
 * Process-wide logging switches read by ShanYanLogger, false until set.
 */
package com.chuanglan.shanyan_sdk;

public class LogFlags {
  public static boolean logEnabled;
  public static boolean verboseEnabled;
}
