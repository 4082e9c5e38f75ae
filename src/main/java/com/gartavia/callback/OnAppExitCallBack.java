package com.gartavia.callback;

public interface OnAppExitCallBack {
    void GameExit();

    void ChannelSDKExit();
}
