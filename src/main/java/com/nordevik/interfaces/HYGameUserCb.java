/*
 * Account callback: success delivers name, password, user id, token and two status strings, and
 * failure delivers error text.
 */
package com.nordevik.interfaces;

public interface HYGameUserCb {
    void onSuccess(String username, String password, String userid, String token, String isBindPhone, String isIdentity);
    void onFailed(String errInfo);
}
