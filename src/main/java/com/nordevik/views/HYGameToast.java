/*
 * Shows a short text message in a non-cancelable dialog anchored at the top centre and pushed down
 * by an offset chosen from the position constants. The constructor only stores the text, duration,
 * position and auto-dismiss flag. onCreate then inflates the layout, sets the text, places the
 * window and, if asked, starts a one-shot timer that closes the dialog after the given seconds.
 */
package com.nordevik.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordevik.tools.HYGameRes;

import java.util.Timer;
import java.util.TimerTask;

public class HYGameToast extends Dialog {

    /**
     * These position codes are read by onCreate; any other value falls back to the CENTER offset.
     */
    public static final int TOP_TOP = 0;
    public static final int TOP = 1;
    public static final int CENTER = 2;
    public static final int BOTTOM = 3;

    /** Context object */
    private final Activity activity;
    /** Layout parameters */
    private WindowManager.LayoutParams params;
    /** Window's size */
    private final Point windowSize = new Point();

    private Timer timer;
    private TimerTask timerTask;
    private boolean needAutoDismiss;
    private View view;
    private TextView nordevik_toast_tv;
    private String msg;
    private int time;
    private int position;

    public HYGameToast(Activity activity, String msg, int time, int position, boolean needAutoDismiss) {
        super(activity, HYGameRes.instance().getStyle(activity, "HYGame_Dialog"));
        this.activity = activity;
        this.msg = msg;
        this.time = time;
        this.position = position;
        this.needAutoDismiss = needAutoDismiss;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);
        view = LayoutInflater.from(activity).inflate(HYGameRes.instance().getLayoutId(activity, "nordevik_toast"), null);
        setContentView(view);
        nordevik_toast_tv = view.findViewById(HYGameRes.instance().getId(activity, "nordevik_toast_tv"));
        nordevik_toast_tv.setText(msg);
        // Neither back presses nor outside touches close it; only the timer or a call to dismiss
        // does.
        setCancelable(false);

		// setup layout parameters
        Window window = getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // With TOP gravity, params.y is measured down from the top edge, so each case below sets a
        // distance from the top.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        Display display = window.getWindowManager().getDefaultDisplay();
        windowSize.x = display.getWidth();
        windowSize.y = display.getHeight();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On a display 1920 pixels high, TOP_TOP gives y 0, TOP gives 100, CENTER or an unknown
        // code gives 960, and BOTTOM gives 1780.
        switch (position) {
            case TOP_TOP:
                params.y = 0;
                break;
            case TOP:
                params.y = 100;
                break;
            case CENTER:
                params.y = display.getHeight() / 2;
                break;
            case BOTTOM:
                params.y = display.getHeight() - 140;
                break;
            default:
                params.y = display.getHeight() / 2;
                break;
        }
        Log.d("kxd", "toast windowSize.x = " + windowSize.x);
        Log.d("kxd", "toast windowSize.y = " + windowSize.y);
        Log.d("kxd", "toast params.width = " + params.width);
        Log.d("kxd", "toast params.height = " + params.height);
        Log.d("kxd", "toast params.x = " + params.x);
        Log.d("kxd", "toast params.y = " + params.y);
        window.setAttributes(params);

        if (needAutoDismiss) {
            // Runs on the Timer's own thread. It dismisses the dialog only if it is still showing,
            // then cancels the timer, so the task runs once.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d("kxd", "toast TimerTask dismiss 1");
                    if (HYGameToast.this.isShowing()) {
                        Log.d("kxd", "toast TimerTask dismiss 2");
                        HYGameToast.this.dismiss();
                    }
                    timer.cancel();
                }
            };

            timer = new Timer();
            // time is in seconds, so 2 becomes a 2000 ms delay counted from onCreate, not from the
            // constructor.
            timer.schedule(timerTask, time * 1000);
        }
    }
}
