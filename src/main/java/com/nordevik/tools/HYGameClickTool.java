/*
 * Debounces taps with one shared timestamp. isFastClick reports whether at most THRESHOLD
 * milliseconds have passed since the last accepted click. bind wires a Runnable to a view's click,
 * optionally through that check. Because lastClickTime is static, every caller of isFastClick
 * shares a single 1.5-second window across all views.
 */
package com.nordevik.tools;

import android.util.Log;
import android.view.View;

public class HYGameClickTool {

    private static final long THRESHOLD = 1500; // 1.5 seconds
    /**
     * Updated only when a click is accepted, so a burst of rejected taps does not extend the
     * window.
     */
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Inclusive bound: after a click accepted at 0 ms, taps at 1000 ms and at exactly 1500 ms
        // are rejected, and one at 1501 ms is accepted.
        if (currentTime - lastClickTime <= THRESHOLD) {
            Log.d("kxd", "click too fast");
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static void bind(View view, Runnable action) {
        bind(view, action, false);
    }

    /**
     * With checkFast false, the action runs on every tap and the shared timestamp is left
     * untouched.
     */
    public static void bind(View view, Runnable action, boolean checkFast) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFast) {
                    if (!isFastClick()) {
                        action.run();
                    }
                } else {
                    action.run();
                }
            }
        });
    }
}
