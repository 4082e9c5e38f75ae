package com.gartavia.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.InfoCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 信通院 MSA SDK 取 oaid（按 MSA 示例 DemoHelper 的形状），回调只给 oaid 本身
 */
public class JuHeSdkOaidHelper implements IIdentifierListener {
    private final AppIdsUpdater appIdsUpdater;
    private boolean isLimited = false;
    private boolean isSupportRequestOAIDPermission = false;

    // 库文件 libName 由 applicationInit 加载
    public JuHeSdkOaidHelper(AppIdsUpdater appIdsUpdater, String libName) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        int code = MdidSdkHelper.InitSdk(context, true, isGetOAID, isGetVAID, isGetAAID, this);
        Log.d("kxd", "MdidSdkHelper.InitSdk code = " + code);
        // 不支持或出错时 SDK 不回调
        if (code != InfoCode.INIT_INFO_RESULT_OK && code != InfoCode.INIT_INFO_RESULT_DELAY) {
            appIdsUpdater.onIdsValid("");
        }
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        isLimited = supplier.isLimited();
        isSupportRequestOAIDPermission = supplier.isSupportRequestOAIDPermission();
        appIdsUpdater.onIdsValid(supplier.getOAID());
    }

    public void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        MdidSdkHelper.requestOAIDPermission(context, listener);
    }

    public boolean getIsLimited() {
        return isLimited;
    }

    public boolean getIsSupportRequestOAIDPermission() {
        return isSupportRequestOAIDPermission;
    }

    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }
}
