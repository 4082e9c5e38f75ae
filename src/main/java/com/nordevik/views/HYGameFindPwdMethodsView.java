/*
 * Shows a menu of three account-recovery routes inside a ContainerActivity and hands off to a new
 * ContainerActivity for the chosen route. The constructor sets a layout looked up by name. It
 * picks the landscape or portrait logo bitmap from the current orientation and binds four click
 * targets through HYGameClickTool. Each route button starts a new ContainerActivity with an
 * integer under FUNCTION_CODE and then finishes the current one; the back image only finishes. The
 * other IContainerView callbacks do nothing or return false.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

public class HYGameFindPwdMethodsView  implements IContainerView {

    /**
     * Assigned through this in the constructor but declared static, so it holds whichever activity
     * most recently built one of these views; getIdentifier reads it.
     */
    private static ContainerActivity activity;

    private ImageView nordevik_findpwd_methods_iv_back;
    private TextView nordevik_findpwd_methods_tv_phone;
    private TextView nordevik_findpwd_methods_tv_email;
    private TextView nordevik_findpwd_methods_tv_server;

    public HYGameFindPwdMethodsView(final ContainerActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Layout and view ids are resolved by name at runtime through getIdentifier, and the
        // layout must be set first because the findViewById calls below search this content view.
        activity.setContentView(getIdentifier("nordevik_findpwd_methods", "layout"));
        ImageView nordevik_findpwd_methods_logo = activity.findViewById(getIdentifier("nordevik_findpwd_methods_logo", "id"));
        // Orientation is checked once, at construction.
        if(HYGameAppInfo.isLandscape(activity)){
            nordevik_findpwd_methods_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
        }else{
            nordevik_findpwd_methods_logo.setImageBitmap(HYGameUtils.getPortaitLogoBitmap());
        }
        nordevik_findpwd_methods_iv_back=activity.findViewById(getIdentifier("nordevik_findpwd_methods_iv_back", "id"));
        // Back closes this screen without starting another one.
        HYGameClickTool.bind(nordevik_findpwd_methods_iv_back, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        },false);
        //手机号修改
        nordevik_findpwd_methods_tv_phone=activity.findViewById(getIdentifier("nordevik_findpwd_methods_tv_phone", "id"));
        HYGameClickTool.bind(nordevik_findpwd_methods_tv_phone, new Runnable() {
            @Override
            public void run() {
                // Code 13 goes into the extras under FUNCTION_CODE and a fresh ContainerActivity
                // is started with it. This one is then finished, so leaving the next screen does
                // not return to this menu.
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putInt("FUNCTION_CODE",13);
                intent.putExtras(bundle);

                intent.setClass(activity, ContainerActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        },false);
        //邮箱修改
        nordevik_findpwd_methods_tv_email=activity.findViewById(getIdentifier("nordevik_findpwd_methods_tv_email", "id"));
        HYGameClickTool.bind(nordevik_findpwd_methods_tv_email, new Runnable() {
            @Override
            public void run() {
                // Same hand-off as the phone route, with code 14.
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putInt("FUNCTION_CODE",14);
                intent.putExtras(bundle);

                intent.setClass(activity, ContainerActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        },false);
        //联系客服
        nordevik_findpwd_methods_tv_server=activity.findViewById(getIdentifier("nordevik_findpwd_methods_tv_server", "id"));
        HYGameClickTool.bind(nordevik_findpwd_methods_tv_server, new Runnable() {
            @Override
            public void run() {
                // Same hand-off again, with code 15.
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putInt("FUNCTION_CODE",15);
                intent.putExtras(bundle);

                intent.setClass(activity, ContainerActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        },false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only logged; both branches return false, so no key is reported as handled here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "KEYCODE_BACK");
            return false;
        }

        return false;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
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

    /**
     * Looks the name up in the activity's own package; Resources.getIdentifier gives 0 when no
     * resource of that name and type exists.
     */
    @Override
    public int getIdentifier(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
