/*
 * Holds the analytics session state in a lazily created singleton: the activity, account, channel
 * user and role ids, and the super and user property objects. Events and user-property reports are
 * built as JSON with a type, an eventName and a data object, then posted through NortaLorWebApi
 * with a callback that ignores the response. Every mutator returns early until initImp has stored
 * an activity for which HyAppApis finds an app id. Switching to a different account or role clears
 * the super properties, so they are not carried over into the new identity's events.
 */
package com.nortalor;

import android.app.Activity;
import android.util.Log;

import com.nortalor.interfaces.NortaLorWebResult;
import com.nortalor.tools.HyAppApis;
import com.nortalor.tools.NortaLorDefine;
import com.nortalor.tools.NortaLorUtils;
import com.nortalor.tools.NortaLorWebApi;
import com.nortalor.tools.HyDeviceApis;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NortaLorImp {
    /**
     * Created on the first instance() call and reused from then on.
     */
    public static NortaLorImp imp;
    private String accountId;       // 账号
    private String channelUserId;   // 渠道账号
    private String roleId;          // 游戏角色
    private Activity activity;
    private JSONObject superProperty;   //用户自定设置是属性
    private JSONObject userProperty;    //用户上报的属性
    public String debugMode;

    public static NortaLorImp instance() {
        if (NortaLorImp.imp == null)
            NortaLorImp.imp = new NortaLorImp();
        return NortaLorImp.imp;
    }

    /**
     * 游戏SDK初始化接口
     *
     * @param activity
     * @param debugMode debug模式
     */
    public void initImp(Activity activity, String debugMode) {
        this.activity = activity;
        this.debugMode = debugMode;
        // activity and debugMode are stored even when no app id is found, yet each later call
        // checks the app id again and is dropped.
        if (HyAppApis.getAppId(activity) == null) {
            return;
        }
        try {
            // The result is discarded, and a JSONException from it is rethrown unchecked.
            getPreSetProperties();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param accountId : 账号
     */
    public void setAccountIdImp(String accountId) {
        if (activity == null || HyAppApis.getAppId(activity) == null)
            return;
        // A first assignment or a repeat of the same id only stores it; a change, such as "a" to
        // "b", clears the super properties and role before storing "b".
        if (this.accountId == null || this.accountId.equals(accountId)) {
            this.accountId = accountId;
            return;
        }
        this.superProperty = null;
        this.roleId = null;
        this.accountId = accountId;
    }

    /**
     * @param channelUserId : 渠道账号
     */
    public void setChannelUserIdImp(String channelUserId) {
        if (activity == null || HyAppApis.getAppId(activity) == null)
            return;
        this.channelUserId = channelUserId;
    }

    /**
     * @param roleId : 游戏角色ID
     */
    public void setRoleIdImp(String roleId) {
        if (activity == null || HyAppApis.getAppId(activity) == null)
            return;
        // Null role: store it; a different role clears the super properties; the same role changes
        // nothing, and the assignment below runs in every case.
        if (this.roleId == null) {
            this.roleId = roleId;
        } else if (!this.roleId.equals(roleId)) {
            this.superProperty = null;
        }
        this.roleId = roleId;
    }

    public void eventImp(String event_name, JSONObject event_property) {
        // The log line comes before the init check, so even dropped events are logged.
        Log.d("NortaLor", "event_name = " + event_name + ", event_property = " + event_property);
        if (activity == null || HyAppApis.getAppId(activity) == null) {
            return;
        }
        try {
            JSONObject json = getEventProperties(event_name, event_property);
            // The posted response is not used.
            NortaLorWebApi.instance().doPostAction(activity, json, new NortaLorWebResult() {
                @Override
                public void result(String str) {
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setUserPropertyImp(JSONObject user_property) {
        if (activity == null || HyAppApis.getAppId(activity) == null) {
            return;
        }
        try {
            JSONObject rootJson = new JSONObject();
            // User reports use the type reportUser, while events use reportEvent.
            rootJson.put("type", "reportUser");
            rootJson.put("eventName", "用户属性");

            JSONObject dataJson = new JSONObject();
            dataJson.put("#action_type", "userSet");
            dataJson.put("zl_distinct_id", HyDeviceApis.getDeviceID(activity));
            long time = System.currentTimeMillis();
            dataJson.put("zl_update_time", NortaLorUtils.getTimeFormate(time, null));
            dataJson.put("zl_client_time", NortaLorUtils.getTimeFormate(time, null));

            JSONObject preSetJson;
            if (superProperty != null) {
                // Copies the super properties through their JSON text, so adding the id keys does
                // not change the stored object.
                preSetJson = new JSONObject(superProperty.toString());
            } else {
                preSetJson = new JSONObject();
            }
            preSetJson.put("account_id", accountId);
            preSetJson.put("channel_userid", channelUserId);
            if (roleId != null)
                preSetJson.put("role_id", roleId);
            //合并两部分属性
            JSONObject mergedObj = new JSONObject();
            // Preset keys go in first and caller keys after, so a caller key such as account_id
            // overrides the preset value of the same name.
            Iterator<String> i1 = preSetJson.keys();
            Iterator<String> i2 = user_property.keys();
            while (i1.hasNext()) {
                String tmp_key = i1.next();
                mergedObj.put(tmp_key, preSetJson.get(tmp_key));
            }
            while (i2.hasNext()) {
                String tmp_key = i2.next();
                mergedObj.put(tmp_key, user_property.get(tmp_key));
            }

            // Stored before posting, so getUserPropertyApi returns it whatever the post does.
            this.userProperty = mergedObj;
            dataJson.put("properties", mergedObj);
            rootJson.put("data", dataJson);

            Log.d("NortaLor", "UserProperties = " + rootJson.toString());
            NortaLorWebApi.instance().doPostAction(activity, rootJson, new NortaLorWebResult() {
                @Override
                public void result(String str) {
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setSuperPropertyApi(JSONObject superProperty) {
        Log.d("NortaLor", "setSuperPropertyApi, , befroe set = " + this.superProperty);
        Log.d("NortaLor", "setSuperPropertyApi, , superProperty = " + superProperty);
        if (activity == null || HyAppApis.getAppId(activity) == null)
            return;
        // Later calls overwrite matching keys, e.g. {a:1} then {a:2,b:3} gives {a:2,b:3}; the
        // first call keeps the passed object itself.
        if (this.superProperty != null) {
            Iterator<String> i1 = superProperty.keys();
            while (i1.hasNext()) {
                String i1_key = i1.next();
                try {
                    this.superProperty.put(i1_key, superProperty.get(i1_key));
                } catch (JSONException e) {
                    // A key that fails is logged and the loop goes on with the rest.
                    e.printStackTrace();
                }
            }
        } else {
            this.superProperty = superProperty;
        }
        Log.d("NortaLor", "setSuperPropertyApi, , after set = " + this.superProperty);
    }

    private JSONObject getEventProperties(String event_name, JSONObject event_property) throws JSONException {
        JSONObject rootJson = new JSONObject();
        rootJson.put("type", "reportEvent");
        rootJson.put("eventName", event_name);
        // Layers in order: device presets, then super properties, then distinct id, times and ids,
        // then event_property last, so each layer overrides keys set by the earlier ones.
        JSONObject dataJson = getPreSetProperties();
        if (this.superProperty != null) {
            Iterator<String> i1 = this.superProperty.keys();
            while (i1.hasNext()) {
                String i1_key = i1.next();
                dataJson.put(i1_key, this.superProperty.get(i1_key));
            }
        }
        dataJson.put("zl_distinct_id", HyDeviceApis.getDeviceID(activity));
        // One reading serves both timestamps, so they are always equal.
        long time = System.currentTimeMillis();
        dataJson.put("zl_update_time", NortaLorUtils.getTimeFormate(time, null));
        dataJson.put("zl_client_time", NortaLorUtils.getTimeFormate(time, null));
        if (roleId != null)
            dataJson.put("role_id", roleId);
        dataJson.put("account_id", this.accountId);
        dataJson.put("channel_userid", this.channelUserId);
        Iterator<String> i1 = event_property.keys();
        while (i1.hasNext()) {
            String i1_key = i1.next();
            dataJson.put(i1_key, event_property.get(i1_key));
        }
        rootJson.put("data", dataJson);
        Log.d("NortaLor", "EventProperties = " + rootJson.toString());
        return rootJson;
    }

    public JSONObject getPreSetProperties() throws JSONException {
        JSONObject preSetProperties = new JSONObject();   // 预设置属性，包括设备信息
        preSetProperties.put("zl_os_version", HyDeviceApis.getSystemVersion());
        preSetProperties.put("zl_manufacturer", HyDeviceApis.getDeviceBrand());
        preSetProperties.put("zl_os", HyDeviceApis.getOsType());
        preSetProperties.put("zl_device_id", HyDeviceApis.getDeviceID(activity));
        preSetProperties.put("zl_screen_height", HyDeviceApis.getScreenHeight(activity));
        preSetProperties.put("zl_screen_width", HyDeviceApis.getScreenWidth(activity));
        preSetProperties.put("zl_device_model", HyDeviceApis.getDeviceModel());
        preSetProperties.put("zl_device_type", HyDeviceApis.getDeviceType(activity));
        preSetProperties.put("zl_app_version", HyAppApis.getAppVersionName(activity));
        preSetProperties.put("zl_bundle_id", HyAppApis.getBundleId(activity));
        preSetProperties.put("zl_lib", "Android");
        preSetProperties.put("zl_lib_version", NortaLorDefine.Version);
        preSetProperties.put("zl_network_type", HyDeviceApis.getNetworkType(activity));
        preSetProperties.put("zl_carrier", HyDeviceApis.getCarrier(activity));
        preSetProperties.put("zl_zone_offset", HyDeviceApis.getZoneOffset());
        preSetProperties.put("zl_install_time", HyAppApis.getAppInstallTime(activity));
        preSetProperties.put("zl_simulator", HyDeviceApis.getIsEmulator(activity));
        preSetProperties.put("zl_system_language", HyDeviceApis.getSystemLanguageType(activity));
        preSetProperties.put("zl_mem", HyDeviceApis.getTotalMemory(activity));
        return preSetProperties;
    }

    /**
     * Returns the stored object itself, so changes the caller makes show up in later events.
     */
    public JSONObject getSuperPropertyApi() {
        return this.superProperty;
    }

    public JSONObject getUserPropertyApi() {
        return this.userProperty;
    }
}
