/*
 * Application subclass whose only added startup work is logging one info line.
 */
package com.nordevik.android.platform;

import android.util.Log;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("SDK", "Application");
    }
}
