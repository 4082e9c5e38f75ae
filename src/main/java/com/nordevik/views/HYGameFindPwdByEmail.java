/*
 * Drives a password-reset-by-email screen hosted in ContainerActivity. The constructor sets the
 * layout, finds each widget by resource name through getIdentifier, and binds the click actions.
 * Tapping the code button disables it and asks HYGameLoginCtrl to send a code. On success,
 * startTimer posts one-second ticks that the handler turns into a 60-second countdown on that
 * button. The confirm button checks the fields in a fixed order, sends email, new password and
 * code through HYGameWebApi, and closes the activity two seconds after a success reply; onDestory
 * cancels the countdown timer.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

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

public class HYGameFindPwdByEmail implements IContainerView {

    /**
     * Host activity; every resource lookup, toast and finish goes through it, and the handler does
     * nothing while it is null.
     */
    private ContainerActivity activity;
    private HYGameEditText nordevik_findpwd_byemail_et_email;
    private HYGameEditText nordevik_findpwd_byemail_et_code;
    private HYGameEditText nordevik_findpwd_byemail_et_pwd1;
    private HYGameEditText nordevik_findpwd_byemail_et_pwd2;
    private Button nordevik_findpwd_byemail_bt_getCode;
    private Button nordevik_findpwd_byemail_bt_cancel;
    private Button nordevik_findpwd_byemail_bt_confirm;

    private ImageView nordevik_findpwd_byemail_iv_eye1;
    private ImageView nordevik_findpwd_byemail_iv_eye2;
    /**
     * Countdown timer made by startTimer; it is null when no countdown runs, and both the handler
     * at zero and onDestory cancel it and clear the reference.
     */
    private Timer timer;
    /**
     * Seconds left on the code button: startTimer sets it to 60 and each tick lowers it by one, so
     * the button reads 59 after the first second and is re-enabled on the sixtieth tick.
     */
    private int timeCount;
    // Counts down the "get code" button once per timer tick and re-enables it at zero
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only arg1 value 0 is handled, which is the value startTimer's task sends; other
            // messages fall through unchanged.
            switch (msg.arg1) {
                case 0:
                    if (activity != null) {
                        timeCount--;
                        // The <= test still ends the countdown if timeCount has somehow gone below
                        // zero.
                        if (timeCount <= 0) {
                            if (timer != null) {
                                // Cancelling stops further ticks; without it the handler would
                                // keep counting into negative numbers after the button was
                                // re-enabled.
                                timer.cancel();
                                timer = null;
                            }
                            nordevik_findpwd_byemail_bt_getCode.setEnabled(true);
                            nordevik_findpwd_byemail_bt_getCode.setText(HYGameRes.instance().getString(activity,"nordevik_get_code"));
                        } else {
                            // The resource string is a format pattern that takes the remaining
                            // seconds as its one argument.
                            nordevik_findpwd_byemail_bt_getCode.setText(String.format(HYGameRes.instance().getString(activity,"nordevik_get_code_second"), timeCount));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * setContentView must run first, because every findViewById below looks up a widget by name in
     * the layout it sets. savedInstanceState is not read.
     */
    public HYGameFindPwdByEmail(final ContainerActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        activity.setContentView(getIdentifier("nordevik_findpwd_by_email", "layout"));
        ImageView nordevik_findpwd_byemail_logo = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_logo", "id"));
        // The logo bitmap is chosen by the orientation HYGameAppInfo reports at construction time.
        if (HYGameAppInfo.isLandscape(activity)) {
            nordevik_findpwd_byemail_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
        } else {
            nordevik_findpwd_byemail_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
        }

        nordevik_findpwd_byemail_et_email = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_et_email", "id"));
        nordevik_findpwd_byemail_et_code = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_et_code", "id"));
        nordevik_findpwd_byemail_et_pwd1 = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_et_pwd1", "id"));
        nordevik_findpwd_byemail_et_pwd2 = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_et_pwd2", "id"));
        // Both password fields start masked, which is the state the eye toggles below compare
        // against.
        nordevik_findpwd_byemail_et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nordevik_findpwd_byemail_et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nordevik_findpwd_byemail_bt_getCode = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_bt_getCode", "id"));
        HYGameClickTool.bind(nordevik_findpwd_byemail_bt_getCode, new Runnable() {
            @Override
            public void run() {
                // The button is disabled before the request so repeated taps cannot send again;
                // onFailed re-enables it, while onSuccess leaves it disabled until the countdown
                // reaches zero.
                nordevik_findpwd_byemail_bt_getCode.setEnabled(false);
                // The email is trimmed but not checked for emptiness at this step.
                HYGameLoginCtrl.instance().findPwdByEmailCode(activity, nordevik_findpwd_byemail_et_email.getText().toString().trim(), new HYGameCommonResult() {
                    @Override
                    public void onSuccess(String info) {
                        startTimer();
                    }

                    @Override
                    public void onFailed(String info) {
                        nordevik_findpwd_byemail_bt_getCode.setEnabled(true);
                        HYGameUtils.showToastAtSDK(activity,info,2, HYGameToast.BOTTOM);
                    }
                });
            }
        }, true);

        nordevik_findpwd_byemail_bt_cancel = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_bt_cancel", "id"));
        HYGameClickTool.bind(nordevik_findpwd_byemail_bt_cancel, new Runnable() {
            @Override
            public void run() {
                // Cancel closes the host activity without sending anything.
                activity.finish();
            }
        }, false);

        nordevik_findpwd_byemail_bt_confirm = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_bt_confirm", "id"));
        HYGameClickTool.bind(nordevik_findpwd_byemail_bt_confirm, new Runnable() {
            @Override
            public void run() {
                // The checks run in order and stop at the first failure, so only one toast shows:
                // email, code, first password, second password, equality, then length. Emptiness
                // is tested on untrimmed text, so a field holding only spaces passes.
                if(nordevik_findpwd_byemail_et_email.getText().toString().length() == 0){
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_enter_email"),2,HYGameToast.BOTTOM);
                } else if (nordevik_findpwd_byemail_et_code.getText().toString().length() == 0) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_no_code"),2,HYGameToast.BOTTOM);
                } else if (nordevik_findpwd_byemail_et_pwd1.getText().toString().length() == 0) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_no_password"),2,HYGameToast.BOTTOM);
                } else if (nordevik_findpwd_byemail_et_pwd2.getText().toString().length() == 0) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_no_password"),2,HYGameToast.BOTTOM);
                } else if(!nordevik_findpwd_byemail_et_pwd1.getText().toString().equals(nordevik_findpwd_byemail_et_pwd2.getText().toString())){
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_password_diff"),2,HYGameToast.BOTTOM);
                } else  if(nordevik_findpwd_byemail_et_pwd1.getText().toString().length() < 6 || nordevik_findpwd_byemail_et_pwd1.getText().toString().length() > 20){
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_password_length_too_short"),2,HYGameToast.BOTTOM);
                } else {
                    // Email and code are trimmed, but the password is sent exactly as typed,
                    // matching the untrimmed checks above.
                    HYGameWebApi.getInstance().personalFindPwdForEmail(activity, nordevik_findpwd_byemail_et_email.getText().toString().trim(),
                            nordevik_findpwd_byemail_et_pwd1.getText().toString(), nordevik_findpwd_byemail_et_code.getText().toString().trim(),
                            new HYGameWebResult() {
                                @Override
                                public void result(String res) {
                                    // A null reply is reported with the host URL error string
                                    // rather than parsed.
                                    if (res == null) {
                                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_hosturl_error"), 2, HYGameToast.BOTTOM);
                                    } else {
                                        try {
                                            JSONObject json = new JSONObject(res);
                                            // optBoolean gives false when "success" is missing, so
                                            // such a reply takes the error branch and shows its
                                            // "msg" value, which optString makes empty if that is
                                            // missing too.
                                            if (json.optBoolean("success")) {
                                                HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_find_pwd_success"), 2, HYGameToast.CENTER);
                                                // This one-shot timer holds back finish for 2000 ms
                                                // so the success toast can be seen. It is a local
                                                // separate from the countdown field, so onDestory
                                                // does not cancel it.
                                                final Timer timer = new Timer();
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        // TimerTask runs on a background thread, so finish
                                                        // is posted to the UI thread; the timer then cancels
                                                        // itself to end its thread.
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                activity.finish();
                                                            }
                                                        });
                                                        timer.cancel();
                                                    }
                                                }, 2000);
                                            } else {
                                                HYGameUtils.showToastAtSDK(activity, json.optString("msg"), 2, HYGameToast.BOTTOM);
                                            }
                                        } catch (JSONException e) {
                                            // A reply that is not valid JSON is logged and
                                            // reported with a fixed text instead of a resource
                                            // string.
                                            e.printStackTrace();
                                            HYGameUtils.showToastAtSDK(activity, "Code JSONException",2, HYGameToast.BOTTOM);
                                        }
                                    }
                                }
                            });
                }
            }
        }, true);

        nordevik_findpwd_byemail_iv_eye1 = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_iv_eye1","id"));
        HYGameClickTool.bind(nordevik_findpwd_byemail_iv_eye1, new Runnable() {
            @Override
            public void run() {
                // The field counts as visible only when its transformation is the shared
                // HideReturns instance. In that case it is masked again and the closed-eye
                // drawable is shown; otherwise the text is revealed and the open eye is shown.
                TransformationMethod method = nordevik_findpwd_byemail_et_pwd1.getTransformationMethod();
                if(method == HideReturnsTransformationMethod.getInstance()){
                    nordevik_findpwd_byemail_iv_eye1.setImageResource(getIdentifier("nordevik_eye_close","drawable"));
                    nordevik_findpwd_byemail_et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    nordevik_findpwd_byemail_iv_eye1.setImageResource(getIdentifier("nordevik_eye_open","drawable"));
                    nordevik_findpwd_byemail_et_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        },false);

        nordevik_findpwd_byemail_iv_eye2 = activity.findViewById(getIdentifier("nordevik_findpwd_byemail_iv_eye2","id"));
        HYGameClickTool.bind(nordevik_findpwd_byemail_iv_eye2, new Runnable() {
            @Override
            public void run() {
                // Same toggle as the first eye, applied to the confirmation field alone.
                TransformationMethod method = nordevik_findpwd_byemail_et_pwd2.getTransformationMethod();
                if(method == HideReturnsTransformationMethod.getInstance()){
                    nordevik_findpwd_byemail_iv_eye2.setImageResource(getIdentifier("nordevik_eye_close","drawable"));
                    nordevik_findpwd_byemail_et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    nordevik_findpwd_byemail_iv_eye2.setImageResource(getIdentifier("nordevik_eye_open","drawable"));
                    nordevik_findpwd_byemail_et_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        },false);
    }

    /**
     * Starts the 60-second countdown: the first tick comes after one second, then one every
     * second. Each tick posts an arg1 0 message, so the handler updates the button on the thread
     * the handler was created on.
     */
    private void startTimer() {
        timer = new Timer();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches return false, so this view consumes no key; the back key is only logged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "KEYCODE_BACK");
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestory() {
        // Stops the code countdown so no ticks reach the handler after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getIdentifier(String name, String defType) {
        // Resolves a resource id by name in the activity's own package, returning 0 when no such
        // resource exists. The constructor relies on it for the layout, every widget and the eye
        // drawables.
        return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
