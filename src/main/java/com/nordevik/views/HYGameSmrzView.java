/*
 * Shows a form that asks for a name and an 18-character ID number and submits them together with
 * the access token from the launching bundle. The constructor inflates the layout, picks the logo
 * for the current orientation, finds the views and binds the confirm button to startAuth.
 * startAuth checks the fields locally, then calls the web API. Its callback parses the JSON reply,
 * reports the outcome through the callback held by HYGameImp, and finishes the activity only on
 * success.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameSmrzView implements IContainerView {

    private ContainerActivity activity;
    /**
     * Static, so all instances share one token, and each new view overwrites it with its own
     * bundle value; startAuth reads it when the request is sent.
     */
    private static String accesstoken;

    private TextView nordevik_smrz_tv_msg;
    private HYGameEditText nordevik_smrz_et_name;
    private HYGameEditText nordevik_smrz_et_numbers;
    private Button nordevik_smrz_bt_confirm;


    public HYGameSmrzView(ContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        // The layout must be set before the findViewById lookups below, or they find no views.
        activity.setContentView(getIdentifier("nordevik_smrz_view", "layout"));
        // A missing key gives null here, and that null is passed as is to the identify request.
        accesstoken = bundle.getString("HYGame_AccessToken");

        ImageView nordevik_smrz_logo = activity.findViewById(getIdentifier("nordevik_smrz_logo", "id"));
        if (HYGameAppInfo.isLandscape(activity)) {
            nordevik_smrz_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
        } else {
            nordevik_smrz_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
        }

        nordevik_smrz_tv_msg = activity.findViewById(getIdentifier("nordevik_smrz_tv_msg", "id"));
        nordevik_smrz_et_name = activity.findViewById(getIdentifier("nordevik_smrz_et_name", "id"));
        nordevik_smrz_et_numbers = activity.findViewById(getIdentifier("nordevik_smrz_et_numbers", "id"));
        nordevik_smrz_bt_confirm = activity.findViewById(getIdentifier("nordevik_smrz_bt_confirm", "id"));

        HYGameClickTool.bind(nordevik_smrz_bt_confirm, new Runnable() {
            @Override
            public void run() {
                startAuth();
            }
        }, true);

        // toString is called on the result directly, so getShiMingRenZhengMessage must not return
        // null.
        nordevik_smrz_tv_msg.setText(HYGameImp.instance().getShiMingRenZhengMessage().toString());
    }

    /**
     * Checks the trimmed input in this order: empty name, empty ID, then an ID length other than
     * 18. Only the first failure shows a toast, and the method stops there; a 17-character ID, for
     * example, passes the second check and fails the third. Only when all checks pass are the
     * trimmed values sent.
     */
    private void startAuth() {
        if (nordevik_smrz_et_name.getText().toString().trim().length() == 0) {
            HYGameUtils.showToastAtSDK(activity, "请输入姓名！", 2, HYGameToast.BOTTOM);
            return;
        }
        if (nordevik_smrz_et_numbers.getText().toString().trim().length() == 0) {
            HYGameUtils.showToastAtSDK(activity, "请输入身份证号码！", 2, HYGameToast.BOTTOM);
            return;
        }
        if (nordevik_smrz_et_numbers.getText().toString().trim().length() != 18) {
            HYGameUtils.showToastAtSDK(activity, "身份证号码输入有误！", 2, HYGameToast.BOTTOM);
            return;
        }

        HYGameWebApi.getInstance().nordevikIdentify(activity, accesstoken, nordevik_smrz_et_name.getText().toString().trim(), nordevik_smrz_et_numbers.getText().toString().trim(), new HYGameWebResult() {
            @Override
            public void result(String json) {
                // A null reply shows the host URL error string and returns without calling either
                // onSuccess or onFailed.
                if (json == null) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_hosturl_error"), 2, HYGameToast.BOTTOM);
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(json);
                    // optBoolean gives false when the key is absent, so such replies take the
                    // failure branch with code -1002.
                    if (obj.optBoolean("success")) {
                        HYGameImp.instance().getHYGameSmrzCb().onSuccess("success");
                        activity.finish();
                    } else {
                        HYGameUtils.showToastAtSDK(activity, obj.optString("msg"), 2, HYGameToast.BOTTOM);
                        HYGameImp.instance().getHYGameSmrzCb().onFailed(-1002);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is reported with -1001, which keeps it apart
                    // from the -1002 used for a reply whose success flag is false.
                    e.printStackTrace();
                    HYGameUtils.showToastAtSDK(activity, "json error", 2, HYGameToast.BOTTOM);
                    HYGameImp.instance().getHYGameSmrzCb().onFailed(-1001);
                }

            }
        });
    }

    /**
     * Returns false for every key, so nothing is consumed here; the back key is only logged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "KEYCODE_BACK");
            return false;
        }
        return false;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getIdentifier(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
