package com.garmenix.impl;

import android.content.Context;

import com.garmenix.IOAID;

/**
 * 按设备选 OAID 提供者。这里没有厂商的 OAID 服务，只有默认实现
 */
public final class OAIDFactory {

    private OAIDFactory() {
    }

    public static IOAID create(Context context) {
        return new DefaultImpl();
    }
}
