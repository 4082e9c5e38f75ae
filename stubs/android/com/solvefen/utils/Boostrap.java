// Stand-in for Unity's native-library hook (it patches the engine's native libraries, which are not here).
package com.solvefen.utils;

import android.util.Log;

public class Boostrap {

    public static void InitNativeLibBeforeUnityPlay(String installedPath, String cachedPath) {
        Log.i("Boostrap", "native libraries: " + installedPath + " " + cachedPath);
    }
}
