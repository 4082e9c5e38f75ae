package com.gartavia.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject data);

    void onInitFailed(String code, String message, String desInfo);
}
