/*
 * Drives the phone-number and SMS-code login screen that a ContainerActivity hosts, plus a row of
 * other login types built from settings. The constructor inflates the layout and wires every click
 * handler. It keeps a privacy-consent flag that gates the login, code-request, quick-login and
 * WeChat actions. A code request that fails with "401" opens a picture-code overlay, and its
 * submit button resends the request with the typed characters. A successful request starts a
 * 60-second Timer whose ticks go through a Handler to update the button text, and that timer is
 * cancelled on login success, on expiry and in onDestory.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordevik.adapters.GridSpaceItemDecoration;
import com.nordevik.adapters.HYGameLoginTypeAdapter;
import com.nordevik.ctrls.HYGameLoginCtrl;
import com.nordevik.ctrls.HYGamePolicyController;
import com.nordevik.ctrls.HYGameWechatCtrl;
import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameOnItemClickListener;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.models.HYGameLoginTypeItem;
import com.nordevik.tools.HYGameAgeTipsModel;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameList;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.BoxLoginActivity;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HYGamePhoneLoginView implements IContainerView {
    private ContainerActivity activity;
    /**
     * Consent flag read by each gated action; it is seeded from the stored policy status in the
     * constructor and set to true whenever the agreement row is hidden.
     */
    private boolean nordevik_agree = false;
    private Button nordevik_phone_login_by_code_bt_agree;
    private Button nordevik_phone_login_bt_account_register;
    private TextView nordevik_phone_login_by_code_tv_agree1;
    private TextView nordevik_phone_login_by_code_tv_agree2;
    private RelativeLayout nordevik_phone_login_by_code_rl5;

    /**
     * Agreement and privacy URLs read once at construction; while either is null its link does
     * nothing.
     */
    private String userAgentUrl;
    private TextView nordevik_phone_login_by_code_tv_yinsi;
    private String privacyUrl;

    private HYGameEditText nordevik_phone_login_by_code_et_phone;
    private HYGameEditText nordevik_phone_login_et_code;
    private final Button nordevik_phone_login_by_code_bt_getCode;
    /**
     * Countdown timer shared by startTimer, the Handler, the login success path and onDestory;
     * each of them nulls it after cancel so the next cancel check is skipped.
     */
    private Timer timer;
    /**
     * Seconds left on the resend countdown, set to 60 by startTimer and decremented once per
     * Handler tick.
     */
    private int timeCount;

    private RelativeLayout nordevik_phone_login_rl_pic_code;
    private RelativeLayout nordevik_phone_login_rl_pic_code_bg;
    private ImageView nordevik_phone_login_picrl_iv_pic;
    private HYGameEditText nordevik_phone_login_picrl_et_code;
    private RecyclerView phone_login_recyclerview_logintypes;

    private String pwd;

    /**
     * Every view is looked up after setContentView, so that call has to come first or findViewById
     * would return null.
     */
    public HYGamePhoneLoginView(final ContainerActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        activity.setContentView(getIdentifier("nordevik_phone_login_view", "layout"));
        // The checkbox icon below is drawn from this stored status, so the screen opens showing
        // the consent state the user saved before.
        nordevik_agree = HYGamePolicyController.instance().getPolicyStatus(activity);
        userAgentUrl = HYGameImp.instance().getUserAgentUrl();
        privacyUrl = HYGameImp.instance().getPrivacyUrl();
        // Shows the age tips icon; onDestory hides it again.
        HYGameAgeTipsModel.instance().showAgeTipsIcon(activity);

        ImageView nordevik_phone_login_logo = activity.findViewById(getIdentifier("nordevik_phone_login_logo", "id"));
        // Picks the logo bitmap that matches the current orientation; if that bitmap is null, the
        // logo from the layout stays.
        if (HYGameAppInfo.isLandscape(activity)) {
            if (HYGameUtils.getLandscapeLogoBitmap() != null) {
                nordevik_phone_login_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
            }
        } else {
            if (HYGameUtils.getPortaitLogoBitmap() != null) {
                nordevik_phone_login_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
            }
        }

        nordevik_phone_login_by_code_bt_agree = activity.findViewById(getIdentifier("nordevik_phone_login_by_code_bt_agree", "id"));
        // Syncs the checkbox background with the flag loaded above.
        if (nordevik_agree) {
            nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
        } else {
            nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
        }
        // Toggles consent; unchecking also writes false to the policy store, while checking only
        // changes the in-memory flag and the icon.
        HYGameClickTool.bind(nordevik_phone_login_by_code_bt_agree, new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree) {
                    nordevik_agree = false;
                    nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                    // 存储隐私协议未同意状态
                    HYGamePolicyController.instance().savePolicyStatus(activity, false);
                } else {
                    nordevik_agree = true;
                    nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                }
            }
        }, false);

        nordevik_phone_login_by_code_tv_agree1 = activity.findViewById(getIdentifier("nordevik_phone_login_by_code_tv_agree1", "id"));
        // The first agreement label toggles consent the same way the checkbox does, so tapping the
        // text works like tapping the box.
        HYGameClickTool.bind(nordevik_phone_login_by_code_tv_agree1, new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree) {
                    nordevik_agree = false;
                    nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                    // 存储隐私协议未同意状态
                    HYGamePolicyController.instance().savePolicyStatus(activity, false);
                } else {
                    nordevik_agree = true;
                    nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                }
            }
        }, false);

        nordevik_phone_login_by_code_tv_agree2 = activity.findViewById(getIdentifier("nordevik_phone_login_by_code_tv_agree2", "id"));
        // Opens the user agreement inside a new ContainerActivity, with FUNCTION_CODE 3 and the
        // URL under SJXY_URL.
        HYGameClickTool.bind(nordevik_phone_login_by_code_tv_agree2, new Runnable() {
            @Override
            public void run() {
                if (userAgentUrl != null) {
                    // 打开用户协议
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", userAgentUrl);
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    // Request code 2 is not handled in onResult, so returning from the agreement
                    // page changes nothing here.
                    activity.startActivityForResult(intent, 2);
                    activity.overridePendingTransition(0, 0);
                }
            }
        }, false);

        nordevik_phone_login_by_code_tv_yinsi = activity.findViewById(getIdentifier("nordevik_phone_login_by_code_tv_yinsi", "id"));
        // Opens the privacy policy the same way as the agreement link, with FUNCTION_CODE 3 and
        // request code 2.
        HYGameClickTool.bind(nordevik_phone_login_by_code_tv_yinsi, new Runnable() {
            @Override
            public void run() {
                if (privacyUrl != null) {
                    // 打开隐私协议
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", privacyUrl);
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intent, 2);
                    activity.overridePendingTransition(0, 0);
                }
            }
        }, false);

        nordevik_phone_login_by_code_rl5 = activity.findViewById(getIdentifier("nordevik_phone_login_by_code_rl5", "id"));

        // When the agreement row is turned off, consent is forced to true, so none of the gated
        // actions below can be blocked.
        if (HYGameSettings.instance().isOpenUserAgent) {
            nordevik_phone_login_by_code_rl5.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout around it does not
            // shift.
            nordevik_phone_login_by_code_rl5.setVisibility(View.INVISIBLE);
            nordevik_agree = true;
        }

        nordevik_phone_login_by_code_et_phone = activity.findViewById(getIdentifier("nordevik_phone_login_by_code_et_phone", "id"));
        nordevik_phone_login_et_code = activity.findViewById(getIdentifier("nordevik_phone_login_et_code", "id"));
        Button nordevik_phone_login_by_code_bt_login = activity.findViewById(getIdentifier("nordevik_phone_login_by_code_bt_login", "id"));
        // Login runs only with consent and a non-empty SMS code; the phone field is not checked
        // here.
        HYGameClickTool.bind(nordevik_phone_login_by_code_bt_login, new Runnable() {
            @Override
            public void run() {
                // Without consent, either a dialog or a toast is shown. The dialog's complete
                // callback only sets consent and the icon, so the user must tap login again.
                if (!nordevik_agree) {
                    if (HYGameSettings.instance().isAlertTerms) {
                        HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity, new HYGameCb() {
                            @Override
                            public void complete() {
                                nordevik_agree = true;
                                nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                            }
                        });
                        privacyTipsDialog.show();
                    } else {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                    }
                } else {
                    if (nordevik_phone_login_et_code.getText().toString().length() == 0) {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_code"), 2, HYGameToast.BOTTOM);
                    } else {
                        // Both phone and code are trimmed before sending, so stray spaces from
                        // input or paste are dropped.
                        HYGameLoginCtrl.instance().loginByPhoneAndCode(activity, nordevik_phone_login_by_code_et_phone.getText().toString().trim(), nordevik_phone_login_et_code.getText().toString().trim(), new HYGameUserCb() {
                            @Override
                            public void onSuccess(String username, String password, String userid, String token, String isBindPhone, String isIdentity) {
                                // The success callback may arrive off the main thread, so the
                                // toast, the timer cancel and finish are posted to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The welcome string is looked up through the game
                                        // activity in settings, then formatted with the returned
                                        // username.
                                        HYGameUtils.showToast(activity, String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), username), HYGameAppToast.TOP);

                                        // Stops the resend countdown so the Handler gets no more
                                        // ticks after the screen finishes.
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                        activity.finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String msg) {
                                HYGameUtils.showToast(activity, msg, HYGameAppToast.BOTTOM);
                            }
                        });
                    }

                }
            }
        }, true);

        // Requests an SMS code for the typed phone. It uses the same consent gate as login and
        // checks that the untrimmed phone text is not empty.
        nordevik_phone_login_by_code_bt_getCode = activity.findViewById(getIdentifier("nordevik_phone_login_by_code_bt_getCode", "id"));
        HYGameClickTool.bind(nordevik_phone_login_by_code_bt_getCode, new Runnable() {
            @Override
            public void run() {
                if (!nordevik_agree) {
                    if (HYGameSettings.instance().isAlertTerms) {
                        HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity, new HYGameCb() {
                            @Override
                            public void complete() {
                                nordevik_agree = true;
                                nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                            }
                        });
                        privacyTipsDialog.show();
                    } else {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                    }
                } else {
                    if (nordevik_phone_login_by_code_et_phone.getText().toString().length() == 0) {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_phone"), 2, HYGameToast.BOTTOM);
                    } else {
                        // The button stays disabled until the countdown ends or the request fails,
                        // which blocks repeat requests while one is pending.
                        nordevik_phone_login_by_code_bt_getCode.setEnabled(false);
                        // The first request sends an empty picture code; only the overlay's submit
                        // sends a typed one.
                        HYGameLoginCtrl.instance().getPhoneLoginCode(activity, nordevik_phone_login_by_code_et_phone.getText().toString(), "", new HYGameCommonResult() {
                            @Override
                            public void onSuccess(String info) {
                                startTimer();
                            }

                            @Override
                            public void onFailed(String info) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nordevik_phone_login_by_code_bt_getCode.setEnabled(true);
                                        // The failure text "401" is treated as a demand for a
                                        // picture code, so the overlay is fetched instead of a
                                        // toast; any other text is shown as a toast.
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
                }
            }
        }, true);

        // Opens registration in a new ContainerActivity with FUNCTION_CODE 2, under request code
        // 1.
        nordevik_phone_login_bt_account_register = activity.findViewById(getIdentifier("nordevik_phone_login_bt_account_register", "id"));
        HYGameClickTool.bind(nordevik_phone_login_bt_account_register, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 2);
                intent.putExtras(bundle);
                intent.setClass(activity, ContainerActivity.class);
                // Request code 1 is the one onResult reacts to, passing result code 10 on to this
                // activity's caller.
                activity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(0, 0);
            }
        }, false);

        phone_login_recyclerview_logintypes = activity.findViewById(HYGameRes.instance().getId(activity, "phone_login_recyclerview_logintypes"));

        // Builds the other-login-type items from settings; each item's type field, not the raw
        // settings code, drives the click handler below.
        List<HYGameLoginTypeItem> mList = getLoginTypes();
        HYGameLoginTypeAdapter loginTypeAdapter = new HYGameLoginTypeAdapter(activity, mList);
        phone_login_recyclerview_logintypes.setAdapter(loginTypeAdapter);
        // GridSpaceItemDecoration is passed 15 and 0 with the activity.
        phone_login_recyclerview_logintypes.addItemDecoration(new GridSpaceItemDecoration(15, 0, activity));

        // The span count equals the item count, so all types sit in one row; for example 3 items
        // gives 3 columns. Math.max keeps the count at 1 for an empty list, because
        // GridLayoutManager rejects a span count below 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, Math.max(1, mList.size()));
        phone_login_recyclerview_logintypes.setLayoutManager(gridLayoutManager);
        // Dispatches on the item type set in getLoginTypes: 1 quick login, 5 carrier login, 3
        // account login, 2 WeChat.
        loginTypeAdapter.setOnItemClickListener(new HYGameOnItemClickListener() {
            @Override
            public void onClicked(int position) {
                Log.d("kxd", "position = " + position + ", type = " + mList.get(position).type);
                // Quick login uses the same consent gate; with consent it hands off to
                // startQuickLogin.
                if (mList.get(position).type == 1) { // 快速登录
                    if (!nordevik_agree) {
                        if (HYGameSettings.instance().isAlertTerms) {
                            HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity, new HYGameCb() {
                                @Override
                                public void complete() {
                                    nordevik_agree = true;
                                    nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                                }
                            });
                            privacyTipsDialog.show();
                        } else {
                            HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                        }
                    } else {
                        startQuickLogin();
                    }
                } else if (mList.get(position).type == 5) { // 运营商登录
                    // With fastLoginType 2, carrier login opens a ContainerActivity with
                    // FUNCTION_CODE 18; any other value opens BoxLoginActivity. Both branches
                    // finish this screen.
                    if (HYGameSettings.instance().fastLoginType == 2) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("FUNCTION_CODE", 18);
                        intent.putExtras(bundle);
                        intent.setClass(activity, ContainerActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(0, 0);

                        activity.finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, BoxLoginActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(0, 0);

                        activity.finish();
                    }

                } else if (mList.get(position).type == 3) {
                    // Account login opens a ContainerActivity with FUNCTION_CODE 1 and finishes
                    // this screen right after starting it.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 1);
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intent, 1);
                    activity.overridePendingTransition(0, 0);

                    activity.finish();
                } else if (mList.get(position).type == 2) {
                    // WeChat login is gated on consent like the other login actions.
                    if (!nordevik_agree) {
                        if (HYGameSettings.instance().isAlertTerms) {
                            HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity, new HYGameCb() {
                                @Override
                                public void complete() {
                                    nordevik_agree = true;
                                    nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                                }
                            });
                            privacyTipsDialog.show();
                        } else {
                            HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                        }
                    } else {
                        // On success, the returned info is shown as a toast and the screen
                        // finishes on the UI thread; on failure, only a toast is shown.
                        HYGameWechatCtrl.instance().startWechatLogin(activity, new HYGameCommonResult() {
                            @Override
                            public void onSuccess(final String info) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HYGameUtils.showToast(activity, info, HYGameAppToast.TOP);
                                        activity.finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(final String info) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HYGameUtils.showToastAtSDK(activity, info, 2, HYGameToast.BOTTOM);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Reached for any item type other than 1, 5, 3 or 2; the tap is only logged.
                    Log.d("kxd", "没有匹配到");
                }
            }
        });

        // The picture-code popup and its backdrop are always shown and hidden together.
        nordevik_phone_login_rl_pic_code = activity.findViewById(getIdentifier("nordevik_phone_login_rl_pic_code", "id"));
        nordevik_phone_login_rl_pic_code_bg = activity.findViewById(getIdentifier("nordevik_phone_login_rl_pic_code_bg", "id"));
        Button nordevik_phone_login_picrl_close = activity.findViewById(getIdentifier("nordevik_phone_login_picrl_close", "id"));
        // Closing the popup only hides the two layers; the SMS button keeps whatever enabled state
        // it had.
        HYGameClickTool.bind(nordevik_phone_login_picrl_close, new Runnable() {
            @Override
            public void run() {
                nordevik_phone_login_rl_pic_code.setVisibility(View.GONE);
                nordevik_phone_login_rl_pic_code_bg.setVisibility(View.GONE);
            }
        }, false);

        nordevik_phone_login_picrl_iv_pic = activity.findViewById(getIdentifier("nordevik_phone_login_picrl_iv_pic", "id"));
        // Tapping the picture fetches a new one through getPicCode.
        HYGameClickTool.bind(nordevik_phone_login_picrl_iv_pic, new Runnable() {
            @Override
            public void run() {
                getPicCode();
            }
        }, true);

        nordevik_phone_login_picrl_et_code = activity.findViewById(getIdentifier("nordevik_phone_login_picrl_et_code", "id"));
        Button nordevik_phone_login_picrl_submit = activity.findViewById(getIdentifier("nordevik_phone_login_picrl_submit", "id"));
        // Resends the SMS code request with the phone and the typed picture code, and disables the
        // SMS button while it runs.
        HYGameClickTool.bind(nordevik_phone_login_picrl_submit, new Runnable() {
            @Override
            public void run() {
                nordevik_phone_login_by_code_bt_getCode.setEnabled(false);
                HYGameLoginCtrl.instance().getPhoneLoginCode(activity, nordevik_phone_login_by_code_et_phone.getText().toString(), nordevik_phone_login_picrl_et_code.getText().toString(), new HYGameCommonResult() {
                    @Override
                    public void onSuccess(String info) {
                        // A successful request hides the popup and starts the 60-second countdown.
                        nordevik_phone_login_rl_pic_code.setVisibility(View.GONE);
                        nordevik_phone_login_rl_pic_code_bg.setVisibility(View.GONE);
                        startTimer();
                    }

                    @Override
                    public void onFailed(String info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nordevik_phone_login_by_code_bt_getCode.setEnabled(true);
                                // Another "401" fetches a fresh picture, so a wrong entry gets a
                                // new image rather than a toast.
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
     * The no-argument Handler binds to the Looper of the thread running this field initializer,
     * which is the thread building the view, so Timer ticks posted here update the button on that
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 0 is the only message kind that startTimer posts, and it marks a countdown
            // tick.
            if (msg.arg1 == 0) {
                if (activity != null) {
                    timeCount--;
                    // Each tick takes one second off before the check. From 60, the first tick
                    // shows 59 and the 60th tick reaches 0, which cancels the timer, re-enables
                    // the button and restores its label.
                    if (timeCount <= 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        nordevik_phone_login_by_code_bt_getCode.setEnabled(true);
                        nordevik_phone_login_by_code_bt_getCode.setText(HYGameRes.instance().getString(activity, "nordevik_get_code"));
                    } else {
                        // The seconds left are formatted into the nordevik_get_code_second string.
                        nordevik_phone_login_by_code_bt_getCode.setText(String.format(HYGameRes.instance().getString(activity, "nordevik_get_code_second"), timeCount));
                    }
                }

            }

        }
    };

    /**
     * Resets the count to 60 and starts a Timer that posts a tick message every 1000 ms, with the
     * first tick one second after the call.
     */
    private void startTimer() {
        timer = new Timer();
        timeCount = 60;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so it only sends a Message, and all view
                // changes happen in the Handler.
                Message msg = new Message();
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Returns true for every key code and event, reporting the key as handled to the caller.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Only request code 1 with result code 10 is acted on. This screen then sets result 10 on its
     * own activity and finishes, passing that result on to its caller.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        Log.d("kxd", "onResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == 1) {
            if (resultCode == 10) {
                Intent intent = new Intent();
                activity.setResult(10, intent);
                activity.finish();
            }
        }
    }

    /**
     * Returns true on every back press, reporting it as handled to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Hides the age tips icon shown in the constructor and cancels any running countdown so its
     * thread stops posting ticks.
     */
    @Override
    public void onDestory() {
        Log.d("kxd", "phone login view ondestory");
        HYGameAgeTipsModel.instance().hideAgeTipsIcon(activity);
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

    /**
     * Resolves a resource by name and type in the activity's package at runtime;
     * Resources.getIdentifier returns 0 when nothing matches.
     */
    @Override
    public int getIdentifier(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Runs quick login. On success, the welcome toast and finish are posted to the UI thread; on
     * failure, the message is shown as a toast.
     */
    private void startQuickLogin() {
        HYGameLoginCtrl.instance().startQuickLogin(activity, new HYGameCommonResult() {
            @Override
            public void onSuccess(final String username) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYGameUtils.showToast(activity, String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), username), HYGameAppToast.TOP);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailed(String info) {
                HYGameUtils.showToastAtSDK(activity, info, 2, HYGameToast.BOTTOM);
            }
        });
    }

    /**
     * Starts from the configured login codes, drops codes according to the fast-login settings,
     * then maps each remaining code to a grid item whose type field may differ from the code.
     */
    private List<HYGameLoginTypeItem> getLoginTypes() {
        List<HYGameLoginTypeItem> mList = new ArrayList<>();

        // Copies the settings list, so the removals below never change HYGameSettings.newLoginType
        // itself.
        List<Integer> tempTypes = new ArrayList<>(HYGameSettings.instance().newLoginType);
        Log.d("kxd", "tempTypes 1 = " + tempTypes.toString() + ", " + HYGameSettings.instance().newLoginType);
        // With fast login off, codes 2 and 5 both go. With fastLoginType 1, code 2 goes. Otherwise
        // code 5 goes, and code 2 goes too when carrier login is unsupported.
        if (HYGameSettings.instance().isOpenFastLogin) { // 如果开启快速登录
            if (HYGameSettings.instance().fastLoginType == 1) { // 快速登录类型为 1 时，除去类型 2
                HYGameList.removeElement(tempTypes, 2);
            } else { // 否则除去类型 5
                if (!HYGameSettings.instance().isSupportPnsLogin) { // 不支持运营商登录时同时除去类型 2
                    HYGameList.removeElement(tempTypes, 2);
                }

                HYGameList.removeElement(tempTypes, 5);
            }
        } else {
            HYGameList.removeElement(tempTypes, 2);
            HYGameList.removeElement(tempTypes, 5);
        }

        // Code 6 is dropped in every case, so it never yields an item.
        HYGameList.removeElement(tempTypes, 6);
        Log.d("kxd", "tempTypes 2 = " + tempTypes.toString() + ", " + HYGameSettings.instance().newLoginType);

        // Worked example: settings [1,2,3,4,5,6] with fast login on and fastLoginType 1 leave
        // [1,3,4,5], which gives item types 1, 3, 2, 5. With fastLoginType 2 and carrier support,
        // they leave [1,2,3,4], which gives types 1, 5, 3, 2.
        for (Integer item : tempTypes) {
            Log.d("kxd", "元素: " + item);

            switch (item) {
                case 1:
                    HYGameLoginTypeItem quick = new HYGameLoginTypeItem();
                    quick.type = 1;
                    quick.name = HYGameRes.instance().getString(activity, "nordevik_str_quicklogin");
                    quick.bgImage = HYGameRes.instance().getDrawableId(activity, "nordevik_login_type_quick");
                    quick.bgDrawable = activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bg_bt_fill_4"));
                    mList.add(quick);
                    break;
                // Code 2 becomes item type 5 with the carrier-login name and phone artwork, the
                // same item that code 5 yields.
                case 2:
                    HYGameLoginTypeItem yjdl = new HYGameLoginTypeItem();
                    yjdl.type = 5;
                    yjdl.name = HYGameRes.instance().getString(activity, "nordevik_str_pns_login");
                    yjdl.bgImage = HYGameRes.instance().getDrawableId(activity, "nordevik_login_type_phone");
                    yjdl.bgDrawable = activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bg_phone_fill_4"));
                    mList.add(yjdl);
                    break;
                // Code 3 maps to item type 3, account login, with the account icon.
                case 3:
                    HYGameLoginTypeItem account = new HYGameLoginTypeItem();
                    account.type = 3;
                    account.name = HYGameRes.instance().getString(activity, "nordevik_str_account_login");
                    account.bgImage = HYGameRes.instance().getDrawableId(activity, "nordevik_login_type_account");
                    account.bgDrawable = activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bg_phone_fill_4"));
                    mList.add(account);
                    break;
                // Code 4 becomes item type 2, which the click handler sends to WeChat login.
                case 4:
                    HYGameLoginTypeItem wechat = new HYGameLoginTypeItem();
                    wechat.type = 2;
                    wechat.name = HYGameRes.instance().getString(activity, "nordevik_str_wechat_login_1");
                    wechat.bgImage = HYGameRes.instance().getDrawableId(activity, "nordevik_login_type_wechat");
                    wechat.bgDrawable = activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bg_wechat_fill_4"));
                    mList.add(wechat);
                    break;
                case 5:
                    HYGameLoginTypeItem box = new HYGameLoginTypeItem();
                    box.type = 5;
                    box.name = HYGameRes.instance().getString(activity, "nordevik_str_pns_login");
                    box.bgImage = HYGameRes.instance().getDrawableId(activity, "nordevik_login_type_phone");
                    box.bgDrawable = activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bg_phone_fill_4"));
                    mList.add(box);
                    break;
                // Codes without a case add no item.
                default:
                    break;
            }
        }

        return mList;
    }

    /**
     * 获取图形验证码
     */
    private void getPicCode() {
        // On success, the popup is shown with the decoded image; on failure, the popup is hidden
        // and the error code is shown as a toast.
        HYGameLoginCtrl.instance().getPicCodeCtrl(activity, new HYGameCommonResult() {
            @Override
            public void onSuccess(final String info) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String pic = info;
                        // The service returns a data URI, so the "data:image/png;base64," prefix
                        // is cut off by its length before Base64 decoding; a reply without that
                        // prefix would lose its first characters.
                        pic = pic.substring("data:image/png;base64,".length());
                        byte[] decodedString = Base64.decode(pic, Base64.DEFAULT);
                        // Decodes the PNG bytes into a Bitmap for the popup's image view.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        nordevik_phone_login_rl_pic_code.setVisibility(View.VISIBLE);
                        nordevik_phone_login_rl_pic_code_bg.setVisibility(View.VISIBLE);
                        nordevik_phone_login_picrl_iv_pic.setImageBitmap(decodedByte);
                    }
                });
            }

            @Override
            public void onFailed(final String errorCode) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the popup on failure leaves no stale picture for the user to
                        // answer.
                        nordevik_phone_login_rl_pic_code.setVisibility(View.GONE);
                        nordevik_phone_login_rl_pic_code_bg.setVisibility(View.GONE);
                        HYGameUtils.showToastAtSDK(activity, errorCode, 2, HYGameToast.BOTTOM);
                    }
                });
            }
        });
    }
}
