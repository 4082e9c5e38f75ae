/*
 * Login callback that receives a code string on success or a message on failure.
 */
package com.nordevik.interfaces;

public interface HYGameWxLoginCallBack {
    void onLoginSuccess(String code);
    void onLoginFail(String msg);
}
