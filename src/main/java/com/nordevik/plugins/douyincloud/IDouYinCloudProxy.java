/*
 * Contract the reflectively loaded implementation must meet: application lifecycle hooks, an
 * environment check and a login trigger, each forwarded one-to-one by HYGameDouYinCloudPlugin.
 */
package com.nordevik.plugins.douyincloud;

import android.content.Context;
import android.content.res.Configuration;

import org.json.JSONObject;

public interface IDouYinCloudProxy {

    void applicationOnCreate(Context context, JSONObject params);

    void applicationOnTerminate(Context context);

    void applicationOnConfigurationChanged(Context context, Configuration newConfig);

    void applicationAttachBaseContext(Context context);

    boolean checkDouYinCloudEnv();

    void douYinCloudLogin();
}
