package com.gartavia.tools;

import android.app.Activity;

import com.nordevik.tools.HYGameAppInfo;

public class JuHeAppInfo {
    public static JuHeAppInfo model = null;

    public static JuHeAppInfo instance() {
        if (model == null)
            model = new JuHeAppInfo();
        return model;
    }

    public String getBundleId(Activity activity) {
        return HYGameAppInfo.getBundleId(activity);
    }
}
