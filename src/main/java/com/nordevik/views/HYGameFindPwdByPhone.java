/*
 * Password reset by SMS code, shown inside a ContainerActivity. The constructor inflates the
 * layout, finds each view by resource name and binds its click handlers. Asking for a code goes
 * through HYGameLoginCtrl. A "401" failure opens a picture-captcha overlay filled by getPicCode,
 * and its submit button asks again with the typed captcha. A granted code starts a 60-second
 * countdown in which a Timer posts ticks to the handler, which rewrites the get-code button.
 * Confirm checks the form locally, calls HYGameWebApi and closes the activity two seconds after a
 * success response; onDestory stops any running countdown.
 */
package com.nordevik.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordevik.ctrls.HYGameLoginCtrl;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameFindPwdByPhone implements IContainerView {

    /**
     * Host activity; every view is looked up in it and every resource name is resolved against its
     * package.
     */
    private ContainerActivity activity = null;
    /**
     * Countdown timer; non-null only while a countdown runs, set by startTimer and cleared by the
     * handler at zero or by onDestory.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown, starting at 60 and lowered only by the handler.
     */
    private int timeCount;
    private HYGameEditText nordevik_findpwd_byphone_et_phone,
            nordevik_findpwd_byphone_et_code,
            nordevik_findpwd_byphone_et_pwd1,
            nordevik_findpwd_byphone_et_pwd2;
    private ImageView nordevik_findpwd_byphone_iv_eye1,
                      nordevik_findpwd_byphone_iv_eye2,
                      nordevik_findpwd_byphone_picrl_iv_pic;
    private Button nordevik_findpwd_byphone_bt_getCode,
                   nordevik_findpwd_byphone_bt_cancel,
                   nordevik_findpwd_byphone_bt_confirm;
    /**
     * The captcha overlay and its background are always shown and hidden together.
     */
    private RelativeLayout nordevik_findpwd_byphone_rl_pic_code,
                           nordevik_findpwd_byphone_rl_pic_code_bg;
    private HYGameEditText nordevik_findpwd_byphone_picrl_et_code;

    /**
     * Each message with arg1 0 is one countdown tick. Example: startTimer sets 60, so the first
     * tick shows 59 and the sixtieth reaches 0, which cancels the timer and restores the button's
     * enabled state and plain label.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only arg1 0 is acted on; any other message is ignored.
            switch (msg.arg1) {
                case 0:
                    if (activity != null) {
                        timeCount--;
                        // Using <= rather than == sends a tick that arrives after the count has
                        // hit zero to the reset branch, so no negative count is shown.
                        if (timeCount <= 0) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            nordevik_findpwd_byphone_bt_getCode.setEnabled(true);
                            nordevik_findpwd_byphone_bt_getCode.setText(HYGameRes.instance().getString(activity,"nordevik_get_code"));
                        } else {
                            // The resource string is a format pattern whose single argument is the
                            // remaining seconds.
                            nordevik_findpwd_byphone_bt_getCode.setText(String.format(HYGameRes.instance().getString(activity,"nordevik_get_code_second"), timeCount));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public HYGameFindPwdByPhone(final ContainerActivity con, Bundle bundle) {
        activity = con;
        // Resources are resolved by name at runtime, so each name used here must match a resource
        // in the host package.
        activity.setContentView(getIdentifier("nordevik_findpwd_by_phone", "layout"));

        ImageView nordevik_findpwd_byphone_logo = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_logo", "id"));
        // The logo bitmap is chosen by the current orientation.
        if (HYGameAppInfo.isLandscape(activity)) {
            nordevik_findpwd_byphone_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
        } else {
            nordevik_findpwd_byphone_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
        }

        nordevik_findpwd_byphone_et_phone = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_et_phone", "id"));
        nordevik_findpwd_byphone_et_code = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_et_code", "id"));
        nordevik_findpwd_byphone_et_pwd1 = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_et_pwd1", "id"));
        nordevik_findpwd_byphone_et_pwd2 = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_et_pwd2", "id"));
        // Both password fields start masked; the eye toggles below compare against these shared
        // singleton instances.
        nordevik_findpwd_byphone_et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nordevik_findpwd_byphone_et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());

        nordevik_findpwd_byphone_bt_getCode = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_bt_getCode", "id"));
        // The button is disabled before the request so it cannot be sent twice. It is re-enabled
        // on failure or when the countdown ends. The first attempt passes an empty captcha.
        HYGameClickTool.bind(nordevik_findpwd_byphone_bt_getCode, new Runnable() {
            @Override
            public void run() {
                nordevik_findpwd_byphone_bt_getCode.setEnabled(false);
                // The phone number is only trimmed here; the length checks run later, in confirm.
                HYGameLoginCtrl.instance().findPwdByPhoneCode(activity, nordevik_findpwd_byphone_et_phone.getText().toString().trim(), "", new HYGameCommonResult() {
                    @Override
                    public void onSuccess(String info) {
                        // startTimer touches no views, so the button stays disabled until the
                        // countdown finishes.
                        startTimer();
                    }

                    @Override
                    public void onFailed(final String info) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nordevik_findpwd_byphone_bt_getCode.setEnabled(true);
                                    // The failure text "401" means a captcha is required: the
                                    // overlay opens instead of a toast with the raw text.
                                    if (info.equals("401")) {
                                        getPicCode();
                                    } else {
                                        HYGameUtils.showToastAtSDK(activity, info, 2, HYGameToast.BOTTOM);
                                    }
                                }
                            });
                    }
                });
            }
        }, true);

        nordevik_findpwd_byphone_bt_cancel = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_bt_cancel", "id"));
        HYGameClickTool.bind(nordevik_findpwd_byphone_bt_cancel, new Runnable() {
            @Override
            public void run() {
                // Cancel closes the whole host activity rather than returning to another screen.
                activity.finish();
            }
        }, false);

        nordevik_findpwd_byphone_bt_confirm = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_bt_confirm", "id"));

        // The checks run in order and the first one that fails shows its toast and stops. Example:
        // a 7-character phone passes the empty check and fails the 11-character check.
        HYGameClickTool.bind(nordevik_findpwd_byphone_bt_confirm, new Runnable() {
            @Override
            public void run() {
                if (nordevik_findpwd_byphone_et_phone.getText().toString().length() == 0) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_phone"), 2, HYGameToast.BOTTOM);
                } else if (nordevik_findpwd_byphone_et_phone.getText().toString().length() != 11) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_error_phone"), 2, HYGameToast.BOTTOM);
                } else if (nordevik_findpwd_byphone_et_code.getText().toString().length() == 0) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_code"), 2, HYGameToast.BOTTOM);
                } else if (nordevik_findpwd_byphone_et_pwd1.getText().toString().length() == 0) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_password"), 2, HYGameToast.BOTTOM);
                } else if (nordevik_findpwd_byphone_et_pwd2.getText().toString().length() == 0) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_password"), 2, HYGameToast.BOTTOM);
                } else if (!nordevik_findpwd_byphone_et_pwd1.getText().toString().equals(nordevik_findpwd_byphone_et_pwd2.getText().toString())) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_password_diff"), 2, HYGameToast.BOTTOM);
                } else if (nordevik_findpwd_byphone_et_pwd1.getText().toString().length() < 6 ||
                        nordevik_findpwd_byphone_et_pwd1.getText().toString().length() > 20) {
                    // A password of 6 to 20 characters inclusive passes; for example, 5 or 21
                    // characters both end here.
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_password_length_too_short"), 2, HYGameToast.BOTTOM);
                } else {
                    // Sends the trimmed phone, the untrimmed password and the trimmed code.
                    HYGameWebApi.getInstance().personalFindPwdForPhone(activity, nordevik_findpwd_byphone_et_phone.getText().toString().trim(), nordevik_findpwd_byphone_et_pwd1.getText().toString(), nordevik_findpwd_byphone_et_code.getText().toString().trim(), new HYGameWebResult() {
                        @Override
                        public void result(String res) {

                            // A null response is reported as a host URL error and nothing else
                            // happens.
                            if(res == null)
                            {
                                HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_hosturl_error"), 2, HYGameToast.BOTTOM);
                                return;
                            }

                                    try {
                                        JSONObject json = new JSONObject(res);
                                        // A missing "success" key reads as false, so the server's
                                        // "msg" is shown.
                                        if (!json.optBoolean("success")) {
                                            HYGameUtils.showToastAtSDK(activity, json.optString("msg"), 2, HYGameToast.BOTTOM);
                                        } else {
                                            HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_find_pwd_success"), 2, HYGameToast.CENTER);
                                            // This local timer hides the countdown field, so
                                            // onDestory does not cancel it. It waits 2000 ms so
                                            // the success toast can be read, posts finish to the
                                            // UI thread, then cancels itself after its one run.
                                            final Timer timer = new Timer();
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            activity.finish();
                                                        }
                                                    });
                                                    timer.cancel();
                                                }
                                            }, 2000);

                                        }
                                    } catch (JSONException e) {
                                        // A response that is not valid JSON gets a fixed toast;
                                        // the form stays open.
                                        e.printStackTrace();
                                        HYGameUtils.showToastAtSDK(activity, "Code JSONException", 2, HYGameToast.BOTTOM);
                                    }

                        }
                    });
                }
            }
        }, true);

        nordevik_findpwd_byphone_iv_eye1 = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_iv_eye1", "id"));
        HYGameClickTool.bind(nordevik_findpwd_byphone_iv_eye1, new Runnable() {
            @Override
            public void run() {
                // The eye toggles by reference comparison with the singleton. Example: the field
                // starts with PasswordTransformationMethod, so the first tap takes the else
                // branch, reveals the text and shows the open-eye icon.
                TransformationMethod method = nordevik_findpwd_byphone_et_pwd1.getTransformationMethod();
                if (method == HideReturnsTransformationMethod.getInstance()) {
                    nordevik_findpwd_byphone_iv_eye1.setImageResource(getIdentifier("nordevik_eye_close","drawable"));
                    nordevik_findpwd_byphone_et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    nordevik_findpwd_byphone_iv_eye1.setImageResource(getIdentifier("nordevik_eye_open","drawable"));
                    nordevik_findpwd_byphone_et_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        }, false);

        // Same toggle for the second password field, independent of the first.
        nordevik_findpwd_byphone_iv_eye2 = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_iv_eye2", "id"));
        HYGameClickTool.bind(nordevik_findpwd_byphone_iv_eye2, new Runnable() {
            @Override
            public void run() {
                TransformationMethod method = nordevik_findpwd_byphone_et_pwd2.getTransformationMethod();
                if (method == HideReturnsTransformationMethod.getInstance()) {
                    nordevik_findpwd_byphone_iv_eye2.setImageResource(getIdentifier("nordevik_eye_close","drawable"));
                    nordevik_findpwd_byphone_et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    nordevik_findpwd_byphone_iv_eye2.setImageResource(getIdentifier("nordevik_eye_open","drawable"));
                    nordevik_findpwd_byphone_et_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        }, false);

        nordevik_findpwd_byphone_rl_pic_code = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_rl_pic_code","id"));
        nordevik_findpwd_byphone_rl_pic_code_bg = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_rl_pic_code_bg","id"));
        Button nordevik_findpwd_byphone_picrl_close = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_picrl_close","id"));
        HYGameClickTool.bind(nordevik_findpwd_byphone_picrl_close, new Runnable() {
            @Override
            public void run() {
                // Closing only hides the overlay; the get-code button was already re-enabled in
                // the failure path that opened it.
                nordevik_findpwd_byphone_rl_pic_code.setVisibility(View.GONE);
                nordevik_findpwd_byphone_rl_pic_code_bg.setVisibility(View.GONE);
            }
        }, false);

        nordevik_findpwd_byphone_picrl_iv_pic = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_picrl_iv_pic","id"));
        // Tapping the picture requests a fresh captcha.
        HYGameClickTool.bind(nordevik_findpwd_byphone_picrl_iv_pic, new Runnable() {
            @Override
            public void run() {
                getPicCode();
            }
        }, true);

        nordevik_findpwd_byphone_picrl_et_code = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_picrl_et_code","id"));
        Button nordevik_findpwd_byphone_picrl_submit = activity.findViewById(getIdentifier("nordevik_findpwd_byphone_picrl_submit","id"));
        // Repeats the code request with the typed captcha, which is not trimmed. Success hides the
        // overlay and starts the countdown. Another "401" loads a new picture into the overlay
        // that is still open.
        HYGameClickTool.bind(nordevik_findpwd_byphone_picrl_submit, new Runnable() {
            @Override
            public void run() {
                nordevik_findpwd_byphone_bt_getCode.setEnabled(false);
                HYGameLoginCtrl.instance().findPwdByPhoneCode(activity, nordevik_findpwd_byphone_et_phone.getText().toString().trim(), nordevik_findpwd_byphone_picrl_et_code.getText().toString(), new HYGameCommonResult() {
                    @Override
                    public void onSuccess(String info) {
                        nordevik_findpwd_byphone_rl_pic_code.setVisibility(View.GONE);
                        nordevik_findpwd_byphone_rl_pic_code_bg.setVisibility(View.GONE);
                        startTimer();
                    }

                    @Override
                    public void onFailed(final String info) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nordevik_findpwd_byphone_bt_getCode.setEnabled(true);
                                    if (info.equals("401")) {
                                        getPicCode();
                                    } else {
                                        HYGameUtils.showToastAtSDK(activity, info, 2, HYGameToast.BOTTOM);
                                    }
                                }
                            });
                    }
                });


            }
        }, true);


    }


    /**
     * The first tick fires after 1000 ms and then every 1000 ms, so the count reaches zero about
     * 60 seconds later. The timer thread only posts messages; all view changes happen in the
     * handler.
     */
    private void startTimer() {
        timer = new Timer();
        //倒计时60秒
        timeCount = 60;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Returns false for every key; the back key is only logged.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "KEYCODE_BACK");
            return false;
        }
        return false;
    }

    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Always returns false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Cancelling here stops further ticks from reaching the handler after the screen is torn down.
     */
    public void onDestory() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void onResume() {

    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * Looks up a resource ID by name and type in the host package; Android returns 0 when no such
     * resource exists.
     */
    public int getIdentifier(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Asks HYGameLoginCtrl for a captcha image and shows it in the overlay, or hides the overlay
     * with a toast on failure.
     */
    private void getPicCode() {
        HYGameLoginCtrl.instance().getPicCodeCtrl(activity, new HYGameCommonResult() {
            @Override
            public void onSuccess(final String info) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success payload must begin with the 22-character
                            // "data:image/png;base64," prefix; the prefix is cut off by length and
                            // the rest is decoded as Base64.
                            byte[] decodedString = Base64.decode(info.substring("data:image/png;base64,".length()), Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            nordevik_findpwd_byphone_rl_pic_code.setVisibility(View.VISIBLE);
                            nordevik_findpwd_byphone_rl_pic_code_bg.setVisibility(View.VISIBLE);
                            // The previous captcha entry is cleared so a stale answer is not
                            // resubmitted against the new picture.
                            nordevik_findpwd_byphone_picrl_et_code.setText("");
                            nordevik_findpwd_byphone_picrl_iv_pic.setImageBitmap(decodedByte);
                        }
                    });



            }

            @Override
            public void onFailed(final String info) {
                // On failure the overlay is hidden and the failure text is shown as a toast.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nordevik_findpwd_byphone_rl_pic_code.setVisibility(View.GONE);
                        nordevik_findpwd_byphone_rl_pic_code_bg.setVisibility(View.GONE);
                        HYGameUtils.showToastAtSDK(activity, info, 2, HYGameToast.BOTTOM);
                    }
                });
            }
        });
    }

}
