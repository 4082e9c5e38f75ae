package com.gartavia.callback;

public interface OnShiMingCallBack {
    void onShiMingResult(String result);
}
