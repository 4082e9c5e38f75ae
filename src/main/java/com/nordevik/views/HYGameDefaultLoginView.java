/*
 * Builds and drives the account login screen: it inflates the layout into the host
 * ContainerActivity, wires every control, and prefills the name and password fields from the saved
 * accounts in UserDBManager. The nordevik_agree flag is shared by the checkbox, its label, the
 * login button and the login type grid, and it gates every login path except the phone entry.
 * Account login goes through HYGameLoginCtrl, and the grid dispatches to quick login, WeChat login
 * or a phone screen. The arrow, the dropdown list and buttonAnimation share is_clockwise and the
 * rotation angles. Deleting an account in the inner adapter edits the same list that the dropdown
 * click handler reads.
 */
package com.nordevik.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUserInfo;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default account login view, with saved account list and extra login type entries.
 */

public class HYGameDefaultLoginView implements IContainerView {

    /* User agreement and privacy policy links */
    private String userAgentUrl;
    /**
     * Both links are read once from HYGameImp in the constructor. When either one is null, tapping
     * its link opens nothing.
     */
    private String privacyUrl;

    /* Saved accounts and the currently selected one */
    private List<HYGameUserInfo> userList;
    /**
     * userList is the same object the dropdown adapter holds, so deletions there also change it.
     * firstUserInfo is the account whose name and password are currently in the input fields.
     */
    private HYGameUserInfo firstUserInfo;

    /**
     * Host activity through which every view lookup, resource id, screen start and finish()
     * passes.
     */
    private ContainerActivity activity;

    /* Whether the privacy policy has been accepted */
    private boolean nordevik_agree = false;

    /* Version info */
    private TextView nordevik_defaultlogin_tv_version;

    //Forgot password
    private TextView nordevik_defaultlogin_tv_forgetpwd;

    //Login type list
    private RecyclerView default_login_recyclerview_logintypes;

    //Agreement checkbox
    private Button nordevik_account_login_bt_agree;
    /**
     * agree1 toggles the same flag as the checkbox button, while agree2 and yinsi open the two
     * policy pages.
     */
    private TextView nordevik_account_login_tv_agree1;
    private TextView nordevik_account_login_tv_agree2;
    private TextView nordevik_account_login_tv_yinsi;
    /**
     * Row holding the agreement controls. Its visibility is decided by
     * HYGameSettings.isOpenUserAgent.
     */
    private RelativeLayout nordevik_defaultlogin_rl6;

    //Register
    private TextView nordevik_defaultlogin_tv_register;

    /**
     * Filled by initAccountInfo, by a tap on a dropdown row, or by a deletion in the adapter.
     * Cleared when the screen was opened with the first-open extra.
     */
    private HYGameEditText nordevik_defaultlogin_et_user, nordevik_defaultlogin_et_pwd;
    //Switch account
    private ImageView nordevik_defaultlogin_iv_arrow;
    /**
     * True while the dropdown is closed and the arrow sits at 0 degrees. It flips only in
     * onAnimationEnd, not when the click happens.
     */
    private boolean is_clockwise = true;
    //Saved account list
    private ListView nordevik_defaultlogin_userlist;
    //Arrow rotation animation
    private RotateAnimation animation;
    //Rotation angles of the arrow
    private float fromRoate, toRoate;
    //Password visibility toggle
    private ImageView nordevik_defaultlogin_iv_eye;

    /**
     * Its click handler checks agreement, then a non-empty user name, then a non-empty password,
     * before calling HYGameLoginCtrl.
     */
    private Button nordevik_defaultlogin_bt_login;

    /**
     * Read from the launching intent's extras. When true, the constructor empties both fields
     * after the saved account has been prefilled.
     */
    private boolean isFirstOpen = false;

    /**
     * Sets up the whole screen in one pass: layout, logo, policy state, click handlers, login type
     * grid, dropdown and prefill. It assumes the launching intent carries extras.
     */
    public HYGameDefaultLoginView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;

        Log.d("scheme", "HYGameDefaultLoginView create");

        // Must run before any findViewById call below. Until the layout is set, those lookups have
        // no views to return.
        activity.setContentView(getIdentifier("nordevik_default_login_view", "layout"));

        // Shown here and hidden again in onDestory, so the two calls stay paired across the view's
        // life.
        HYGameAgeTipsModel.instance().showAgeTipsIcon(activity);
        ImageView nordevik_defaultlogin_logo = activity.findViewById(getIdentifier("nordevik_defaultlogin_logo", "id"));
        //Pick the logo for the screen orientation
        if (HYGameAppInfo.isLandscape(activity)) {
            if (HYGameUtils.getLandscapeLogoBitmap() != null) {
                nordevik_defaultlogin_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
            }
        } else {
            if (HYGameUtils.getPortaitLogoBitmap() != null) {
                nordevik_defaultlogin_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
            }
        }

        nordevik_defaultlogin_tv_version = activity.findViewById(getIdentifier("nordevik_defaultlogin_tv_version", "id"));
        nordevik_defaultlogin_tv_version.setText("5.1.0");

        // A missing key gives false, which leaves the prefilled account in place.
        isFirstOpen = activity.getIntent().getExtras().getBoolean("HYGame_IS_FIRST_OPEN_APP", false);

        // Starting state of the checkbox. If the agreement row is switched off further down, this
        // is overwritten with true.
        nordevik_agree = HYGamePolicyController.instance().getPolicyStatus(activity);
        userAgentUrl = HYGameImp.instance().getUserAgentUrl();
        privacyUrl = HYGameImp.instance().getPrivacyUrl();

        nordevik_defaultlogin_tv_forgetpwd = activity.findViewById(getIdentifier("nordevik_defaultlogin_tv_forgetpwd", "id"));
        // Opens another ContainerActivity with FUNCTION_CODE 12 through plain startActivity. No
        // result comes back, and this screen stays open underneath.
        HYGameClickTool.bind(nordevik_defaultlogin_tv_forgetpwd, new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 12);
                intent.putExtras(bundle);
                intent.setClass(activity, ContainerActivity.class);
                activity.startActivity(intent);
            }
        }, false);

        nordevik_account_login_bt_agree = activity.findViewById(getIdentifier("nordevik_account_login_bt_agree", "id"));
        if (nordevik_agree) {
            nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
        } else {
            nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
        }
        // Unchecking writes false through the policy controller. Checking only changes the
        // in-memory flag and the drawable.
        HYGameClickTool.bind(nordevik_account_login_bt_agree, new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree) {
                    nordevik_agree = false;
                    nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                    HYGamePolicyController.instance().savePolicyStatus(activity, false);
                } else {
                    nordevik_agree = true;
                    nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));

                }
            }
        }, false);

        nordevik_account_login_tv_agree1 = activity.findViewById(getIdentifier("nordevik_account_login_tv_agree1", "id"));
        // Same toggle as the checkbox button, repeated for its label. Any change to one handler
        // must be copied to the other to keep them in step.
        HYGameClickTool.bind(nordevik_account_login_tv_agree1, new Runnable() {
            @Override
            public void run() {
                if (nordevik_agree) {
                    nordevik_agree = false;
                    nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                    HYGamePolicyController.instance().savePolicyStatus(activity, false);
                } else {
                    nordevik_agree = true;
                    nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));

                }
            }
        }, false);

        nordevik_account_login_tv_agree2 = activity.findViewById(getIdentifier("nordevik_account_login_tv_agree2", "id"));
        // Opens the user agreement page with request code 2. overridePendingTransition(0, 0)
        // suppresses the window transition. onResult ignores code 2.
        HYGameClickTool.bind(nordevik_account_login_tv_agree2, new Runnable() {
            @Override
            public void run() {
                if (userAgentUrl != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", userAgentUrl);
                    bundle.putString("SJXY_TITLE", HYGameRes.instance().getString(activity, "nordevik_yhxy"));
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intent, 2);
                    activity.overridePendingTransition(0, 0);
                }
            }
        }, false);

        nordevik_account_login_tv_yinsi = activity.findViewById(getIdentifier("nordevik_account_login_tv_yinsi", "id"));
        HYGameClickTool.bind(nordevik_account_login_tv_yinsi, new Runnable() {
            @Override
            public void run() {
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
        }, false);

        nordevik_defaultlogin_rl6 = activity.findViewById(getIdentifier("nordevik_defaultlogin_rl6", "id"));
        // When the agreement row is off, it becomes INVISIBLE, which keeps its layout space unlike
        // GONE. The flag is also forced to true, so every agreement gate below passes.
        if (HYGameSettings.instance().isOpenUserAgent) {
            nordevik_defaultlogin_rl6.setVisibility(View.VISIBLE);
        } else {
            nordevik_defaultlogin_rl6.setVisibility(View.INVISIBLE);
            nordevik_agree = true;
        }

        nordevik_defaultlogin_tv_register = activity.findViewById(getIdentifier("nordevik_defaultlogin_tv_register", "id"));
        // Uses request code 1. onResult finishes this screen when the register screen returns
        // result code 10.
        HYGameClickTool.bind(nordevik_defaultlogin_tv_register, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 2);
                intent.putExtras(bundle);
                intent.setClass(activity, ContainerActivity.class);
                activity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(0, 0);
            }
        }, false);

        nordevik_defaultlogin_et_user = activity.findViewById(getIdentifier("nordevik_defaultlogin_et_user", "id"));
        nordevik_defaultlogin_et_pwd = activity.findViewById(getIdentifier("nordevik_defaultlogin_et_pwd", "id"));
        //Password hidden by default
        nordevik_defaultlogin_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        nordevik_defaultlogin_bt_login = activity.findViewById(getIdentifier("nordevik_defaultlogin_bt_login", "id"));
        // Each failed check shows a toast and returns. The user name is trimmed before sending,
        // but the password is sent exactly as typed.
        HYGameClickTool.bind(nordevik_defaultlogin_bt_login, new Runnable() {
            @Override
            public void run() {
                if (!nordevik_agree) {
                    if (HYGameSettings.instance().isAlertTerms) {
                        // With isAlertTerms set, a dialog replaces the toast. Its complete
                        // callback only sets the flag and the checkbox drawable. The return below
                        // runs either way, so the user must tap login again.
                        HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity, new HYGameCb() {
                            @Override
                            public void complete() {
                                nordevik_agree = true;
                                nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                            }
                        });
                        privacyTipsDialog.show();
                    } else {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                    }
                    return;
                }

                if (nordevik_defaultlogin_et_user.getText().toString().length() == 0) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_account"), 2, HYGameToast.BOTTOM);
                    return;
                }

                if (nordevik_defaultlogin_et_pwd.getText().toString().length() == 0) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_password"), 2, HYGameToast.BOTTOM);
                    return;
                }

                // On success, the welcome toast and finish() are posted with runOnUiThread, so
                // they run on the main thread whatever thread calls onSuccess. A failure only
                // shows the message.
                HYGameLoginCtrl.instance().login(activity, nordevik_defaultlogin_et_user.getText().toString().trim(), nordevik_defaultlogin_et_pwd.getText().toString(), new HYGameUserCb() {
                    @Override
                    public void onSuccess(final String username, String password, String userid, String token, String isBindPhone, String isIdentity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The localized welcome string is formatted with the user name
                                // returned by the login call, not with the typed text.
                                HYGameUtils.showToast(activity, String.format(HYGameRes.instance().getString(activity, "nordevik_welcome_back"), username), HYGameAppToast.TOP);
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
        }, true);

        default_login_recyclerview_logintypes = activity.findViewById(HYGameRes.instance().getId(activity, "default_login_recyclerview_logintypes"));
        // mList is captured by the click listener below, and the adapter position indexes straight
        // into it. The order that getLoginTypes produces is therefore the order of dispatch.
        final List<HYGameLoginTypeItem> mList = getLoginTypes();
        final HYGameLoginTypeAdapter loginTypeAdapter = new HYGameLoginTypeAdapter(activity, mList);
        default_login_recyclerview_logintypes.setAdapter(loginTypeAdapter);
        default_login_recyclerview_logintypes.addItemDecoration(new GridSpaceItemDecoration(15, 0, activity));
        // One column per login type, so all entries fit in a single row. Math.max keeps the span
        // at least 1, because GridLayoutManager rejects a span count of 0 when the list is empty.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, Math.max(1, mList.size()));
        default_login_recyclerview_logintypes.setLayoutManager(gridLayoutManager);
        // Dispatches on the item's type field, which getLoginTypes has already remapped from the
        // settings values.
        loginTypeAdapter.setOnItemClickListener(new HYGameOnItemClickListener() {
            @Override
            public void onClicked(int position) {
                Log.d("kxd", "position = " + position + ", type = " + mList.get(position).type);
                // For example, settings [1, 2, 4] give item types 1, 4, 2. A tap at position 1
                // reads type 4 and opens the phone screen.
                if (mList.get(position).type == 1) {
                    if (!nordevik_agree) {
                        if (HYGameSettings.instance().isAlertTerms) {
                            HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity, new HYGameCb() {
                                @Override
                                public void complete() {
                                    nordevik_agree = true;
                                    nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                                }
                            });
                            privacyTipsDialog.show();
                        } else {
                            HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                        }
                        return;
                    }
                    startQuickLogin();
                } else if (mList.get(position).type == 4) {
                    // The phone entry starts a new ContainerActivity with FUNCTION_CODE 4 and
                    // finishes this one. No agreement check runs on this path.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 4);
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                } else if (mList.get(position).type == 2) {
                    if (!nordevik_agree) {
                        if (HYGameSettings.instance().isAlertTerms) {
                            HYGamePrivacyTipsDialog privacyTipsDialog = new HYGamePrivacyTipsDialog(activity, new HYGameCb() {
                                @Override
                                public void complete() {
                                    nordevik_agree = true;
                                    nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                                }
                            });
                            privacyTipsDialog.show();
                        } else {
                            HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast"), 2, HYGameToast.BOTTOM);
                        }
                        return;
                    }

                    // Both callbacks post their toast through runOnUiThread. Only success also
                    // finishes the screen.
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
                } else {
                    // Any other type only writes a debug log entry.
                    Log.d("kxd", "\u6ca1\u6709\u5339\u914d\u5230");
                }
            }
        });

        //Shows or hides the saved account list
        nordevik_defaultlogin_iv_arrow = activity.findViewById(getIdentifier("nordevik_defaultlogin_iv_arrow", "id"));
        // Acts only when the database returns a non-null account list. The list's visibility
        // changes at once, and the arrow then rotates 0 to 180 to open it, or 180 to 0 to close
        // it.
        HYGameClickTool.bind(nordevik_defaultlogin_iv_arrow, new Runnable() {
            @Override
            public void run() {
                if (UserDBManager.getInstance().getAllNormalUserInfo() != null) {
                    if (is_clockwise) {
                        nordevik_defaultlogin_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0;
                        toRoate = 180;
                    } else {
                        nordevik_defaultlogin_userlist.setVisibility(View.GONE);
                        fromRoate = 180;
                        toRoate = 0;
                    }
                    buttonAnimation();
                }
            }
        }, false);

        //Toggles password visibility
        nordevik_defaultlogin_iv_eye = activity.findViewById(getIdentifier("nordevik_defaultlogin_iv_eye", "id"));
        // The comparison is by identity. It works because both getInstance methods return shared
        // singletons. The field starts with the password method, so the first tap reveals the
        // text.
        HYGameClickTool.bind(nordevik_defaultlogin_iv_eye, new Runnable() {
            @Override
            public void run() {
                TransformationMethod mTransformationMethod = nordevik_defaultlogin_et_pwd.getTransformationMethod();
                if (mTransformationMethod == HideReturnsTransformationMethod.getInstance()) {
                    // Currently visible, hide it
                    nordevik_defaultlogin_iv_eye.setImageResource(getIdentifier("nordevik_eye_close", "drawable"));
                    nordevik_defaultlogin_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // Currently hidden, show it
                    nordevik_defaultlogin_iv_eye.setImageResource(getIdentifier("nordevik_eye_open", "drawable"));
                    nordevik_defaultlogin_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        }, false);

        // Assigned after the arrow handler above is bound. That handler reads this field only when
        // it is tapped, which is after the constructor has finished.
        nordevik_defaultlogin_userlist = activity.findViewById(getIdentifier("nordevik_defaultlogin_userlist", "id"));
        // Must run after both input fields and the dropdown are found, because it writes into all
        // three.
        initAccountInfo();

        // Placed after initAccountInfo so that clearing wins over the prefill. The saved accounts
        // remain reachable through the arrow.
        if (isFirstOpen) {
            nordevik_defaultlogin_et_user.setText("");
            nordevik_defaultlogin_et_pwd.setText("");
        }

    }

    /**
     * Starts quick login
     */
    private void startQuickLogin() {
        // Quick login shares the login button's success behaviour: a welcome toast on the main
        // thread, then finish(). The welcome format string is resolved through
        // HYGameSettings.gameActivity rather than this activity.
        HYGameLoginCtrl.instance().startQuickLogin(activity, new HYGameCommonResult() {
            @Override
            public void onSuccess(final String info) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYGameUtils.showToast(activity, String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), info), HYGameAppToast.TOP);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailed(final String info) {
                HYGameUtils.showToastAtSDK(activity, info, 2, HYGameToast.BOTTOM);
            }
        });
    }

    //Rotates the switch-account arrow
    private void buttonAnimation() {
        // Rotates about the arrow's centre for 500 ms. setFillAfter keeps the final angle on
        // screen, because an animation does not change the view's real rotation.
        animation = new RotateAnimation(fromRoate, toRoate, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling the arrow and the list blocks a second toggle mid-rotation. A second
                // toggle there would read is_clockwise before it flips and set the same direction
                // twice.
                nordevik_defaultlogin_iv_arrow.setEnabled(false);
                nordevik_defaultlogin_userlist.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Flipping here, once the animation ends, is what the next click reads to choose
                // between opening and closing.
                if (is_clockwise) {
                    is_clockwise = false;
                } else {
                    is_clockwise = true;
                }
                nordevik_defaultlogin_iv_arrow.setEnabled(true);
                nordevik_defaultlogin_userlist.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        nordevik_defaultlogin_iv_arrow.startAnimation(animation);
    }

    /**
     * Prefills the fields from the saved accounts and attaches the dropdown adapter and click
     * handler. When the database returns null, the fields stay empty and the dropdown stays
     * unattached.
     */
    private void initAccountInfo() {
        userList = UserDBManager.getInstance().getAllNormalUserInfo();
        if (userList != null) {
            // Sorting uses HYGameUserInfo's natural ordering, and the entry that lands first is
            // the one prefilled.
            Collections.sort(userList);
            firstUserInfo = userList.get(0);
            nordevik_defaultlogin_et_user.setText(firstUserInfo.getUsername());
            //A stored password of "0" means no password was saved
            if (!firstUserInfo.getPassword().equals("0")) {
                nordevik_defaultlogin_et_pwd.setText(firstUserInfo.getPassword());
            } else {
                nordevik_defaultlogin_et_pwd.setText("");
            }
            // The adapter receives the same list object, not a copy. Deletions inside the adapter
            // therefore also shrink userList, and the row click below indexes the updated list.
            nordevik_defaultlogin_userlist.setAdapter(new AccountBaseAdapter(activity, userList));
            nordevik_defaultlogin_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A row is tappable only while the list is open and enabled. By then
                    // is_clockwise is already false, so the branch below closes the list and
                    // rotates the arrow back.
                    firstUserInfo = userList.get(position);
                    nordevik_defaultlogin_et_user.setText(firstUserInfo.getUsername());
                    if (!firstUserInfo.getPassword().equals("0")) {
                        nordevik_defaultlogin_et_pwd.setText(firstUserInfo.getPassword());
                    } else {
                        nordevik_defaultlogin_et_pwd.setText("");
                    }
                    if (is_clockwise) {
                        nordevik_defaultlogin_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0;
                        toRoate = 180;
                    } else {
                        nordevik_defaultlogin_userlist.setVisibility(View.GONE);
                        fromRoate = 180;
                        toRoate = 0;
                    }
                    buttonAnimation();
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press. What that means depends on how ContainerActivity
        // treats the value.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code and event, without looking at either.
        return true;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        Log.d("kxd", "HYGameDefaultLoginView onResult");
        // Only request code 1, the register screen, with result code 10 closes this screen.
        // Results from the policy pages (request 2) are ignored.
        if (requestCode == 1 && resultCode == 10) {
            activity.finish();
        }
    }

    @Override
    public void onDestory() {
        Log.d("kxd", "default login view ondestory");
        // Undoes the showAgeTipsIcon call made in the constructor.
        HYGameAgeTipsModel.instance().hideAgeTipsIcon(activity);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("scheme", "HYGameDefaultLoginView onNewIntent");
    }

    @Override
    public int getIdentifier(String name, String type) {
        // Looks up a resource by name in the app's own package at runtime. Resources.getIdentifier
        // returns 0 when no resource has that name and type.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {

    }

    /**
     * Builds the list of extra login types
     *
     * @return the login type items to show
     */

    private List<HYGameLoginTypeItem> getLoginTypes() {
        // The settings list is copied first, so the removals below never change
        // HYGameSettings.newLoginType itself.
        List<HYGameLoginTypeItem> mList = new ArrayList<>();
        List<Integer> tempTypes = new ArrayList<>(HYGameSettings.instance().newLoginType);
        Log.d("kxd", "tempTypes 1 = " + tempTypes.toString() + ", " + HYGameSettings.instance().newLoginType);
        // Settings values 3, 5 and 6 are handed to HYGameList.removeElement. The switch below has
        // no case for them, so they would add no item even if they remained.
        HYGameList.removeElement(tempTypes, 3);
        HYGameList.removeElement(tempTypes, 5);
        HYGameList.removeElement(tempTypes, 6);
        Log.d("kxd", "tempTypes 2 = " + tempTypes.toString() + ", " + HYGameSettings.instance().newLoginType);


        for (Integer item : tempTypes) {
            Log.d("kxd", "\u5143\u7d20: " + item);
            HYGameLoginTypeItem temp;
            // Settings values are remapped to item types: 1 becomes 1, 4 becomes 2, and 2 becomes
            // 4. For example, [1, 2, 3, 4] yields items with types 1, 4, 2, in that order, and the
            // grid gets 3 columns.
            switch (item) {
                case 1://Quick login
                    temp = new HYGameLoginTypeItem();
                    temp.type = 1;
                    temp.name = HYGameRes.instance().getString(activity, "nordevik_str_quicklogin");
                    temp.bgImage = HYGameRes.instance().getDrawableId(activity, "nordevik_login_type_quick");
                    temp.bgDrawable = activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bg_bt_fill_4"));
                    mList.add(temp);
                    break;
                case 4://WeChat login
                    temp = new HYGameLoginTypeItem();
                    temp.type = 2;
                    temp.name = HYGameRes.instance().getString(activity, "nordevik_str_wechat_login_1");
                    temp.bgImage = HYGameRes.instance().getDrawableId(activity, "nordevik_login_type_wechat");
                    temp.bgDrawable = activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bg_wechat_fill_4"));
                    mList.add(temp);
                    break;
                case 2://Phone login
                    temp = new HYGameLoginTypeItem();
                    temp.type = 4;
                    temp.name = HYGameRes.instance().getString(activity, "nordevik_str_phone_login");
                    temp.bgImage = HYGameRes.instance().getDrawableId(activity, "nordevik_login_type_phone");
                    temp.bgDrawable = activity.getResources().getDrawable(HYGameRes.instance().getDrawableId(activity, "nordevik_bg_phone_fill_4"));
                    mList.add(temp);
                    break;
            }
        }
        return mList;
    }

    /**
     * Adapter for the saved-account dropdown. Its data field is the outer userList, so row
     * deletions and the outer field state change together.
     */
    private class AccountBaseAdapter extends BaseAdapter {

        private Context context;
        private List<HYGameUserInfo> data;
        private LayoutInflater inflater;

        public AccountBaseAdapter(Context context, List<HYGameUserInfo> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts the shared list live, so a removal shows up after notifyDataSetChanged.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0 for every position. The outer row click
            // reads userList directly instead of calling these.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ListItem listItem;
            // A fresh row is inflated only when there is no recycled view. Its child views are
            // cached in a ListItem stored as the tag, and recycled rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(activity.getResources().getIdentifier("nordevik_account_info", "layout", activity.getPackageName()), parent, false);
                listItem = new ListItem();
                listItem.name = convertView.findViewById(context.getResources().getIdentifier("nordevik_default_login_list_user_name", "id", context.getPackageName()));
                listItem.lasttime = convertView.findViewById(context.getResources().getIdentifier("nordevik_default_login_list_lasttime", "id", context.getPackageName()));
                listItem.smrz = convertView.findViewById(context.getResources().getIdentifier("nordevik_default_login_list_smrz", "id", context.getPackageName()));
                listItem.delete = convertView.findViewById(context.getResources().getIdentifier("nordevik_default_login_list_delete_user", "id", context.getPackageName()));
                convertView.setTag(listItem);
            } else {
                listItem = (ListItem) convertView.getTag();
            }
            // Every bound field is rewritten on each call, so a recycled row never keeps text or
            // colour from its previous account.
            final HYGameUserInfo userInfo = data.get(position);
            listItem.name.setText(String.format(activity.getResources().getString(activity.getResources().getIdentifier("nordevik_list_name", "string", activity.getPackageName())), userInfo.getUsername()));
            listItem.lasttime.setText(String.format(activity.getResources().getString(activity.getResources().getIdentifier("nordevik_list_time", "string", activity.getPackageName())), HYGameUtils.timeStampToDate(userInfo.getLogintime(), null)));
            // When isShowRzxx is off, the label is INVISIBLE rather than GONE, so each row keeps
            // its layout.
            if (HYGameSettings.instance().isShowRzxx) {
                listItem.smrz.setVisibility(View.VISIBLE);
                if (userInfo.isSMRZSuccess()) {
                    // Opaque ARGB colours pick the label colour for each of the two isSMRZSuccess
                    // states.
                    listItem.smrz.setTextColor(0xFF33B5E5);
                    listItem.smrz.setText(activity.getResources().getString(activity.getResources().getIdentifier("nordevik_list_smrz_1", "string", activity.getPackageName())));
                } else {
                    listItem.smrz.setTextColor(0xFFFF4444);
                    listItem.smrz.setText(activity.getResources().getString(activity.getResources().getIdentifier("nordevik_list_smrz_2", "string", activity.getPackageName())));
                }
            } else {
                listItem.smrz.setVisibility(View.INVISIBLE);
            }

            final String username = userInfo.getUsername();
            // Rebound on every getView call, so the captured position and userInfo always match
            // the row as last drawn. notifyDataSetChanged below forces a fresh bind after each
            // removal.
            HYGameClickTool.bind(listItem.delete, new Runnable() {
                @Override
                public void run() {
                    // The account is removed from the database first and from the in-memory list
                    // second, keyed by its username field.
                    UserDBManager.getInstance().deleteUserInfo(userInfo.username);
                    Log.d("kxd", "username = " + username);
                    Log.d("kxd", "et_user = " + nordevik_defaultlogin_et_user.getText().toString());
                    // Compares against the current field text to decide whether the removed
                    // account is the one in the inputs, and so whether the inputs need refilling.
                    if (username.equals(nordevik_defaultlogin_et_user.getText().toString())) {
                        data.remove(position);
                        // For example, with accounts a, b and c where the field shows a, deleting
                        // a leaves [b, c]. The fields then show b, and its password unless the
                        // stored value is "0".
                        if (data.size() > 0) {
                            firstUserInfo = data.get(0);
                            nordevik_defaultlogin_et_user.setText(firstUserInfo.getUsername());
                            if (!firstUserInfo.getPassword().equals("0")) {
                                nordevik_defaultlogin_et_pwd.setText(firstUserInfo.getPassword());
                            } else {
                                nordevik_defaultlogin_et_pwd.setText("");
                            }
                        } else {
                            // Removing the last account empties both fields and closes the list.
                            // The rotation from 180 to 0 ends by flipping is_clockwise back to
                            // true, which matches the closed state.
                            nordevik_defaultlogin_et_user.setText("");
                            nordevik_defaultlogin_et_pwd.setText("");
                            nordevik_defaultlogin_userlist.setVisibility(View.GONE);
                            fromRoate = 180;
                            toRoate = 0;
                            buttonAnimation();
                        }
                    } else {
                        // Deleting a different account leaves the fields alone. Only when the list
                        // is now empty do the fields clear and the dropdown close, the same way as
                        // above.
                        data.remove(position);
                        if (data.size() == 0) {
                            nordevik_defaultlogin_et_user.setText("");
                            nordevik_defaultlogin_et_pwd.setText("");
                            nordevik_defaultlogin_userlist.setVisibility(View.GONE);
                            fromRoate = 180;
                            toRoate = 0;
                            buttonAnimation();
                        }
                    }
                    //Refresh the list
                    notifyDataSetChanged();
                }
            }, false);
            return convertView;
        }

        /**
         * Holder for one row's child views, stored as the row's tag so that recycled rows skip the
         * id lookups.
         */
        public final class ListItem {
            public TextView name;
            public TextView lasttime;
            public TextView smrz;
            public ImageView delete;
        }
    }
}
