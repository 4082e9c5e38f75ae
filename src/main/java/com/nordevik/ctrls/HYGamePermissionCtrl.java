/*
 * Asks for the external-storage write permission once per install, then tells the caller to
 * continue through HYGamePermissionFinished. requestPermission stores the activity and callback,
 * then reads a saved flag from the hy_permission_info preferences. checkSavePermission fires the
 * callback at once when the flag is set, when the app targets below API 23, or when the permission
 * is already granted. Otherwise it shows an optional toast and requests the permission 1.5 seconds
 * later. The host must forward its onRequestPermissionsResult here, and the callback then fires
 * for request code 40.
 */
package com.nordevik.ctrls;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordevik.interfaces.HYGamePermissionFinished;
import com.nordevik.utils.HYGameImp;
import com.nordevik.views.HYGameToast;

import java.util.Timer;
import java.util.TimerTask;

public class HYGamePermissionCtrl {
    public static HYGamePermissionCtrl model;
    public static HYGamePermissionCtrl instance() {
        if (model == null) {
            model = new HYGamePermissionCtrl();
        }
        return model;
    }

    private Activity activity;
    private HYGamePermissionFinished permissionFinished;
    private SharedPreferences sp_privacy;
    private String sp_file_name = "hy_permission_info";
    /**
     * Refreshed from preferences on each requestPermission call; true means a request was already
     * made on an earlier pass.
     */
    private Boolean permission_requested = false;
    private String[] save_permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Kept in a field so the result handler can dismiss the toast that checkSavePermission showed.
     */
    private HYGameToast toast;

    public void requestPermission(Activity activity, HYGamePermissionFinished permission_finished) {
        this.activity = activity;
        this.permissionFinished = permission_finished;
        if (sp_privacy == null) {
            sp_privacy = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
        }
        permission_requested = getPermissionStatus(activity);
        checkSavePermission();
    }

    /* 检测是否需要用到存储权限 */
    private void checkSavePermission() {
        // The branch depends on the app's target SDK, not on the OS level of the device.
        int sdkVersion = activity.getApplicationInfo().targetSdkVersion;
        Log.d("kxd", "hygame targetSdkVersion = " + sdkVersion + ", permission_requested = " + permission_requested);
        if (!permission_requested) { // 尚未申请过权限
            if (sdkVersion >= Build.VERSION_CODES.M) {    // 6.0以上
                Log.d("kxd", "hygame checkPermission   3");
                if (ContextCompat.checkSelfPermission(activity, save_permissions[0]) != PackageManager.PERMISSION_GRANTED) {    // 未授予
                    // The toast appears only when HYGameImp supplies a non-null, non-empty
                    // message.
                    if (HYGameImp.instance().getFileAccessMessage() != null && !HYGameImp.instance().getFileAccessMessage().equals("")) {  // 自定义toast信息
                        toast = new HYGameToast(activity, HYGameImp.instance().getFileAccessMessage(), 2, HYGameToast.TOP_TOP, false);
                        toast.show();
                    }
                    // The task runs once after 1500 ms and then cancels its Timer, so the timer
                    // thread does not linger.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ActivityCompat.requestPermissions(activity, save_permissions, 40);
                            timer.cancel();

                        }
                    }, 1500);   // 延迟1.5s后再申请权限
                } else {  // 已授予
                    permissionFinished.onPermissionFinished();
                }
            } else {    // 6.0以下
                Log.d("kxd", "hygame checkPermission   1");
                permissionFinished.onPermissionFinished();
            }
            // The flag is saved right after the request is scheduled or skipped, before any answer
            // comes back, so later calls take the else branch whatever the user chose.
            savePermissionStatus(activity, true);   // 记录已申请过权限
        } else {   // 已申请过权限
            permissionFinished.onPermissionFinished();
        }
    }

    /* 权限申请结果回调 */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("kxd", "hygame requestCode = " + requestCode + ", permissions.num = " + permissions.length + ", grantResults.num = " + grantResults.length);
        // The callback fires whether or not the permission was granted; grantResults is only
        // logged.
        if (requestCode == 40) { // 申请存储权限
            permissionFinished.onPermissionFinished();
            if (toast != null) {
                toast.dismiss();
            }
        }
    }

    /* 记录已申请过权限 */
    private void savePermissionStatus(Activity activity, boolean agree) {
        if (sp_privacy == null) {
            sp_privacy = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor ed = sp_privacy.edit();
        // commit writes the value synchronously before returning.
        ed.putBoolean("permission_requested", agree).commit();
    }

    /* 返回权限申请状态 */
    private boolean getPermissionStatus(Activity activity) {
        if (sp_privacy == null) {
            sp_privacy = activity.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
        }
        return sp_privacy.getBoolean("permission_requested", false);
    }
}
