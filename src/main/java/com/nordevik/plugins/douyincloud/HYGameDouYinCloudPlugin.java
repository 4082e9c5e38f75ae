/*
 * Lazily created singleton that puts an optional cloud-login integration behind a flag in
 * juhe_config.xml. On the first getInstance call it reads the flag and, if the flag is on, loads
 * the implementation class by name through reflection and keeps it as a static IDouYinCloudProxy.
 * Each other method forwards to that proxy and does nothing, or returns false, when the proxy is
 * null. So a disabled flag or an unloadable class turns the plugin into a no-op. The flag is read
 * only once, and later calls reuse that first decision.
 */
package com.nordevik.plugins.douyincloud;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.nordevik.tools.HYGameXmlTools;
import com.nordevik.utils.HYGameSettings;

import org.json.JSONObject;

public class HYGameDouYinCloudPlugin {

    /**
     * Null whenever the feature is off or the implementation could not be loaded; every forwarding
     * method tests it first.
     */
    private static IDouYinCloudProxy iProxy;

    private Activity activity;

    // Instance
    public static HYGameDouYinCloudPlugin instance;

    public static HYGameDouYinCloudPlugin getInstance() {
        if (instance == null) {
            instance = new HYGameDouYinCloudPlugin();

            // Get open status from xml file
            String openDouYin = HYGameXmlTools.readXmlMsg(HYGameSettings.instance().gameActivity, "juhe_config.xml", "JuHe_DouYinQuanGuanFu_Open");
            // Null, empty, the text "null", "0" and "false" all count as disabled; any other
            // value, such as "1" or "true", goes on to load the plugin.
            if (openDouYin == null || openDouYin.equals("") || openDouYin.equals("null") || openDouYin.equals("0") || openDouYin.equals("false")) {
                // Close
                iProxy = null;
                return instance;
            }
            Log.d("kxd", "JuHe_DouYinQuanGuanFu_Open = " + openDouYin);

            // Init plugin
            try {
                // Reflection avoids any compile-time reference to the implementation; each caught
                // error leaves iProxy null, so the plugin stays disabled instead of failing.
                Class<?> plugin = Class.forName("com.nordevik.plugins.douyincloud.HYGameDouYinCloudPlugin_DouYin");
                iProxy = (IDouYinCloudProxy) plugin.newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException ignored) {
                iProxy = null;
            }
        }
        return instance;
    }

    /**
     * Lifecycle hooks forward only if iProxy was set, and iProxy is assigned nowhere but inside
     * getInstance.
     */
    public void applicationOnCreate(Context context, JSONObject params) {
        if (iProxy == null)
            return;

        iProxy.applicationOnCreate(context, params);
    }

    public void applicationOnTerminate(Context context) {
        if (iProxy == null)
            return;

        iProxy.applicationOnTerminate(context);
    }

    public void applicationOnConfigurationChanged(Context context, Configuration newConfig) {
        if (iProxy == null)
            return;

        iProxy.applicationOnConfigurationChanged(context, newConfig);
    }

    public void applicationAttachBaseContext(Context context) {
        if (iProxy == null)
            return;

        iProxy.applicationAttachBaseContext(context);
    }

    /**
     * Returns false when the plugin is disabled, so a disabled plugin reads the same as not being
     * in that environment.
     */
    public boolean checkDouYinCloudEnv() {
        if (iProxy == null)
            return false;
        return iProxy.checkDouYinCloudEnv();
    }

    public void douYinCloudLogin() {
        if (iProxy == null)
            return;
        iProxy.douYinCloudLogin();
    }
}
