// Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth, a vendor SDK that is not here; only HYGamePnsLoginCtrl uses it and nothing calls that class): the auth page click callback.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
