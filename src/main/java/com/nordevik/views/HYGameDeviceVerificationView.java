/*
 * Verifies a device by sending a code to the phone number from the launching intent and checking
 * what the user types. The get-code button calls nordevikGetDeviceVerificationCode and, on
 * success, starts a 60-second countdown: a Timer posts a message each second to the handler, which
 * updates the button and re-enables it at zero. The confirm button calls
 * nordevikCheckDeviceVerificationCode and counts failed attempts in verification_count. Success
 * runs the callback from HYGameLoginCtrl and finishes with result code 30, while the back button
 * finishes with 40. onDestory cancels any running timer.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevik.ctrls.HYGameLoginCtrl;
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

public class HYGameDeviceVerificationView implements IContainerView {

    /**
     * Attempts left before confirm is blocked locally; it starts at 3, drops by one per failed
     * check and resets to 3 each time a new code is requested.
     */
    private int verification_count = 3;
    private ContainerActivity activity;
    private TextView nordevik_deviceverification_tv1;
    private TextView nordevik_deviceverification_tv2;
    private Button nordevik_deviceverification_bt_back;
    private HYGameEditText nordevik_device_verification_et_code;
    private Button nordevik_device_verification_bt_getCode;
    private Button nordevik_device_verification_bt_confirm;
    private Timer timer;
    /**
     * Created while the view is built, so it handles messages on that thread's looper; the Timer's
     * background thread changes the button text only by sending it messages.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 0 marks a countdown tick. With timeCount set to 60, the first tick shows 59,
            // and the sixtieth tick reaches 0, cancels the timer and restores the enabled get-code
            // label.
            if (msg.arg1 == 0){
                timeCount --;
                if (timeCount <= 0){
                    if (timer != null){
                        timer.cancel();
                        timer = null;
                    }
                    nordevik_device_verification_bt_getCode.setEnabled(true);
                    nordevik_device_verification_bt_getCode.setText(activity.getResources().getString(getIdentifier("nordevik_get_code", "string")));
                }else{
                    nordevik_device_verification_bt_getCode.setText(String.format(activity.getResources().getString(getIdentifier("nordevik_get_code_second", "string")), timeCount));
                }
            }
        }
    };
    private String phone, phone_tv;
    private int timeCount;

    public HYGameDeviceVerificationView(ContainerActivity activity, Bundle bundle){
        this.activity = activity;
        activity.setContentView(getIdentifier("nordevik_device_verification", "layout"));

        // The phone extra is read once and reused for both server calls.
        phone = activity.getIntent().getStringExtra("phone");
        // Masks the middle four digits only for an 11-character number, so 12345678901 becomes
        // 123xxxx8901; for other lengths the masked value is not set here.
        if (phone.length() == 11)
            phone_tv = phone.substring(0,3) + "xxxx" + phone.substring(7);

        ImageView nordevik_deviceverification_logo = activity.findViewById(getIdentifier("nordevik_deviceverification_logo", "id"));
        if (HYGameAppInfo.isLandscape(activity)){
            nordevik_deviceverification_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
        }else{
            nordevik_deviceverification_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
        }

        nordevik_deviceverification_tv1 = activity.findViewById(getIdentifier("nordevik_deviceverification_tv1", "id"));
        nordevik_deviceverification_tv1.setText(String.format(activity.getResources().getString(getIdentifier("nordevik_device_verification_msg1", "string")), phone_tv));

        nordevik_deviceverification_tv2 = activity.findViewById(getIdentifier("nordevik_deviceverification_tv2", "id"));
        // The remaining-attempts line stays hidden until a check fails.
        nordevik_deviceverification_tv2.setVisibility(View.INVISIBLE);

        nordevik_device_verification_et_code = activity.findViewById(getIdentifier("nordevik_device_verification_et_code", "id"));
        nordevik_deviceverification_bt_back = activity.findViewById(getIdentifier("nordevik_deviceverification_bt_back", "id"));
        // Back returns result code 40 to the caller with an empty intent and closes the page.
        HYGameClickTool.bind(nordevik_deviceverification_bt_back, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                activity.setResult(40, intent);
                activity.finish();
            }
        }, false);

        nordevik_device_verification_bt_getCode = activity.findViewById(getIdentifier("nordevik_device_verification_bt_getCode", "id"));
        HYGameClickTool.bind(nordevik_device_verification_bt_getCode, new Runnable() {
            @Override
            public void run() {
                // A new code request resets the attempt budget and hides the attempts line, then
                // disables the button so a second request cannot start before the response.
                verification_count = 3;
                nordevik_deviceverification_tv2.setVisibility(View.INVISIBLE);
                nordevik_device_verification_bt_getCode.setEnabled(false);
                // An empty phone re-enables the button and shows a toast without calling the
                // server.
                if(phone.length() == 0){
                    nordevik_device_verification_bt_getCode.setEnabled(true);
                    HYGameUtils.showToastAtSDK(activity,
                            HYGameRes.instance().getString(activity,"nordevik_no_phone"),
                            2,
                            HYGameToast.BOTTOM);
                    return;
                }

                HYGameWebApi.getInstance().nordevikGetDeviceVerificationCode(activity, phone, new HYGameWebResult() {
                    @Override
                    public void result(String res) {
                        // A null response is treated as a host error. Every failure path
                        // re-enables the button, and only success starts the countdown, which
                        // keeps the button disabled until it ends.
                        if(res == null){
                            nordevik_device_verification_bt_getCode.setEnabled(true);
                            HYGameUtils.showToastAtSDK(activity,
                                    HYGameRes.instance().getString(activity,"nordevik_hosturl_error"),
                                    2,
                                    HYGameToast.BOTTOM);
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(res);
                            if (!json.optBoolean("success")){
                                nordevik_device_verification_bt_getCode.setEnabled(true);
                                HYGameUtils.showToastAtSDK(activity,
                                        json.optString("msg"),
                                        2,
                                        HYGameToast.BOTTOM);
                            }else{//开启倒计时
                                startTimer();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            nordevik_device_verification_bt_getCode.setEnabled(true);
                        }
                    }
                });
            }
        }, true);

        nordevik_device_verification_bt_confirm = activity.findViewById(getIdentifier("nordevik_device_verification_bt_confirm", "id"));
        HYGameClickTool.bind(nordevik_device_verification_bt_confirm, new Runnable() {
            @Override
            public void run() {
                // An empty code is rejected locally before any request.
                if(nordevik_device_verification_et_code.getText().toString().length() == 0){
                    HYGameUtils.showToastAtSDK(activity,
                            HYGameRes.instance().getString(activity,"nordevik_no_code"),
                            2,
                            HYGameToast.BOTTOM);
                    return;
                }

                // After three failed checks the count is 0, and confirm stops calling the server
                // until a new code is requested.
                if (verification_count <= 0){
                    HYGameUtils.showToastAtSDK(activity,
                            HYGameRes.instance().getString(activity,"nordevik_device_verification_fail"),
                            2,
                            HYGameToast.BOTTOM);
                    return;
                }

                HYGameWebApi.getInstance().nordevikCheckDeviceVerificationCode(activity, phone, nordevik_device_verification_et_code.getText().toString(), new HYGameWebResult() {
                    @Override
                    public void result(String res) {
                        if(res == null){
                            HYGameUtils.showToastAtSDK(activity,
                                    HYGameRes.instance().getString(activity,"nordevik_hosturl_error"),
                                    2,
                                    HYGameToast.BOTTOM);
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(res);
                            if (!json.optBoolean("success")){
                                // Decrements on each failed check, so successive failures show 2,
                                // 1, then 0; the line is shown only while the count is not
                                // negative.
                                verification_count--;
                                if (verification_count >= 0){
                                    nordevik_deviceverification_tv2.setVisibility(View.VISIBLE);
                                    nordevik_deviceverification_tv2.setText(String.format(activity.getResources().getString(getIdentifier("nordevik_device_verification_msg2", "string")), verification_count));
                                }
                                HYGameUtils.showToastAtSDK(activity,
                                        json.optString("msg"),
                                        2,
                                        HYGameToast.BOTTOM);
                            }else{
                                HYGameUtils.showToast(activity,
                                        HYGameRes.instance().getString(activity,"nordevik_device_verification_success"),
                                        HYGameAppToast.BOTTOM);

                                // On success the login controller's device-verification callback
                                // runs before the page closes with result code 30.
                                HYGameLoginCtrl.instance().getDeviceVerificationCb().complete();
                                Intent intent = new Intent();
                                activity.setResult(30, intent);
                                activity.finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, true);
    }


    /**
     * Each call creates a new Timer and resets timeCount to 60; the first tick comes after one
     * second and then one every second.
     */
    private void startTimer(){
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
        return true;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestory() {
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
    public int getIdentifier(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
