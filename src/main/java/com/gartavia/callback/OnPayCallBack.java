package com.gartavia.callback;

public interface OnPayCallBack {
    void onPaySuccess(String msg);

    void onPayFailed(String code, String message, String desInfo);
}
