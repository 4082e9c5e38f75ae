/*
 * A single mutable static string key that code in the package can read or reassign.
 */
package com.chuanglan.shanyan_sdk;

public class CacheKeys {
   public static String cacheKey = "cl_jm_a1";
}
