package com.garmenix;

import android.content.Context;

import com.garmenix.impl.OAIDFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * OAID 入口
 */
public final class DeviceID {

    private DeviceID() {
    }

    public static boolean supportedOAID(Context context) {
        try {
            return OAIDFactory.create(context).supported();
        } catch (Exception e) {
            OAIDLog.print(e);
            return false;
        }
    }

    /**
     * 异步取 OAID，getter 必定且只回调一次
     */
    public static void getOAID(Context context, final IGetter getter) {
        if (getter == null) {
            return;
        }
        final AtomicBoolean called = new AtomicBoolean(false);
        IGetter once = new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaId) {
                if (called.compareAndSet(false, true)) {
                    OAIDLog.print("OAID: " + oaId);
                    getter.onOAIDGetComplete(oaId);
                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                if (called.compareAndSet(false, true)) {
                    OAIDLog.print("OAID error: " + error);
                    getter.onOAIDGetError(error);
                }
            }
        };
        try {
            OAIDFactory.create(context).doGet(once);
        } catch (RuntimeException e) {
            if (called.get()) {
                throw e; // 回调方自己的异常
            }
            once.onOAIDGetError(e);
        }
    }
}
