/*
 * Runs a login screen inside ContainerActivity that lets login start only once a consent flag is
 * set. The constructor inflates the layout, loads the saved consent state from
 * HYGamePolicyController and binds every control: a toggle button and its label flip the flag, two
 * labels open document pages, and two login controls start login through HYGameWechatCtrl. Login
 * goes ahead only when the flag is true; otherwise the screen shows HYGamePrivacyTipsDialog or a
 * toast, depending on HYGameSettings. All click handlers and the dialog callback share this flag.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordevik.ctrls.HYGamePolicyController;
import com.nordevik.ctrls.HYGameWechatCtrl;
import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameAgeTipsModel;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

public class HYGameWechatLoginView implements IContainerView {
    private ContainerActivity activity;
    /**
     * Read by both login handlers. It starts from the saved status, is forced to true when the
     * agreement row is hidden, and is changed by the toggle and by the dialog callback.
     */
    private boolean nordevik_agree = false;
    private Button nordevik_wechat_login_bt_agree;
    private TextView nordevik_wechat_login_tv_wechat;
    private TextView nordevik_wechat_login_tv_agree1;
    private TextView nordevik_wechat_login_tv_agree2;
    private TextView nordevik_wechat_login_tv_yinsi;
    /**
     * Both URLs are read once in the constructor, unlike the dialog's links, which read them at
     * tap time; a URL set later is not seen by these labels.
     */
    private String userAgentUrl;
    private String privacyUrl;
    private RelativeLayout nordevik_wechat_login_rl6;
    private Button nordevik_wechat_login_bt_wechat;

    /**
     * All setup happens here, so the view is ready as soon as construction returns; the bundle
     * argument is not read.
     */
    public HYGameWechatLoginView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;

        // 设置当前Activity显示的view
        activity.setContentView(getIdentifier("nordevik_wechat_login_view", "layout"));

        //年龄提示icon展示
        HYGameAgeTipsModel.instance().showAgeTipsIcon(activity);


        //显示游戏logo
        ImageView nordevik_wechat_login_logo = activity.findViewById(getIdentifier(
                "nordevik_wechat_login_logo",
                "id"));
        // Picks the logo for the current orientation; if the matching bitmap is null, the layout's
        // own image stays.
        if (HYGameAppInfo.isLandscape(activity)) {
            if (HYGameUtils.getLandscapeLogoBitmap() != null) {
                nordevik_wechat_login_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
            }
        } else {
            if (HYGameUtils.getPortaitLogoBitmap() != null) {
                nordevik_wechat_login_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
            }
        }

        //获取隐私协议同意的内存数据
        nordevik_agree = HYGamePolicyController.instance().getPolicyStatus(activity);

        //获取用户协议链接
        userAgentUrl = HYGameImp.instance().getUserAgentUrl();
        //获取隐私协议链接
        privacyUrl = HYGameImp.instance().getPrivacyUrl();

        // 同意协议
        nordevik_wechat_login_bt_agree = activity.findViewById(getIdentifier("nordevik_wechat_login_bt_agree", "id"));
        // The background shows the loaded state: nordevik_bt_agree when consent was saved,
        // nordevik_bt_not_agree otherwise.
        if (nordevik_agree==true) {
            nordevik_wechat_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
        }
        else {
            nordevik_wechat_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
        }

        // Toggles consent. Only unchecking is saved through savePolicyStatus; checking changes the
        // in-memory flag alone.
        HYGameClickTool.bind(nordevik_wechat_login_bt_agree,   new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree) {
                    nordevik_agree=false;
                    nordevik_wechat_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                    //取消后再次登录仍需需要提示,保存数据到sp
                    HYGamePolicyController.instance().savePolicyStatus(activity,nordevik_agree);
                } else {
                    nordevik_agree=true;
                    nordevik_wechat_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                }
            }
        },false);

        nordevik_wechat_login_tv_agree1 = activity.findViewById(getIdentifier("nordevik_wechat_login_tv_agree1", "id"));
        // The first label repeats the toggle logic, so tapping the text behaves like tapping the
        // button.
        HYGameClickTool.bind(nordevik_wechat_login_tv_agree1,   new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree) {
                    nordevik_agree=false;
                    nordevik_wechat_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                    //取消后再次登录仍需需要提示,保存数据到sp
                    HYGamePolicyController.instance().savePolicyStatus(activity,nordevik_agree);
                } else {
                    nordevik_agree=true;
                    nordevik_wechat_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                }
            }
        },false);

        nordevik_wechat_login_tv_agree2 = activity.findViewById(getIdentifier("nordevik_wechat_login_tv_agree2","id"));
        // Opens the agreement page in a new ContainerActivity with FUNCTION_CODE 3 and request
        // code 2; with a null URL the tap is ignored.
        HYGameClickTool.bind(nordevik_wechat_login_tv_agree2,   new Runnable() {
            @Override
            public void run() {
                //用户协议
                if (userAgentUrl != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", userAgentUrl);
                    bundle.putString("SJXY_TITLE", HYGameRes.instance().getString(activity, "nordevik_yhxy"));
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intent, 2);
                    // Passing 0 for both animations turns off the activity transition.
                    activity.overridePendingTransition(0, 0);
                }
            }
        },false);
        nordevik_wechat_login_tv_yinsi = activity.findViewById(getIdentifier("nordevik_wechat_login_tv_yinsi", "id"));
        // Same as the agreement label, but with privacyUrl and the nordevik_yszc title.
        HYGameClickTool.bind(nordevik_wechat_login_tv_yinsi,   new Runnable() {
            @Override
            public void run() {
                //隐私协议
                if (privacyUrl != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", privacyUrl);
                    bundle.putString("SJXY_TITLE", HYGameRes.instance().getString(activity, "nordevik_yszc"));
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intent, 2);
                    activity.overridePendingTransition(0, 0);
                }
            }
        },false);

        //用户协议总布局
        nordevik_wechat_login_rl6 = activity.findViewById(getIdentifier("nordevik_wechat_login_rl6","id"));
        // With the agreement row hidden, consent is assumed, so the login controls never show the
        // prompt. This runs before any click can happen, so the handlers bound above see the
        // forced value.
        if (HYGameSettings.instance().isOpenUserAgent) {
            nordevik_wechat_login_rl6.setVisibility(View.VISIBLE);
        } else {
            nordevik_wechat_login_rl6.setVisibility(View.GONE);
            nordevik_agree = true;
        }

        //小字微信登陆
        nordevik_wechat_login_tv_wechat = activity.findViewById(getIdentifier("nordevik_wechat_login_tv_wechat","id"));
        // Small login text. Without consent it either opens the tips dialog or shows the
        // nordevik_agree_toast message, and returns without logging in.
        HYGameClickTool.bind(nordevik_wechat_login_tv_wechat,   new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree == false) {
                    if (HYGameSettings.instance().isAlertTerms) {
                        // Agreeing in the dialog only sets the flag and updates the toggle: login
                        // does not start until the user taps again, and the flag is not saved
                        // here.
                        HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity,new HYGameCb() {
                            @Override
                            public void complete() {
                                nordevik_agree = true;
                                nordevik_wechat_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                            }
                        });
                        privacyTipsDialog.show();
                    } else {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                    }
                    return;
                }
                // Both results post their UI work through runOnUiThread, so the toast and finish
                // run on the main thread whatever thread delivers the result.
                HYGameWechatCtrl.instance().startWechatLogin(activity, new HYGameCommonResult() {
                    @Override
                    public void onSuccess(String info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HYGameUtils.showToast(activity, info, HYGameAppToast.TOP);
                                // Success shows the returned message at the top and closes the
                                // container activity.
                                activity.finish();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failure keeps the screen open, so the user can tap login again.
                                HYGameUtils.showToastAtSDK(activity, info, 2, HYGameToast.BOTTOM);
                            }
                        });
                    }
                });
            }
        },true);

        //大按钮微信登陆
        nordevik_wechat_login_bt_wechat = activity.findViewById(getIdentifier("nordevik_wechat_login_bt_wechat","id"));
        // The large button runs the same consent check and login flow as the small text above; a
        // change to one must be mirrored in the other.
        HYGameClickTool.bind(nordevik_wechat_login_bt_wechat,   new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree == false) {
                    if (HYGameSettings.instance().isAlertTerms) {
                        HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity,new HYGameCb() {
                            @Override
                            public void complete() {
                                nordevik_agree = true;
                                nordevik_wechat_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                            }
                        });
                        privacyTipsDialog.show();
                    } else {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                    }
                    return;
                }
                HYGameWechatCtrl.instance().startWechatLogin(activity, new HYGameCommonResult() {
                    @Override
                    public void onSuccess(String info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HYGameUtils.showToast(activity, info, HYGameAppToast.TOP);
                                activity.finish();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HYGameUtils.showToastAtSDK(activity, info, 2, HYGameToast.BOTTOM);
                            }
                        });
                    }
                });
            }
        },true);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key without acting on it.
        return true;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only logs; nothing here reads the request code, result code or data.
        Log.d("kxd", "HYGameWechatLoginView onResult");

    }


    @Override
    public boolean onBackPressed() {
        // Returns true without doing anything else.
        return true;
    }

    @Override
    public void onDestory() {
        Log.d("kxd", "wechat login view ondestory");
        // Hides the age-tips icon that the constructor showed.
        HYGameAgeTipsModel.instance().hideAgeTipsIcon(activity);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public int getIdentifier(String name, String type) {
        // Resolves a resource ID by name and type in the activity's package.
        // Resources.getIdentifier returns 0 when no such resource exists, and the constructor
        // passes these IDs on without checking them.
        return activity.getResources().getIdentifier(name, type,
                activity.getPackageName());
    }


}
