/*
 * Callback the game hands to the SDK to learn the outcome of init, login, logout and pay, where
 * failures carry a result code, message and detail text.
 */
package com.nordevik.interfaces;

import org.json.JSONObject;

public interface HYGameCallBack {

    void onInitSuccess(JSONObject objects);

    void onInitFailed(String resultCode, String msg, String desInfo);

    void onLoginSuccess(String uid, String token, String username);

    void onLoginFailed(String resultCode, String msg, String desInfo);

    void onLogoutSuccess();

    void onPaySuccess(JSONObject objects);

    void onPayFailed(String resultCode, String msg, String desInfo);
}
