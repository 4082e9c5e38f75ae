/*
 * Asks the backend for a version update and opens ContainerActivity with function code 16 when the
 * reply reports success. The title, content and update_url are taken from the reply's data object.
 * The complete callback runs only when no screen is opened: on a null reply, on success false, or
 * on unparsable JSON. On the update path this code does not call it.
 */
package com.nordevik.ctrls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.views.activitys.ContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameUpdateCtrl {
    public static HYGameUpdateCtrl ctrl;
    public static HYGameUpdateCtrl instance() {
        if (ctrl == null) {
            ctrl = new HYGameUpdateCtrl();
        }
        return ctrl;
    }

    public void checkUpdate(final Activity activity, final HYGameCb complete) {
        HYGameWebApi.getInstance().nordevikCheckVersion(activity, new HYGameWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    complete.complete();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(res);
                    if (!json.optBoolean("success")) {
                        complete.complete();
                        return;
                    }
                    // Missing fields become empty strings rather than null, so the bundle always
                    // carries all three keys.
                    String title = json.optJSONObject("data").optString("title", "");
                    String content = json.optJSONObject("data").optString("content", "");
                    String update_url = json.optJSONObject("data").optString("update_url", "");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 16);
                    bundle.putString("title", title);
                    bundle.putString("content", content);
                    bundle.putString("update_url", update_url);
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivity(intent);
                    // Zero for both animations makes the switch to the update screen instant.
                    activity.overridePendingTransition(0, 0);
                } catch (JSONException e) {
                    complete.complete();
                }
            }
        });
    }
}
