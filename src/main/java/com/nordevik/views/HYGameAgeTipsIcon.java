/*
 * Shows a small floating, non-modal dialog whose image is downloaded over HTTP and whose top-left
 * corner is placed at a fraction of the screen size. The constructor only stores its inputs.
 * onCreate inflates the layout, starts the image download, binds the tap action and positions the
 * window. setImageURL fetches the image on a background thread and posts the result to the
 * handler, which sets the bitmap on the UI side. Tapping the image opens ContainerActivity with
 * function code 11 and the content URL, which HYGameAgeTipsPage reads back from the intent.
 */
package com.nordevik.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nordevik.tools.HYGameClickTool;
import com.nordevik.views.activitys.ContainerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HYGameAgeTipsIcon extends Dialog {
    private View                view;
    private WindowManager.LayoutParams params;
    private Point               windowSize = new Point();
    /**
     * Fractions of the display width and height, used as the dialog's x and y offsets in onCreate;
     * they are unboxed there, so they must not be null.
     */
    private Double              jh_x, jh_y;
    private String              jh_image_url, jh_content_url;
    private ImageView           age_fit_iv;
    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
     * dialog. The download thread posts here so the ImageView is only touched on that thread. Only
     * what 1, carrying the Bitmap, changes anything; 2 and 3 are received and ignored.
     */
    private Handler             handler    = new Handler() {
                                                @Override
                                                public void handleMessage(
                                                        Message msg) {
                                                    switch (msg.what) {
                                                    case 1:// 请求成功
                                                        // BitmapFactory.decodeStream returns null when the
                                                        // bytes cannot be decoded, in which case
                                                        // setImageBitmap clears the image.
                                                        Bitmap bitmap = (Bitmap) msg.obj;
                                                        age_fit_iv
                                                                .setImageBitmap(bitmap);
                                                        break;
                                                    case 2:// 响应码不是200
                                                        break;
                                                    case 3:// 请求异常
                                                        break;

                                                    }
                                                }
                                            };
    private Activity			activity;

    public HYGameAgeTipsIcon(final Activity activity,
            final String jh_image_url,
            final String jh_content_url, final Double jh_x, final Double jh_y) {
        // The dialog style is looked up by name at runtime instead of through an R constant.
        super(activity, activity.getResources().getIdentifier("HYGame_AgeTips_Dialog", "style", activity.getPackageName()));
        this.activity = activity;
        this.jh_image_url = jh_image_url;
        this.jh_content_url = jh_content_url;
        this.jh_x = jh_x;
        this.jh_y = jh_y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide bottom virtual keys
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("nordevik_age_tips_dialog", "layout", activity.getPackageName()), null);
        setContentView(view);

        Log.d("kxd", "jh_image_url = " + jh_image_url);
        age_fit_iv = findViewById(activity.getResources()
                .getIdentifier("nordevik_age_tips_iv", "id", activity.getPackageName()));
        // Must run after age_fit_iv is assigned, because the handler writes the downloaded bitmap
        // into that field.
        setImageURL(jh_image_url);
		// The extra key and the function code must match what ContainerActivity and
		// HYGameAgeTipsPage read. overridePendingTransition(0, 0) turns off the activity
		// transition animation.
		HYGameClickTool.bind(age_fit_iv, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle(); 
				bundle.putInt("FUNCTION_CODE", 11);
				bundle.putString("NORDEVIK_AGE_FIT_URL", jh_content_url);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
			}
		}, false);
        // Neither the back key nor a touch outside dismisses the dialog.
        setCancelable(false);

        // 获取Dialog布局参数属性
        final Window window = this.getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        // Assignment replaces any flags already set. NOT_FOCUSABLE keeps key input with the
        // activity, and NOT_TOUCH_MODAL passes touches outside the dialog through to the activity
        // behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // With LEFT|TOP gravity, params.x and params.y are offsets from the screen's top-left
        // corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        Display display = window.getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
		int width = display.getWidth();
        @SuppressWarnings("deprecation")
		int height = display.getHeight();
        windowSize.x = width;
        windowSize.y = height;

        Log.d("kxd", "windowSize.x = " + windowSize.x);
        Log.d("kxd", "windowSize.y = " + windowSize.y);

        // 新位置X坐标(Dialog的左边顶点)
        double po_x = windowSize.x * jh_x;
        // 新位置Y坐标
        double po_y = windowSize.y * jh_y;

        // Example: a width of 1080 with jh_x 0.25 gives 270.0, which becomes x = 270. The int cast
        // truncates any fractional pixel.
        params.x = (int) po_x;
        params.y = (int) po_y;
        window.setAttributes(params);

    }

    /**
     * 通过图片链接，获取图片并设置图片
     */
    public void setImageURL(final String path) {
        // Each call starts a new thread. It makes a GET request with a 10-second connect timeout.
        // A 200 response is decoded and sent as message 1, any other code sends 2, and an
        // IOException sends 3. The connection is disconnected in finally on every path.
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        Message msg = Message.obtain();
                        msg.obj = bitmap;
                        msg.what = 1;
                        handler.sendMessage(msg);
                        is.close();
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            };

        }.start();

    }
}
