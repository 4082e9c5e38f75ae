/*
 * Static entry point for analytics calls that passes each call on to the NortaLorImp singleton,
 * except setOaid, which goes to HyDeviceApis. init has to run first, because the implementation
 * ignores setters, events and reports until it holds an activity whose app id is found.
 */
package com.nortalor;

import android.app.Activity;

import com.nortalor.tools.HyDeviceApis;

import org.json.JSONException;
import org.json.JSONObject;

public class NortaLor {

    /**
     * @param activity  : Activity 对象引用
     * @param debugMode : debug模式
     */
    public static void init(Activity activity, String debugMode) {
        // Stores the activity used by every later call; without it, the setters and event calls
        // below return without doing anything.
        NortaLorImp.instance().initImp(activity, debugMode);
    }

    /**
     * @param accountId : 平台账号
     */
    public static void setAccountId(String accountId) {
        NortaLorImp.instance().setAccountIdImp(accountId);
    }

    /**
     * @param channelUserId : 渠道账号
     */
    public static void setChannelUserId(String channelUserId) {
        NortaLorImp.instance().setChannelUserIdImp(channelUserId);
    }

    /**
     * @param roleId : 游戏角色ID
     */
    public static void setRoleId(String roleId) {
        NortaLorImp.instance().setRoleIdImp(roleId);
    }

    /**
     * @param event_name     : 事件的名字
     * @param event_property : 事件的属性内容
     */
    public static void event(String event_name, JSONObject event_property) {
        NortaLorImp.instance().eventImp(event_name, event_property);
    }

    /**
     * @param user_property : 用户属性内容
     */
    public static void setUserProperty(JSONObject user_property) {
        NortaLorImp.instance().setUserPropertyImp(user_property);
    }

    /**
     * @param superProperty : 公共属性内容
     */
    public static void setSuperProperty(JSONObject superProperty) {
        // Merges the given keys into any super properties already set rather than replacing them.
        NortaLorImp.instance().setSuperPropertyApi(superProperty);
    }

    /**
     * @return : 返回用户属性
     */
    public static JSONObject getUserProperty() throws JSONException {
        // Returns null until setUserProperty has built and stored a merged object.
        return NortaLorImp.instance().getUserPropertyApi();
    }

    /**
     * @return : 返回预设置属性
     */
    public static JSONObject getPreSetProperty() throws JSONException {
        // Builds a new object from the current device and app state on each call.
        return NortaLorImp.instance().getPreSetProperties();
    }

    /**
     * @return : 返回公共属性
     */
    public static JSONObject getSuperProperty() throws JSONException {
        return NortaLorImp.instance().getSuperPropertyApi();
    }

    /**
     * 设置OAID
     * @param oaid oaid
     */
    public static void setOaid(String oaid) {
        HyDeviceApis.initNortaLorOaid(oaid);

    }
}
