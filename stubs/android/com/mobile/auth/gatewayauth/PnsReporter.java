// Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth, a vendor SDK that is not here; only HYGamePnsLoginCtrl uses it and nothing calls that class): the SDK's log switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
