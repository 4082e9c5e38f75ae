// Stand-in for the KXD emulator checker (a native library that is not here): a plain check of the android.os.Build fields.
package com.kanxd.emulator.jni;

import android.content.Context;
import android.os.Build;

public class KxdEmulatorChecker {

    public static boolean isEmulator(Context context) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator") || fingerprint.contains("/sdk_gphone")
                || model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || product.equals("sdk") || product.startsWith("sdk_") || product.contains("emulator") || product.contains("vbox86")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86");
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
