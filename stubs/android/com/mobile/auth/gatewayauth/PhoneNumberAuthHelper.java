// Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth, a vendor SDK that is not here; only HYGamePnsLoginCtrl uses it and nothing calls that class): no carrier environment here, so the environment check and the token request answer failure (600025) through the listener.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {

    private static final String ENV_FAIL = "{\"code\":\"600025\",\"msg\":\"number auth is not available here\"}";
    private static PhoneNumberAuthHelper instance;

    private TokenResultListener authListener;
    private final PnsReporter reporter = new PnsReporter();

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void checkEnvAvailable(int type) {
        if (authListener != null) {
            authListener.onTokenFailed(ENV_FAIL);
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed("", ENV_FAIL);
        }
    }

    public void getLoginToken(Context context, int timeout) {
        if (authListener != null) {
            authListener.onTokenFailed(ENV_FAIL);
        }
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public String getCurrentCarrierName() {
        return "";
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
