/*
 * Screen telling the user the password is recovered through the server, shown inside a
 * ContainerActivity. The constructor inflates the layout, picks the logo bitmap by orientation and
 * binds the confirm button, which just finishes the host activity. There is no state beyond the
 * host reference. onKeyDown and onBackPressed always return false, and every other lifecycle
 * callback is empty.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

public class HYGameFindPwdByServer implements IContainerView {

    /**
     * Host activity, used for view lookup, resource resolution and closing the screen.
     */
    private ContainerActivity activity = null;

    public HYGameFindPwdByServer(final ContainerActivity con, Bundle bundle) {

        activity = con;
        // The layout and view IDs are found by name at runtime, so they must exist in the host
        // package.
        activity.setContentView(getIdentifier("nordevik_findpwd_by_server", "layout"));

        ImageView nordevik_findpwd_byserver_logo = activity.findViewById(getIdentifier("nordevik_findpwd_byserver_logo", "id"));
        if (HYGameAppInfo.isLandscape(activity)) {
            nordevik_findpwd_byserver_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
        } else {
            nordevik_findpwd_byserver_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
        }

        Button nordevik_findpwd_byserver_bt_confirm = activity.findViewById(getIdentifier("nordevik_findpwd_byserver_bt_confirm", "id"));
        // Confirm only closes the host activity; nothing is sent anywhere.
        HYGameClickTool.bind(nordevik_findpwd_byserver_bt_confirm, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, false);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "KEYCODE_BACK");
            return false;
        }
        return false;
    }

    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean onBackPressed() {
        return false;
    }

    public void onDestory() {
    }

    public void onResume() {

    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * Resolves a resource by name and type in the host package; Android returns 0 when none
     * matches.
     */
    public int getIdentifier(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
