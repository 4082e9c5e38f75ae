/*
 * Assembles the parameter maps sent with SDK requests from an app id, a Context, and values from
 * AppInfoProvider, RandomGenerator and SdkConfig. The auth and readable builders gather the same
 * seven values, one under short keys and one under plain names. Only the auth map can gain a
 * signature, and only when SdkConfig.signMode is 0. The log builder instead carries an event id,
 * data and extra JSON plus the package name and sign. One shared instance is created lazily, and
 * each call returns a new HashMap.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParamsBuilder {

    private ParamsBuilder() {

    }

    /**
     * Volatile so a thread that skips the lock in getInstance never sees a partly built instance.
     */
    private static volatile ParamsBuilder instance = null;

    public static ParamsBuilder getInstance() {
        if (instance == null) {
            synchronized (ParamsBuilder.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one object.
                if (instance == null) {
                    instance = new ParamsBuilder();
                }
            }
        }
        return instance;
    }

    //获取鉴权请求params参数
    public Map<String, Object> buildAuthParams(String appId, Context context) {
        String randoms = RandomGenerator.getRandom();
        String packageNameReal = AppInfoProvider.getInstance().getPackageName(context);
        String packageNameSign = AppInfoProvider.getInstance().getPackageSign(context);
        // Joined as model|brand|osVersion, e.g. model "M1", brand "B1", OS "11" give "M1|B1|11".
        String deviceInfo = AppInfoProvider.getInstance().getDeviceModel() + "|" + AppInfoProvider.getInstance().getDeviceBrand()
                + "|" + AppInfoProvider.getInstance().getOsVersion();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("i9", packageNameSign);
        paramsMap.put("i1", appId);
        paramsMap.put("i3", SdkConfig.clientType);
        paramsMap.put("i8", packageNameReal);
        paramsMap.put("i2", randoms);
        paramsMap.put("i5", "2.4.5.8");
        paramsMap.put("i6", deviceInfo);
        // 仅在签名模式为0时附加签名
        if (SdkConfig.signMode==0){
            // Added last, so the map passed to buildSign holds the seven entries above but not i7
            // itself.
            paramsMap.put("i7", SignatureUtil.buildSign(paramsMap, SignatureUtil.getSignKey(appId)));
        }
        return paramsMap;
    }

    //获取其他日志请求参数
    public Map<String, Object> buildLogParams(String eventId, String data, JSONObject other, Context context) {
        String packageNameReal = AppInfoProvider.getInstance().getPackageName(context);
        String packageNameSign = AppInfoProvider.getInstance().getPackageSign(context);
        Map<String, Object> params = new HashMap<>();
        params.put("a7", eventId);
        params.put("a5", data);
        // Stored as the JSONObject itself, not its string form.
        params.put("a8", other);
        params.put("ab", packageNameReal);
        params.put("ac", packageNameSign);
        return params;
    }

    //获取明文字段名的上传参数
    public Map<String, Object> buildReadableParams(String appId, Context context) {
        String randoms = RandomGenerator.getRandom();
        String packageNameReal = AppInfoProvider.getInstance().getPackageName(context);
        String packageNameSign = AppInfoProvider.getInstance().getPackageSign(context);
        String deviceInfo = AppInfoProvider.getInstance().getDeviceModel() + "|" + AppInfoProvider.getInstance().getDeviceBrand()
                + "|" + AppInfoProvider.getInstance().getOsVersion();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("packageSign", packageNameSign);
        paramsMap.put("appId", appId);
        paramsMap.put("client", SdkConfig.clientType);
        paramsMap.put("packageName", packageNameReal);
        paramsMap.put("randoms", randoms);
        paramsMap.put("version", "2.4.5.8");
        paramsMap.put("device", deviceInfo);
        return paramsMap;
    }

}
