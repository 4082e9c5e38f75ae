// Stand-in for ByteDance's HumeSDK (a vendor SDK that is not here): the Hume channel is written into the APK by the vendor's packer, and no such APK is here, so there is no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }
}
