/*
 * Shows a one-tap login screen with a number and a carrier label taken from
 * HYGameChuangLanPnsLoginCtrl, and lets the login call through only after the terms are agreed.
 * The constructor does all the wiring. It loads the layout, sets the logo for the current
 * orientation and reads the stored policy status into nordevik_agree, then binds click handlers
 * that share that flag. Tapping login calls clPnsLoginAuth and closes the activity on success,
 * while the document links open another ContainerActivity page. The other-login link replaces this
 * activity with the phone or account page, and onDestory hides the age-tips icon that the
 * constructor shows.
 */
package com.nordevik.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevik.ctrls.HYGameChuangLanPnsLoginCtrl;
import com.nordevik.ctrls.HYGamePolicyController;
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

public class HYGameCLPnsLoginView implements IContainerView {

    private ContainerActivity activity;
    private Button nordevik_cl_pns_login_bt_login;
    private TextView nordevik_cl_pns_login_tv_number;
    private TextView nordevik_cl_pns_login_tv_slogan;
    private Button nordevik_cl_pns_login_bt_agree;
    private TextView nordevik_cl_pns_login_tv_agree1;
    private TextView nordevik_cl_pns_login_tv_agree2;
    private TextView nordevik_cl_pns_login_tv_yinsi;
    private TextView nordevik_cl_pns_login_tv_pns_protocol;
    private TextView nordevik_cl_pns_login_tv_other;
    /**
     * Agreement state shared by the agree button, the first agreement text and the login handler;
     * it starts from the stored policy status and decides whether login proceeds.
     */
    private boolean nordevik_agree = false;
    private String userAgentUrl;
    private String privacyUrl;
    private String pnsProtocolUrl;
    private String pnsProtocolName;

    /**
     * The bundle argument is not read; all content comes from the controllers and resources.
     */
    public HYGameCLPnsLoginView(ContainerActivity activity, Bundle bundle){
        this.activity = activity;
        activity.setContentView(getIdentifier("nordevik_cl_pns_login_view", "layout"));
        HYGameAgeTipsModel.instance().showAgeTipsIcon(activity);
        ImageView nordevik_cl_pns_login_logo = activity.findViewById(getIdentifier("nordevik_cl_pns_login_logo", "id"));
        // Picks the landscape or portrait logo to match the screen; when the matching bitmap is
        // null the layout's own image stays.
        if (HYGameAppInfo.isLandscape(activity)){
            if (HYGameUtils.getLandscapeLogoBitmap() != null)
                nordevik_cl_pns_login_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
        }else{
            if (HYGameUtils.getPortaitLogoBitmap() != null)
                nordevik_cl_pns_login_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
        }

        nordevik_agree = HYGamePolicyController.instance().getPolicyStatus(activity);
        userAgentUrl = HYGameImp.instance().getUserAgentUrl();
        privacyUrl = HYGameImp.instance().getPrivacyUrl();
        pnsProtocolUrl = HYGameChuangLanPnsLoginCtrl.instance().getPnsProtocolUrl();
        pnsProtocolName= HYGameChuangLanPnsLoginCtrl.instance().getPnsProtocolName();

        // The button background mirrors nordevik_agree, so every place that flips the flag also
        // swaps between nordevik_bt_agree and nordevik_bt_not_agree.
        nordevik_cl_pns_login_bt_agree = activity.findViewById(getIdentifier("nordevik_cl_pns_login_bt_agree", "id"));
        if(nordevik_agree){
            nordevik_cl_pns_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
        }else{
            nordevik_cl_pns_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
        }
        // Toggles agreement. Unchecking stores false through savePolicyStatus, while checking here
        // only sets the flag and the icon, with no save call in this class.
        HYGameClickTool.bind(nordevik_cl_pns_login_bt_agree, new Runnable() {
            @Override
            public void run() {
                if(nordevik_agree){
                    nordevik_agree = false;
                    nordevik_cl_pns_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                    HYGamePolicyController.instance().savePolicyStatus(activity, false);
                }else{
                    nordevik_agree = true;
                    nordevik_cl_pns_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                }
            }
        }, false);
        // The first agreement text runs the same toggle logic as the button, so a change to one
        // handler needs the same change in the other.
        nordevik_cl_pns_login_tv_agree1 = activity.findViewById(getIdentifier("nordevik_cl_pns_login_tv_agree1", "id"));
        HYGameClickTool.bind(nordevik_cl_pns_login_tv_agree1, new Runnable() {
            @Override
            public void run() {
                if(nordevik_agree){
                    nordevik_agree = false;
                    nordevik_cl_pns_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                    HYGamePolicyController.instance().savePolicyStatus(activity, false);
                }else{
                    nordevik_agree = true;
                    nordevik_cl_pns_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                }
            }
        }, false);
        nordevik_cl_pns_login_tv_agree2 = activity.findViewById(getIdentifier("nordevik_cl_pns_login_tv_agree2", "id"));
        // Opens the user agreement by starting ContainerActivity with FUNCTION_CODE 3, the URL
        // under SJXY_URL and the title under SJXY_TITLE, with request code 2; nothing happens when
        // the URL is null. The privacy and protocol links below follow the same pattern.
        HYGameClickTool.bind(nordevik_cl_pns_login_tv_agree2, new Runnable() {
            @Override
            public void run() {
                if(userAgentUrl != null){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", userAgentUrl);
                    bundle.putString("SJXY_TITLE", HYGameRes.instance().getString(activity, "nordevik_yhxy"));
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intent, 2);
                    // Passing 0, 0 turns off the transition animation so the new page appears at
                    // once.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }, false);
        nordevik_cl_pns_login_tv_yinsi = activity.findViewById(getIdentifier("nordevik_cl_pns_login_tv_yinsi", "id"));
        HYGameClickTool.bind(nordevik_cl_pns_login_tv_yinsi, new Runnable() {
            @Override
            public void run() {
                if(privacyUrl != null){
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

        nordevik_cl_pns_login_tv_pns_protocol = activity.findViewById(getIdentifier("nordevik_cl_pns_login_tv_pns_protocol", "id"));
        // The protocol name is wrapped in 《》 corner brackets, so a name of X shows as 《X》.
        nordevik_cl_pns_login_tv_pns_protocol.setText("《" + pnsProtocolName + "》");
        HYGameClickTool.bind(nordevik_cl_pns_login_tv_pns_protocol, new Runnable() {
            @Override
            public void run() {
                if(pnsProtocolUrl != null){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", pnsProtocolUrl);
                    bundle.putString("SJXY_TITLE", pnsProtocolName);
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intent, 2);
                    activity.overridePendingTransition(0, 0);
                }
            }
        }, false);

        nordevik_cl_pns_login_tv_other = activity.findViewById(getIdentifier("nordevik_cl_pns_login_tv_other", "id"));
        HYGameClickTool.bind(nordevik_cl_pns_login_tv_other, new Runnable() {
            @Override
            public void run() {
                otherLogin(activity);
            }
        }, false);
        // Underlines the whole other-login label by spanning from 0 to its length.
        SpannableString content = new SpannableString(HYGameRes.instance().getString(activity,"nordevik_str_other_login"));
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nordevik_cl_pns_login_tv_other.setText(content);

        nordevik_cl_pns_login_bt_login = activity.findViewById(getIdentifier("nordevik_cl_pns_login_bt_login", "id"));
        HYGameClickTool.bind(nordevik_cl_pns_login_bt_login, new Runnable() {
            @Override
            public void run() {
                // Without agreement the login stops here. If isAlertTerms is set, a privacy dialog
                // appears whose completion only marks the box as agreed, so the user must tap
                // login again to proceed. Otherwise a bottom toast asks for agreement.
                if(!nordevik_agree){
                    if(HYGameSettings.instance().isAlertTerms){
                        HYGamePrivacyTipsDialog tipsDialog = new HYGamePrivacyTipsDialog(activity, new HYGameCb(){
                            @Override
                            public void complete() {
                                nordevik_agree = true;
                                nordevik_cl_pns_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                            }
                        });
                        tipsDialog.show();
                    }else{
                        HYGameUtils.showToastAtSDK(activity,
                                HYGameRes.instance().getString(activity,"nordevik_agree_toast"), 2,
                                HYGameToast.BOTTOM);
                    }

                    return;
                }
                // Each callback posts its UI work through runOnUiThread, so the toast and finish
                // run on the main thread whichever thread delivers the result.
                HYGameChuangLanPnsLoginCtrl.instance().clPnsLoginAuth(activity, new HYGameCommonResult() {
                    @Override
                    public void onSuccess(final String info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the returned info is shown at the top and this
                                // activity is closed, ending the flow.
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
                                HYGameUtils.showToastAtSDK(activity, info, 2,
                                        HYGameToast.BOTTOM);
                            }
                        });
                    }
                });
            }
        }, true);

        // Shows the number and the carrier text from the controller as given, with no formatting
        // here.
        nordevik_cl_pns_login_tv_number = activity.findViewById(getIdentifier("nordevik_cl_pns_login_tv_number", "id"));
        nordevik_cl_pns_login_tv_number.setText(HYGameChuangLanPnsLoginCtrl.instance().getNumber());

        nordevik_cl_pns_login_tv_slogan = activity.findViewById(getIdentifier("nordevik_cl_pns_login_tv_slogan", "id"));
        nordevik_cl_pns_login_tv_slogan.setText(HYGameChuangLanPnsLoginCtrl.instance().getTelecom());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        Log.d("kxd", "HYGameDefaultLoginView onResult");
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestory() {
        Log.d("kxd", "default login view ondestory");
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
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Chooses the other login page from firstLoginType: 1 goes to phone login, any other value to
     * account login.
     */
    private void otherLogin(Activity activity){
        // first login type 1 means phone login
        if (HYGameSettings.instance().firstLoginType == 1){
            gotoPhoneLogin(activity);
        }else{
            accountLoginBtClick(activity);
        }
    }

    /**
     * Replaces this page with the account login page by starting ContainerActivity with
     * FUNCTION_CODE 1 and no animation, then finishing this activity so back does not return here.
     */
    private void accountLoginBtClick(Activity activity) {
        Log.d("kxd","accountLoginBtClick ------ ");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("FUNCTION_CODE", 1);
        intent.putExtras(bundle);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Works like accountLoginBtClick but sends FUNCTION_CODE 4 for the phone login page.
     */
    private void gotoPhoneLogin(Activity activity) {
        Log.d("kxd","gotoPhoneLogin ------ ");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("FUNCTION_CODE", 4);
        intent.putExtras(bundle);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
