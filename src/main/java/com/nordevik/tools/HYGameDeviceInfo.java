/*
 * Lazily created singleton that supplies a device identifier. initOaid asks a third-party library
 * for the OAID, stores the result, and calls the supplied HYGameCb whether the request succeeds,
 * reports an error or throws. setOAID lets the host override the value. getDeviceId prefers the
 * OAID and falls back to the Android ID, which is read once and cached.
 */
package com.nordevik.tools;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.nordevik.interfaces.HYGameCb;
import com.nordevik.utils.HYGameUtils;
import com.garmenix.DeviceID;
import com.garmenix.IGetter;
import com.garmenix.OAIDLog;

public class HYGameDeviceInfo {

    private static final String TAG = "HYGameDeviceInfo";
    public static HYGameDeviceInfo deviceInfo = null;

    public static HYGameDeviceInfo instance() {
        if (deviceInfo == null)
            deviceInfo = new HYGameDeviceInfo();
        return deviceInfo;
    }

    public String androidId = "";
    /**
     * Empty until initOaid delivers a value or setOAID is called; getDeviceId uses it only when it
     * is non-empty.
     */
    public String oaid = "";

    /**
     * Before the OAID arrives this returns the Android ID, so the identifier can change between
     * calls.
     */
    public String getDeviceId(Activity activity) {
        if (!HYGameUtils.checkEmpty(oaid)) {
            Log.d(TAG, "getDeviceId ----- oaid = " + oaid);
            return oaid;
        } else {
            return getAndroidId(activity);
        }
    }

    // 获取oaid
    public void initOaid(Activity activity, HYGameCb oaidCb) {
        Log.d(TAG, "HYGame使用Kxdoaid initOaid");
        try {
            Log.d(TAG, "HYGame使用三方oaid getOaid");
            OAIDLog.enable();
            // Only logged; the request below is made whether or not OAID is supported.
            boolean oaid_supported = DeviceID.supportedOAID(activity);
            Log.d(TAG, "HYGame oaid_supported = " + oaid_supported);
            // oaid is written inside this callback, so callers should wait for oaidCb.complete
            // before reading it.
            DeviceID.getOAID(activity, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    oaid = result;
                    Log.d(TAG, "HYGame 异步 onOAIDGetComplete = " + oaid);
                    oaidCb.complete();
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.d(TAG, "HYGame 异步 onOAIDGetError = " + error.toString());
                    // Errors reset oaid to empty so getDeviceId falls back to the Android ID, and
                    // complete is still called so the caller is not left waiting.
                    oaid = "";
                    oaidCb.complete();
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "HYGame getOaid exception, " + e.toString());
            oaid = "";
            // A synchronous failure takes the same path as a reported error.
            oaidCb.complete();
        }
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    private String getAndroidId(Activity activity) {
        // Fetched once and cached; an empty result is fetched again on the next call.
        if (HYGameUtils.checkEmpty(androidId)) {
            androidId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        Log.d(TAG, "getDeviceId ----- androidId = " + androidId);
        return androidId;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOS() {
        return Build.VERSION.RELEASE;
    }
}
