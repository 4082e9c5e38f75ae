/*
 * Fetches the OAID through a helper that is given the name of the "msaoaidsec" native library,
 * which applicationInit loads. When the helper reports limited access, permission is requested
 * first where supported. Every outcome reaches the caller's callback: a valid ID through
 * onIdsValid, and each denial, unsupported case or exception as an empty string. The last result
 * is kept in a static field for getOaid.
 */
package com.gartavia.oaid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.gartavia.callback.JHStrCb;

import java.util.List;

public class JuHeSdkOaidImp_Oaid implements IOaid {
    /**
     * Static, so the value is shared across instances. It stays empty until an ID arrives or after
     * any failure.
     */
    private static String oaid = "";
    private JuHeSdkOaidHelper oaidHelper;

    @Override
    public void applicationInit(Context context) {
        Log.d("kxd", "使用信通院oaid");

        //加载android OAID库文件
        System.loadLibrary("msaoaidsec");
    }

    @Override
    public void initOaid(final Activity activity, final JHStrCb strCb) {
        Log.d("kxd", "使用信通院oaid initOaid");
        try {
            // The helper is built on the first call and reused afterwards. Its updater captures
            // the callback passed on that first call.
            if (oaidHelper == null) {
                oaidHelper = new JuHeSdkOaidHelper(new JuHeSdkOaidHelper.AppIdsUpdater() {
                    @Override
                    public void onIdsValid(String string) {
                        Log.d("kxd", "getOaid onIdsValid,  ids = " + string);
                        oaid = string;
                        strCb.finish(oaid);
                    }
                }, "msaoaidsec");
            }

            // In the limited case, IDs are fetched only after permission is granted. Without
            // support for requesting permission, the result is an empty string.
            if (oaidHelper.getIsLimited()) {
                Log.d("kxd", "oaidHelper.getIsLimited() == false");
                if (oaidHelper.getIsSupportRequestOAIDPermission()) {
                    oaidHelper.requestOAIDPermission(activity, new IPermissionCallbackListener() {
                        @Override
                        public void onGranted(String[] strings) {
                            // 获取权限成功
                            Log.d("kxd", "获取授权成功");
                            // The ID is not returned here; it arrives later through onIdsValid.
                            oaidHelper.getDeviceIds(activity, true, false, false);
                        }

                        @Override
                        public void onDenied(List<String> list) {
                            // 获取权限失败
                            Log.d("kxd", "获取授权失败");
                            oaid = "";
                            strCb.finish(oaid);
                        }

                        @Override
                        public void onAskAgain(List<String> list) {
                            // 禁止再次询问
                            Log.d("kxd", "禁止再次询问");
                            // Refusing further prompts is handled the same way as a denial.
                            oaid = "";
                            strCb.finish(oaid);
                        }
                    });
                } else {
                    oaid = "";
                    strCb.finish(oaid);
                }
            } else {
                Log.d("kxd", "oaidHelper.getIsLimited() == true");
                oaidHelper.getDeviceIds(activity, true, false, false);
            }
        } catch (Exception e) {
            // Any exception from creating the helper or calling it ends with an empty result, so
            // the callback still fires.
            Log.d("kxd", "getOaid exception, " + e.toString());
            oaid = "";
            strCb.finish(oaid);
        }
    }

    @Override
    public String getOaid() {
        Log.d("kxd", "JuHeOaidImp_XinTongYuan ------ oaid = " + oaid);
        // Returns the last stored result, or an empty string before any lookup has finished.
        return oaid;
    }
}
