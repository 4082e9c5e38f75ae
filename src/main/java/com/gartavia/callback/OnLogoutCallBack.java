package com.gartavia.callback;

public interface OnLogoutCallBack {
    void onLogoutSuccess(String msg);

    void onLogoutFailed(String msg);
}
