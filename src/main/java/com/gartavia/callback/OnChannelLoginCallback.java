package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

public interface OnChannelLoginCallback {
    void onLoginSuccess(ChannelUserInfo userInfo);

    void onLoginFailed(String code, String message, String desInfo);

    void onLogoutSuccess(String message);
}
