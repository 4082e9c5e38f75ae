/*
 * Shows a small floating button over the host activity in a dialog window that takes no focus and
 * lets outside touches pass through, starting at the left or right edge and at a fraction of
 * screen height. onCreate fills the shared window params, then startTimer schedules ticks that the
 * handler turns into a fade and finally a slide that tucks the button partly past its edge. The
 * touch listener drags the window by rewriting those params, snaps it to the nearer edge on
 * release and restarts the timer. A still tap on the second press since the last tuck opens
 * ContainerActivity, and a server check may swap the icon.
 */
package com.nordevik.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameFloatDialog extends Dialog {

    private Activity activity;
    private View view;
    private ImageView floatButton;
	/**
	 * Counts presses since the button was last tucked. The handler resets it to 0, so the first
	 * press only reveals the button and a tap from the second press on opens the container.
	 */
	private int secondTouchOnFloatView = 0;
 	private Point windowSize = new Point();
    /**
     * Ticks left before the tuck; startTimer sets it to 20 and each handler message lowers it by
     * one.
     */
    private int timeCount = 0;
    /**
     * Vertical gap between params.y and the button's on-screen top, measured on each press so that
     * dragging keeps the button under the finger.
     */
    private int Y_PianYi = 0;
    private Timer timer;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * The dialog window's own attributes, read in onCreate. Moves, snaps and the handler's
     * left/right test all go through it, so it must be set before the first tick or touch.
     */
    private WindowManager.LayoutParams params;
    /**
     * Start side: 1 places the button at the left edge; any other value places it at the right
     * edge.
     */
    private int jh_x;
    /**
     * Start height as a fraction of screen height; onCreate multiplies it by windowSize.y.
     */
    private float jh_y;
    private RelativeLayout nordevik_gift_bubble_rl;

    public HYGameFloatDialog(Activity activity,int jh_x,float jh_y) {
        // The dialog theme is looked up by name at runtime in the host package, so that style must
        // exist in the app's resources.
        super(activity, activity.getResources().getIdentifier("HYGame_Dialog", "style", activity.getPackageName()));
        this.activity = activity;
        this.jh_x = jh_x;
        this.jh_y = jh_y;
    }

    /**
     * Receives the timer's ticks on the thread that created the dialog, so view changes do not run
     * on the Timer thread. Each tick lowers timeCount and the alpha: at timeCount 19 the alpha is
     * 200 - 1*7 = 193, and at 1 it is 200 - 19*7 = 67.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 0) {
                if (timeCount > 0) {
                    timeCount--;
                    floatButton.setAlpha(200 - (20 - timeCount) * 7);
                    // On this tick the root view slides toward its edge and stays there because
                    // setFillAfter keeps the end position. On the left half it moves 40 px left;
                    // on the right half it moves by its width minus 30, leaving 30 px showing.
                    if (timeCount == 1) {
						if (params.x <= (windowSize.x/2)) {
							AnimationSet myAnimationSet = new AnimationSet(true);
							TranslateAnimation myAnimation_Translate = new TranslateAnimation(0, -40, 0, 0);
							myAnimationSet.setDuration(500);
							myAnimationSet.addAnimation(myAnimation_Translate);
							myAnimationSet.setFillAfter(true);
							view.startAnimation(myAnimationSet);
						}
                        else if (params.x > (windowSize.x/2)) {
							Log.d("kxd","params.x 右"+view.getWidth());
							AnimationSet myAnimationSet = new AnimationSet(true);
							TranslateAnimation myAnimation_Translate = new TranslateAnimation(0,  view.getWidth()-30, 0, 0);
							myAnimationSet.setDuration(500);
							myAnimationSet.addAnimation(myAnimation_Translate);
							myAnimationSet.setFillAfter(true);
							view.startAnimation(myAnimationSet);
                        }
						// Resetting the press count makes the next press a reveal rather than an
						// open, and stopping the timer ends further alpha changes.
						secondTouchOnFloatView = 0;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }
        }
    };

    /**
     * Replaces any running timer and restarts the countdown at 20. The first tick comes after 5 s
     * and then one every 50 ms, so the tuck on the 19th tick lands about 5000 + 18*50 = 5900 ms
     * after the call.
     */
    private void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timeCount = 20;
		timer.schedule(new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.arg1 = 0;
			handler.sendMessage(message);
			}
		}, 5 * 1000, 50);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏和导航栏
        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);

        // The layout is inflated by name. The slide animations move the root view, while
        // floatButton inside it is the touch target.
        view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("nordevik_float_dialog", "layout", activity.getPackageName()), null);
        setContentView(view);
        floatButton = findViewById(HYGameRes.instance().getId(activity, "nordevik_floatButton"));
		// A custom normal logo, when one is set, replaces the layout's image.
		if ( HYGameUtils.getNormalFloatLogoBitmap() != null) {
			floatButton.setImageBitmap(HYGameUtils.getNormalFloatLogoBitmap());
		}
		nordevik_gift_bubble_rl = findViewById(HYGameRes.instance().getId(activity, "nordevik_gift_bubble_rl"));
        // The gift bubble shows for 5 s, and only while the setting flag is on. Hiding it also
        // clears the flag, so later dialogs start without it. A local Timer is used, so the fade
        // timer field is left alone.
        if (HYGameSettings.instance().needShownGiftBubble) {
            nordevik_gift_bubble_rl.setVisibility(View.VISIBLE);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The hide is posted to the UI thread because a TimerTask runs on the timer's
                    // own thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nordevik_gift_bubble_rl.setVisibility(View.GONE);
                            HYGameSettings.instance().needShownGiftBubble = false;
                        }
                    });
                    timer.cancel();
                }
            }, 5 * 1000);
        }
        else {
            nordevik_gift_bubble_rl.setVisibility(View.GONE);
        }

        // An empty action is bound here; opening the container happens in the touch listener
        // below.
        HYGameClickTool.bind(floatButton, new Runnable() {
            @Override
            public void run() {

            }
        }, false);

        // 设置FloatView的触摸事件
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            int[] view_coordinates;
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
            	// Any touch stops the countdown and sets alpha back to 200, so the button stays
            	// visible while held; ACTION_UP starts the countdown again.
            	if (timer != null) {
            		timer.cancel();
            		timer = null;
            	}
				floatButton.setAlpha(200);

				switch (event.getAction()) {

               		case MotionEvent.ACTION_DOWN:
						secondTouchOnFloatView++;
						// Only the first press since the last tuck plays the reverse slide, from
						// -40 px or from width minus 30 back to 0, over 100 ms.
						if (secondTouchOnFloatView < 2) {
							if (params.x <= (windowSize.x/2)) {
								AnimationSet myAnimationSet = new AnimationSet(true);
								TranslateAnimation myAnimation_Translate = new TranslateAnimation(-40, 0, 0, 0);
								myAnimationSet.setDuration(100);
								myAnimationSet.addAnimation(myAnimation_Translate);
								myAnimationSet.setFillAfter(true);
								view.startAnimation(myAnimationSet);
							}
							else{
								AnimationSet myAnimationSet = new AnimationSet(true);
								TranslateAnimation myAnimation_Translate = new TranslateAnimation(view.getWidth()-30, 0, 0, 0);
								myAnimationSet.setDuration(100);
								myAnimationSet.addAnimation(myAnimation_Translate);
								myAnimationSet.setFillAfter(true);
								view.startAnimation(myAnimationSet);
							}
						}

                    view_coordinates = new int[2];
                    view.getLocationOnScreen(view_coordinates);

                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();

                    // The gap between the window offset and the real screen top is kept for
                    // ACTION_MOVE. For example, params.y 300 with the view's top at screen y 360
                    // gives 60.
                    Y_PianYi = Math.abs(params.y - view_coordinates[1]);

                    // Returning false lets the event go on to the view's own onTouchEvent as well.
                    return false;

                case MotionEvent.ACTION_UP:

					//如果手指离开屏幕时，悬浮按钮在屏幕左半边，贴左边
					if (params.x <= (windowSize.x/2)) {
						params.x = 0;
						Window window = HYGameFloatDialog.this.getWindow();
						window.setAttributes(params);
					}
					//如果手指离开屏幕时，悬浮按钮在屏幕右半边，贴右边
					else {
						params.x =  windowSize.x;
						Window window = HYGameFloatDialog.this.getWindow();
						window.setAttributes(params);
					}

					// startTimer resets the count too. The restart gives a fresh 5 s wait before
					// the next tuck.
					timeCount = 20;
					startTimer();


					// A release within 10 px of the press on both axes counts as a tap. A press at
					// (100,400) with a release at (105,396) is a tap; a release at (115,400) is a
					// drag.
					if (Math.abs(event.getRawX() - initialTouchX) < 10 &&
                            Math.abs(event.getRawY() - initialTouchY) < 10)
					{
						Log.i("kxd", "button no移动");
						// Opens the container only from the second press on, passing function code
						// 6, the current access token and an empty page name.
						// overridePendingTransition(0,0) removes the switch animation.
						if (secondTouchOnFloatView >= 2) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("FUNCTION_CODE", 6);
							bundle.putString("HYGame_AccessToken", HYGameSettings.instance().accessToken);
							bundle.putString("HYGame_UserCenter_Page", "");
							intent.putExtras(bundle);
							intent.setClass(activity,ContainerActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(0,0);
						}
					}
					else {
						Log.i("kxd", "button已移动");
					}
                    return true;

                case MotionEvent.ACTION_MOVE:

                    // Centers the window on the finger. Raw X 500 with a width of 120 gives
                    // params.x 440, and Y also subtracts the gap measured on press.
                    params.x = (int) event.getRawX() - (view.getWidth() / 2);
                    params.y = (int) event.getRawY() - (view.getHeight() / 2) - Y_PianYi;

					Window window = HYGameFloatDialog.this.getWindow();
					window.setAttributes(params);

                    return false;
                }

                return false;
            }
        });

        // The back key does not dismiss the dialog.
        setCancelable(false);

        Window window = HYGameFloatDialog.this.getWindow();
        params = window.getAttributes();

        // RGBA_8888 gives the window an alpha channel, so the button's fading shows over the game.
        params.format = PixelFormat.RGBA_8888;
        // 设置Window的behavior，（即内部的View不可聚焦&触摸外部区域有事件）
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // With LEFT|TOP gravity, params.x and params.y are offsets from the top-left corner, which
        // the tests against windowSize.x/2 assume.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        // The display size is read once here, so later edge snaps use the size seen at creation.
        Display display = window.getWindowManager().getDefaultDisplay();
        windowSize.x = display.getWidth();
        windowSize.y = display.getHeight();

		Log.d("kxd","windowSize.x = "+windowSize.x);
		Log.d("kxd","windowSize.y = "+windowSize.y);

        if (jh_x == 1 ) {
        	params.x = 0;
		}
		else{
			params.x = windowSize.x;
		}
		// For example, jh_y 0.3 on a 1920 px tall display gives params.y 576.
		float po_y = (windowSize.y * jh_y);
		params.y = (int)po_y;

        window.setAttributes(params);

        // Started only after params and windowSize are set, because the handler reads both.
        startTimer();

        //启动一个网络检查红点
		startCheckNeedRedPoint();

    }

	//检查红点
	private void startCheckNeedRedPoint() {
		// Asks the server for the personal config with the current access token. A null response
		// is ignored, and a JSON parse error is only printed.
		HYGameWebApi.getInstance().personalConfig(activity,HYGameSettings.instance().accessToken, new HYGameWebResult() {
			@Override
			public void result(String res) {
				if (res == null) return;
				try {
					final JSONObject json = new JSONObject(res);
					boolean success = json.optBoolean("success");
					if (success) {
						// The icon change is posted to the UI thread. When data.is_red is true,
						// the unbound drawable is shown and then replaced by the custom unbound
						// bitmap if one exists.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								JSONObject data = json.optJSONObject("data");
								if (data != null && data.optBoolean("is_red")) {
									floatButton.setImageResource(activity.getResources().getIdentifier("nordevik_float_nobind", "drawable", activity.getPackageName()));
									if ( HYGameUtils.getUnbindFloatLogoBitmap() != null) {
										floatButton.setImageBitmap(HYGameUtils.getUnbindFloatLogoBitmap());
									}
								}
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
