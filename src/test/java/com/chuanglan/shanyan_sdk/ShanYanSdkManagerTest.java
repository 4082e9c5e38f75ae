package com.chuanglan.shanyan_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The result codes ShanYanSdkManager hands to the waiting listeners, and the caches it keeps in cl_jm_file. */
@RunWith(RobolectricTestRunner.class)
public class ShanYanSdkManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShanYanSdkManager manager = ShanYanSdkManager.getInstance();
    private final List<String> got = new ArrayList<>();

    @Test
    public void aResultReachesEveryWaitingListenerOnceOnTheMainThread() {
        manager.initialize(0, app, "cl-app", (code, result) -> got.add("first " + code));
        manager.initialize(0, app, "cl-app", (code, result) -> got.add("second " + code));
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[first 1022, second 1022]", got.toString());

        InitManager.failInit = true;
        try {
            manager.initialize(0, app, "cl-app", (code, result) -> got.add("third " + code));
        } finally {
            InitManager.failInit = false;
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[first 1022, second 1022, third 1023]", got.toString());
    }

    @Test
    public void aLoginResultEndsTheLoginAndDropsTheScripCache() {
        manager.initialize(0, app, "cl-app", (code, result) -> { });
        PrefsUtil.putBoolean(app, "cl_jm_f4", true);
        PrefsUtil.putLong(app, "cl_jm_d8", System.currentTimeMillis() + 60000);
        assertTrue(manager.getPreInitStatus());
        manager.loginAuth((code, result) -> got.add("login " + code));
        assertTrue(AuthStateHelper.loginInProgress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[login 1000]", got.toString());
        assertFalse(AuthStateHelper.loginInProgress);
        assertFalse(manager.getPreInitStatus());
        assertEquals(0L, PrefsUtil.getLong(app, "cl_jm_d8", 1L));
    }

    @Test
    public void aResponseBodyCutOffMidwayIsAnErrorNotASuccess() throws Exception {
        InputStream cutOff = new SequenceInputStream(new ByteArrayInputStream("{\"code\":".getBytes()), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        new HttpResponseHandler() {
            protected void onSuccess(byte[] responseBody) { got.add("success " + new String(responseBody)); }
            public void onError(String exception, String type) { got.add("error " + type); }
        }.handleResponse(new HttpURLConnection(new URL("http://127.0.0.1/")) {
            public int getResponseCode() { return 200; }
            public InputStream getInputStream() { return cutOff; }
            public void connect() { }
            public void disconnect() { }
            public boolean usingProxy() { return false; }
        });
        assertEquals("[error IOException]", got.toString());
    }

    @Test
    public void theScripCacheHoldsForTheSameOperatorUntilItExpires() {
        ShadowTelephonyManager sim = shadowOf(app.getSystemService(TelephonyManager.class));
        sim.setPhoneCount(1);
        sim.setSimState(0, TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46001");
        PrefsUtil.putBoolean(app, "cl_jm_f4", true);
        PrefsUtil.putString(app, "cl_jm_f8", "186****0000");
        PrefsUtil.putLong(app, "cl_jm_d8", System.currentTimeMillis() + 60000);
        PrefsUtil.putString(app, "cl_jm_f6", "CUCC");
        PrefsUtil.putString(app, "cl_jm_g3", "cu");
        PrefsUtil.putString(app, "cl_jm_f7", "");
        assertFalse(manager.isScripCacheValid(app)); // China Unicom needs the access code of the last query
        PrefsUtil.putString(app, "cl_jm_f7", "ac-1");
        assertTrue(manager.isScripCacheValid(app));

        sim.setSimOperator("46000");
        assertFalse(manager.isScripCacheValid(app)); // another SIM's operator
        assertTrue(manager.isScripCacheValid(app));
        PrefsUtil.putLong(app, "cl_jm_d8", System.currentTimeMillis() - 1);
        assertFalse(manager.isScripCacheValid(app));
        PrefsUtil.putLong(app, "cl_jm_d8", System.currentTimeMillis() + 60000);
        sim.setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(manager.isScripCacheValid(app));
    }
}
