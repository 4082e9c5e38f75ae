/*
 * Static facade the game calls into, where each method delegates to one shared HYGameImp. init
 * must run first: it creates the HYGameImp if none exists and hands it the activity and callback.
 * Until then every other method returns without effect, and getSDKVersion reports "0". Role
 * events, payment and user-centre calls pass their arguments through unchanged.
 */
package com.nordevik.sdk;

import android.app.Activity;
import android.content.Context;

import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.interfaces.HYGameSmrzResult;
import com.nordevik.utils.HYGameImp;

public class HYGameSdk {
    private static Activity activity = null;
    /**
     * Public and static, so other classes reach the same implementation; null means init has not
     * run yet.
     */
    public static HYGameImp imp = null;

    public static void onPause(Activity act) {
        if (imp != null)
            imp.onPause(act);
    }

    public static void onResume(Activity act) {
        if (imp != null)
            imp.onResume(act);
    }

    public static void onDestory(Activity act) {
        if (imp != null)
            imp.destory(act);
    }

    /**
     * The real version string is returned only after init, so "0" signals an SDK that has not been
     * initialised.
     */
    public static String getSDKVersion() {
        if (imp != null)
            return "5.1.0";
        else
            return "0";
    }

    public static void setOAID(String oaid) {
        if (imp == null)
            return;
        imp.setOAID(oaid);
    }

    /**
     * Calling init again reuses the existing HYGameImp and re-runs impInit with the new activity
     * and callback.
     */
    public static void init(Activity act, HYGameCallBack cb) {
        activity = act;
        if (imp == null)
            imp = new HYGameImp();
        imp.impInit(act, cb);
    }

    /**
     * Login, logout and user-centre calls are silently dropped before init; the caller gets no
     * error.
     */
    public static void login() {
        if (imp == null)
            return;
        imp.impLogin();
    }

    public static void logout() {
        if (imp == null)
            return;
        imp.impLogout();
    }

    public static void showUserCenter() {
        if (imp == null)
            return;
        imp.impShowUserCenter();
    }

    public static void refreshUserCenter(String jhAppId, String packageId, String jhUserId, String roleId, String roleName,
                                         String serverId, String serverName) {
        if (imp == null)
            return;
        imp.refreshUserCenter(jhAppId, packageId, jhUserId, roleId, roleName, serverId, serverName);
    }

    public static void hideUserCenter() {
        if (imp == null)
            return;
        imp.impHideUserCenter();
    }

    public static void openGameBBS() {
        if (imp == null)
            return;
        imp.impOpenGameBBS();
    }

    /**
     * Payment details go straight to impPay in the same order; amount travels as a string and
     * number as an int count.
     */
    public static void nordevikPay(String orderid, String productName, String productId, String amount, int number, String extendData,
                                 String sid, String rid, String roleLevel, String roleName) {
        if (imp == null)
            return;
        imp.impPay(orderid, productName, productId, amount, number, extendData, sid, rid, roleLevel, roleName);
    }

    /**
     * createRole, roleLogin and roleLevelUp take the same six role fields and differ only in which
     * HYGameImp method receives them.
     */
    public static void createRole(String rid, String roleName, String level, String sid, String serverName, String roleCreateTime) {
        if (imp == null)
            return;
        imp.createRole(rid, roleName, level, sid, serverName, roleCreateTime);
    }

    public static void roleLogin(String rid, String roleName, String level, String sid, String serverName, String roleCreateTime) {
        if (imp == null)
            return;
        imp.roleLogin(rid, roleName, level, sid, serverName, roleCreateTime);
    }

    public static void roleLevelUp(String rid, String roleName, String level, String sid, String serverName, String roleCreateTime) {
        if (imp == null)
            return;
        imp.roleLevelUp(rid, roleName, level, sid, serverName, roleCreateTime);
    }

    public static void showShiMingRenZhengView(Context context, int needToast, HYGameSmrzResult smrzResult) {
        if (imp == null)
            return;
        imp.showShiMingRenZhengView(context, needToast, smrzResult);
    }

    public static void showBindPhoneView(Context context) {
        if (imp == null)
            return;
        imp.showBindPhoneViewImp(context);
    }

    /**
     * Relays the host activity's permission result to HYGameImp; the result is dropped if init has
     * not run.
     */
    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (imp == null)
            return;
        imp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
