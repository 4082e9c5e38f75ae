// Stand-in for the MSA device-identity SDK (the phone's OAID service is not here): answers with this device's OAID, or "not supported" when it has none.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    /** This device's OAID; null: the device has no OAID service. The user has not limited ad tracking. */
    public static String deviceOaid = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, final boolean isGetOAID, boolean isGetVAID, boolean isGetAAID, IIdentifierListener listener) {
        final String oaid = deviceOaid;
        if (oaid == null) {
            return InfoCode.INIT_ERROR_DEVICE_NOSUPPORT;
        }
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public boolean isSupportRequestOAIDPermission() {
                return true;
            }

            @Override
            public String getOAID() {
                return isGetOAID ? oaid : "";
            }
        });
        return InfoCode.INIT_INFO_RESULT_OK;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onGranted(new String[]{"com.bun.miitmdid.permission.ACCESS_OAID"});
    }
}
