/*
 * Keeps one shared facade that loads an IOaid implementation by class name through reflection and
 * forwards calls to it. When loading fails, each call falls back to an empty result instead of
 * failing. getOaid prefers a value stored through setOaid over the implementation's own value.
 */
package com.gartavia.oaid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gartavia.callback.JHStrCb;

public class JuHeSdkOaidImp {
    private String oaid;

    private static IOaid iOaid;
    static public JuHeSdkOaidImp juHeSdkOaidImp;

    private Activity activity;

    private JuHeSdkOaidImp() {
    }

    /**
     * The first call creates the instance and attempts the load. Later calls return that same
     * instance and do not retry, so iOaid stays null if the first load failed.
     */
    static public JuHeSdkOaidImp getInstance(Context context) {
        if (juHeSdkOaidImp == null) {
            juHeSdkOaidImp = new JuHeSdkOaidImp();

            // The implementation is loaded by name so it can be left out of the build
            String sdkName = "Oaid";
            String oaidImpClassName = "com.gartavia.oaid.JuHeSdkOaidImp_" + sdkName;

            try {
                Class<?> clazz = Class.forName(oaidImpClassName);

                try {
                    // newInstance needs an accessible no-argument constructor on the loaded class.
                    iOaid = (IOaid) clazz.newInstance();

                } catch (InstantiationException e) {
                    iOaid = null;
                    Log.d("kxd", "JuHeSdkOaidImp InstantiationException");
                } catch (IllegalAccessException e) {
                    iOaid = null;
                    Log.d("kxd", "JuHeSdkOaidImp IllegalAccessException");
                } catch (IllegalArgumentException e) {
                    iOaid = null;
                    Log.d("kxd", "JuHeSdkOaidImp IllegalArgumentException");
                }
            } catch (ClassNotFoundException e) {
                iOaid = null;
                Log.d("kxd", "JuHeSdkOaidImp ClassNotFoundException");
            }
        }
        return juHeSdkOaidImp;
    }

    public void applicationInit(Context context) {
        if (iOaid == null) {
            return;
        }

        iOaid.applicationInit(context);
    }

    public void initOaid(Activity activity, JHStrCb callbackStr) {
        if (iOaid == null) {
            // Without an implementation the callback still fires, with an empty string, so callers
            // waiting on it do not wait forever.
            callbackStr.finish("");
            return;
        }

        iOaid.initOaid(activity, callbackStr);
    }


    public String getOaid() {
        // A value stored by setOaid overrides the implementation. Passing null to setOaid returns
        // to the implementation or the empty fallback.
        if (oaid != null) {
            return oaid;
        }
        if (iOaid == null) {
            return "";
        }

        return iOaid.getOaid();
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
