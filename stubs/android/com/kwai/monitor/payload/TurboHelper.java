// Stand-in for Kuaishou's TurboHelper (a vendor SDK that is not here): the Kuaishou channel is written into the APK by the vendor's packer, and no such APK is here, so there is no channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        return null;
    }
}
