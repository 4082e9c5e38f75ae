package com.nordevik.tools;

import android.content.Context;

public class HYGameRes {

    private static HYGameRes res = null;

    private HYGameRes() {
    }

    public static HYGameRes instance() {
        if (res == null) {
            res = new HYGameRes();
        }
        return res;
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        if (id == 0) {
            return null;
        }
        return context.getResources().getString(id);
    }

    public int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    //返回颜色值
    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getIdentifier(context, name, "color"));
    }
}
