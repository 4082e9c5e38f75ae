/*
 * Builds the account registration screen inside a ContainerActivity. It inflates the layout, finds
 * each widget by resource name, fills in a server-supplied random account and, when enabled, loads
 * a picture code. Tapping register runs a chain of local checks (emulator, terms consent, empty
 * fields, password match, allowed characters, not all digits, lengths, picture code) and only then
 * calls doRegisterAction. After a successful registration it saves an account picture, waits two
 * seconds through a Timer and the handler, then logs in with the field values and finishes the
 * activity with result code 10. The consent button, its label, the terms dialog and the register
 * check all share the nordevik_agree flag.
 */
package com.nordevik.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordevik.ctrls.HYGameLoginCtrl;
import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameAgeTipsModel;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameEditText;
import com.kanxd.emulator.jni.KxdEmulatorChecker;

import java.math.BigInteger;
import java.util.Timer;
import java.util.TimerTask;

public class HYGameRegisterView implements IContainerView {

    private ContainerActivity activity;
    private HYGameEditText nordevik_account_register_et_user;
    private HYGameEditText nordevik_account_register_et_pwd1;
    private HYGameEditText nordevik_account_register_et_pwd2;
    private HYGameEditText nordevik_account_register_et_code;
    private Button nordevik_account_register_bt_cancel;
    private Button nordevik_account_register_bt_register;
    private Button nordevik_account_register_bt_agree;
    private TextView nordevik_account_register_tv_agree1;
    private TextView nordevik_account_register_tv_agree2;
    private TextView nordevik_account_register_tv_yinsi;
    private RelativeLayout nordevik_account_register_rl4;
    private RelativeLayout nordevik_account_register_rl_code;
    private ImageView nordevik_account_register_iv_pic_code;

    private String userAgentUrl;
    private String privacyUrl;



    /**
     * Whether the user has accepted the terms. It starts from the configured default, is forced to
     * true when the terms row is hidden, and is toggled by the agree button and its first label.
     */
    private boolean nordevik_agree = false;




    public HYGameRegisterView(final ContainerActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.activity.setContentView(this.getIdentifier("nordevik_register_view", "layout"));
        final ImageView nordevik_register_logo = activity.findViewById(this.getIdentifier("nordevik_register_logo", "id"));
        // Picks the logo for the current orientation and keeps the layout's own image when the
        // matching bitmap is null.
        if (HYGameAppInfo.isLandscape(activity)) {
            if (HYGameUtils.getLandscapeLogoBitmap() != null) {
                nordevik_register_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
            }
        }
        else {
            if (HYGameUtils.getPortaitLogoBitmap() != null) {
                nordevik_register_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
            }
        }

        //年龄提示
        HYGameAgeTipsModel.instance().showAgeTipsIcon(activity);

        nordevik_account_register_et_user = this.activity.findViewById(this.getIdentifier("nordevik_account_register_et_user","id"));
        nordevik_account_register_et_pwd1 = this.activity.findViewById(this.getIdentifier("nordevik_account_register_et_pwd1","id"));
        nordevik_account_register_et_pwd2 = this.activity.findViewById(this.getIdentifier("nordevik_account_register_et_pwd2","id"));
        nordevik_account_register_et_code = this.activity.findViewById(this.getIdentifier("nordevik_account_register_et_code","id"));
        this.nordevik_agree = HYGameImp.instance().getDefaultCheckedStatus();
        userAgentUrl = HYGameImp.instance().getUserAgentUrl();
        privacyUrl = HYGameImp.instance().getPrivacyUrl();
        nordevik_account_register_bt_cancel = activity.findViewById(this.getIdentifier("nordevik_account_register_bt_cancel", "id"));
        HYGameClickTool.bind(nordevik_account_register_bt_cancel, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        },false);
        nordevik_account_register_bt_register = activity.findViewById(this.getIdentifier("nordevik_account_register_bt_register", "id"));
        HYGameClickTool.bind(nordevik_account_register_bt_register, new Runnable() {
            @Override
            public void run() {
                // The username is trimmed but the password is not, so leading or trailing spaces
                // count toward the password length.
                final String username = nordevik_account_register_et_user.getText().toString().trim();
                final String password = nordevik_account_register_et_pwd1.getText().toString();
                //模拟器检测
                if (HYGameSettings.instance().isOpenEmulatorCheck) {
                    boolean isEmulator = KxdEmulatorChecker.isEmulator(activity);
                    if (isEmulator) {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_emulator_forbidden"), 2, HYGameToast.BOTTOM);
                        return;
                    }
                }
                // Without consent, either a terms dialog or a toast is shown. Accepting in the
                // dialog only sets the flag and the checked drawable, so the user must tap
                // register again to go on.
                if (!nordevik_agree) {
                    if (HYGameSettings.instance().isAlertTerms) {
                        HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity, new HYGameCb() {
                            @Override
                            public void complete() {
                                nordevik_agree = true;
                                nordevik_account_register_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                            }
                        });
                        privacyTipsDialog.show();
                    }
                    else {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                    }
                } else {
                    // The checks run in a fixed order, and the first failure shows its toast and
                    // returns, so the user sees one message at a time.
                    if (username.length() == 0) {
                        HYGameUtils.showToastAtSDK(activity,HYGameRes.instance().getString(activity, "nordevik_no_account"), 2, HYGameToast.BOTTOM);
                    } else {
                        if (nordevik_account_register_et_pwd1.getText().toString().length() == 0) {
                            HYGameUtils.showToastAtSDK(activity,HYGameRes.instance().getString(activity, "nordevik_no_password"), 2, HYGameToast.BOTTOM);
                            return;
                        }
                        if (nordevik_account_register_et_pwd2.getText().toString().length() == 0) {
                            HYGameUtils.showToastAtSDK(activity,HYGameRes.instance().getString(activity, "nordevik_no_password"), 2, HYGameToast.BOTTOM);
                            return;
                        }
                        // Compared before the username rules, so mismatched passwords are reported
                        // even when the username would also fail.
                        if (!nordevik_account_register_et_pwd1.getText().toString().equals(nordevik_account_register_et_pwd2.getText().toString())) {
                            HYGameUtils.showToastAtSDK(activity,HYGameRes.instance().getString(activity, "nordevik_password_diff"), 2, HYGameToast.BOTTOM);
                            return;
                        }


                        // isValidUsername limits the name to ASCII letters and digits, so only
                        // such names reach the numeric test below.
                        if (!isValidUsername(username)) {
                            HYGameUtils.showToastAtSDK(activity,HYGameRes.instance().getString(activity, "nordevik_username_have_wrong_element"), 2, HYGameToast.BOTTOM);
                            return;
                        }
                        // Parsing succeeds only for an all-digit name. For example, "123456"
                        // parses as a number and is rejected, while "abc123" throws and the empty
                        // catch lets the checks continue.
                        try {
                            new BigInteger(username);
                            HYGameUtils.showToastAtSDK(activity,HYGameRes.instance().getString(activity, "nordevik_username_cannot_be_number"), 2, HYGameToast.BOTTOM);
                            return;
                        }
                        catch (Exception e) {

                        }


                        // The bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail. One
                        // toast covers both ends of the range.
                        if (username.length() < 6 || username.length() > 20) {
                            HYGameUtils.showToastAtSDK(activity,HYGameRes.instance().getString(activity, "nordevik_username_length_too_short"), 2, HYGameToast.BOTTOM);
                            return;
                        }

                        // Only the first password field is measured, which is enough because both
                        // fields were found equal above.
                        if (password.length() < 6 || password.length() > 20) {
                            HYGameUtils.showToastAtSDK(activity,HYGameRes.instance().getString(activity, "nordevik_password_length_too_short"), 2, HYGameToast.BOTTOM);
                            return;
                        }
                        // The code is required only when picture-code verification is on, the same
                        // setting that decides whether the code row is shown.
                        if (HYGameSettings.instance().openPicCodeVerify && nordevik_account_register_et_code.getText().toString().length() == 0) {
                            HYGameUtils.showToastAtSDK(activity,HYGameRes.instance().getString(activity, "nordevik_enter_pic_code"), 2, HYGameToast.BOTTOM);
                            return;
                        }
                        doRegisterAction();
                    }
                }
            }
        },true);

        // This button is assigned after the register handler is bound; that handler reads the
        // field only when it runs.
        nordevik_account_register_bt_agree = activity.findViewById(this.getIdentifier("nordevik_account_register_bt_agree", "id"));
        if (nordevik_agree) {
            nordevik_account_register_bt_agree.setBackgroundResource(this.getIdentifier("nordevik_bt_agree", "drawable"));
        } else {
            nordevik_account_register_bt_agree.setBackgroundResource(this.getIdentifier("nordevik_bt_not_agree","drawable"));
        }
        HYGameClickTool.bind(nordevik_account_register_bt_agree, new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree) {
                    nordevik_agree = false;
                    nordevik_account_register_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree","drawable"));
                } else {
                    nordevik_agree = true;
                    nordevik_account_register_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree","drawable"));
                }
            }
        },false);

        nordevik_account_register_tv_agree1 = activity.findViewById(this.getIdentifier("nordevik_account_register_tv_agree1", "id"));

        // The first agree label toggles exactly like the button, so tapping the text or the box
        // flips the same flag and drawable.
        HYGameClickTool.bind(nordevik_account_register_tv_agree1, new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree) {
                    nordevik_agree = false;
                    nordevik_account_register_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                } else {
                    nordevik_agree = true;
                    nordevik_account_register_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                }
            }
        },false);

        nordevik_account_register_tv_agree2 = activity.findViewById(this.getIdentifier("nordevik_account_register_tv_agree2", "id"));
        HYGameClickTool.bind(nordevik_account_register_tv_agree2, new Runnable() {
            @Override
            public void run() {
                // Opens the user agreement in another ContainerActivity using FUNCTION_CODE 3 and
                // SJXY_URL, with request code 2 and no transition animation. Nothing happens when
                // no URL was configured.
                if (userAgentUrl != null) {
                    Intent intenterAgent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", userAgentUrl);
                    intenterAgent.putExtras(bundle);
                    intenterAgent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intenterAgent, 2);
                    activity.overridePendingTransition(0, 0);
                }
            }
        },false);

        nordevik_account_register_tv_yinsi = activity.findViewById(this.getIdentifier("nordevik_account_register_tv_yinsi","id"));
        HYGameClickTool.bind(nordevik_account_register_tv_yinsi, new Runnable() {
            @Override
            public void run() {
                // Same launch as the agreement link, but with the privacy URL.
                if (privacyUrl != null) {
                    Intent privacyIntent = new Intent();
                    Bundle privacybundle = new Bundle();
                    privacybundle.putInt("FUNCTION_CODE", 3);
                    privacybundle.putString("SJXY_URL", privacyUrl);
                    privacyIntent.putExtras(privacybundle);
                    privacyIntent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(privacyIntent, 2);
                    activity.overridePendingTransition(0, 0);
                }
            }
        },false);

        nordevik_account_register_rl4 = activity.findViewById(this.getIdentifier("nordevik_account_register_rl4", "id"));
        // Hiding the terms row also sets consent to true, so registration skips the consent step.
        if (HYGameSettings.instance().isOpenUserAgent) { //用户协议
            nordevik_account_register_rl4.setVisibility(View.VISIBLE);
        } else {
            nordevik_account_register_rl4.setVisibility(View.GONE);
            nordevik_agree = true;
        }

        nordevik_account_register_rl_code = activity.findViewById(this.getIdentifier("nordevik_account_register_rl_code", "id"));
        // The code row and the first picture request both depend on this setting; tapping the
        // image later asks for a new code.
        if (HYGameSettings.instance().openPicCodeVerify) { //图片验证码
            nordevik_account_register_rl_code.setVisibility(View.VISIBLE);
            this.getPicCode();
        } else {
            nordevik_account_register_rl_code.setVisibility(View.GONE);
        }

        nordevik_account_register_iv_pic_code = activity.findViewById(this.getIdentifier("nordevik_account_register_iv_pic_code", "id"));
        HYGameClickTool.bind(nordevik_account_register_iv_pic_code, new Runnable() {
            @Override
            public void run() {
                getPicCode();
            }
        },true);

        // Asks for a server-generated account to fill in the form; the user can still edit it
        // before registering.
        this.getRandomAccount();
    }

    /**
     * Expects the success content to start with the PNG base64 data-URI prefix. Only the prefix
     * length is used, so the first 22 characters are dropped unchecked before the rest is decoded.
     */
    private void getPicCode() {
        HYGameLoginCtrl.instance().getPicCodeCtrl(activity, new HYGameCommonResult() {
            @Override
            public void onSuccess(String content) {
                String pettern = "data:image/png;base64,";
                String baseString = content.substring(pettern.length());
                byte[] decodedString = Base64.decode(baseString, Base64.DEFAULT);
                final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                // Decoding runs on the calling thread; only setting the bitmap is moved to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nordevik_account_register_iv_pic_code.setImageBitmap(decodedByte);
                    }
                });
            }

            @Override
            public void onFailed(final String msg) {

            }
        });
    }

    private void getRandomAccount() {
        HYGameLoginCtrl.instance().getRandomAccount(activity, new HYGameUserCb() {
            @Override
            public void onSuccess(final String username, final String password, String userid, String token, String isBindPhone, String isIdentity) {
                // Puts the same generated password in both password fields, so the match check
                // passes if the user leaves them unchanged.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nordevik_account_register_et_user.setText(username);
                        nordevik_account_register_et_pwd1.setText(password);
                        nordevik_account_register_et_pwd2.setText(password);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                HYGameUtils.showToastAtSDK(activity, msg, 2, HYGameToast.BOTTOM);
            }
        });
    }

    /**
     * Reads the fields again instead of reusing the values checked in the click handler. The
     * picture code is sent only when verification is on and is null otherwise.
     */
    private void doRegisterAction() {
        final String username = nordevik_account_register_et_user.getText().toString().trim();
        final String password = nordevik_account_register_et_pwd1.getText().toString();
        String verificationcode = null;
        if (HYGameSettings.instance().openPicCodeVerify) {
            verificationcode = nordevik_account_register_et_code.getText().toString().trim();
        }
        HYGameLoginCtrl.instance().register(activity, username, password, verificationcode,false,new HYGameUserCb() {
            @Override
            public void onSuccess(String username, String password, String userid, String token, String isBindPhone, String isIdentity) {
                HYGameUtils.saveAccountPic(activity, "注册","成功！账号信息截图已保存到相册中，账号丢失可以查看截图找回，请妥善保管!\n为了您的账号安全，请前往个人中心绑定手机和邮箱！", "nordevik_register_rl");
                // A one-shot Timer waits 2000 ms, posts to handler so the login runs on the
                // handler's thread, then cancels itself so its background thread ends.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Only arg1 is set; what keeps its default of 0, which is the value
                        // handleMessage tests.
                        Message msg = new Message();
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                        timer.cancel();
                    }
                }, 2000);
            }

            @Override
            public void onFailed(String msg) {
                HYGameUtils.showToastAtSDK(activity, msg, 2, HYGameToast.BOTTOM);
            }
        });
    }
    /**
     * Built with the no-argument constructor, so it delivers messages on the Looper of the thread
     * that constructs this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Logs in with whatever the fields hold two seconds after registration, not with
                // the username and password that register returned.
                doLoginAction(nordevik_account_register_et_user.getText().toString().trim(), nordevik_account_register_et_pwd1.getText().toString());
            }
        }
    };

    /**
     * On success, shows a welcome toast built from the returned username, then ends the activity
     * with result code 10 and an empty intent. On failure, only a toast is shown and the screen
     * stays open.
     */
    private void doLoginAction(String username, final String pwd) {
        HYGameLoginCtrl.instance().loginByUsername(activity, username, pwd, new HYGameUserCb() {
            @Override
            public void onSuccess(final String username, String password, String userid, String token, String isBindPhone, String isIdentity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYGameUtils.showToast(
                                activity,
                                String.format(
                                        HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"),
                                        username
                                ),
                                HYGameAppToast.TOP
                        );

                        Intent back_intent = new Intent();
                        activity.setResult(10, back_intent);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                HYGameUtils.showToastAtSDK(activity, msg, 2, HYGameToast.BOTTOM);
            }
        });
    }

    /**
     * Accepts only ASCII letters and digits. For example, "abc_12" fails at '_', and an accented
     * letter also fails. An empty string returns true, but empty names are rejected before this is
     * called.
     */
    private boolean isValidUsername(String username) {
        for (int i = 0; i < username.length(); i++) {
            char c = username.charAt(i);
            if ((c >= 'A' && c <= 'Z')
                    || (c >= 'a' && c <= 'z')
                    || (c >= '0' && c <= '9')) {

            } else {
                return false;
            }
        }
        return true;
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

    /**
     * Removes the age tips icon that the constructor showed.
     */
    @Override
    public void onDestory() {
        Log.d("kxd", "register view ondestory");
        HYGameAgeTipsModel.instance().hideAgeTipsIcon(activity);
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Looks up a resource id by name and type in the app's package; Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    @Override
    public int getIdentifier(String name, String type) {
        return this.activity.getResources().getIdentifier(name, type, this.activity.getPackageName());
    }


}
