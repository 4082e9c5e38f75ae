/*
 * Declares the interface for OAID implementations: startup initialisation, asynchronous lookup
 * with a callback, and reading the value.
 */
package com.gartavia.oaid;

import android.app.Activity;
import android.content.Context;

import com.gartavia.callback.JHStrCb;

public interface IOaid {

    void applicationInit(Context context);

    String getOaid();

    void initOaid(Activity activity, JHStrCb strCb);
}
