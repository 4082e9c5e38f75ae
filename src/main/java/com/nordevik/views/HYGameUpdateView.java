/*
 * Shows an update prompt whose title, message and address all come from the launching bundle. The
 * submit button passes the address to the system as a view intent, and a missing address makes the
 * button do nothing.
 */
package com.nordevik.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.views.activitys.ContainerActivity;

public class HYGameUpdateView implements IContainerView {

    private ContainerActivity activity;
    /**
     * Each of these is null when its bundle key is missing; only update_url is checked before use.
     */
    private String update_url, title, content;

    public HYGameUpdateView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        this.activity.setContentView(getIdentifier("nordevik_update", "layout"));
        title = bundle.getString("title");
        content = bundle.getString("content");
        update_url = bundle.getString("update_url");

        Log.d("kxd", "title = " + title + ", content = " + content + ", update_url = " + update_url);

        TextView nordevik_update_title = activity.findViewById(getIdentifier("nordevik_update_title", "id"));
        nordevik_update_title.setText(title);

        TextView nordevik_update_content = activity.findViewById(getIdentifier("nordevik_update_content", "id"));
        nordevik_update_content.setText(content);


        Button nordevik_update_submit_bt = activity.findViewById(getIdentifier("nordevik_update_submit_bt", "id"));

        // The click starts the view intent without finishing the activity, so this prompt stays
        // underneath.
        HYGameClickTool.bind(nordevik_update_submit_bt, new Runnable() {
            @Override
            public void run() {
                if (update_url != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(update_url);
                    intent.setData(content_url);
                    activity.startActivity(intent);
                }
            }
        }, false);
    }

    /**
     * Returns true for every key, back included, so each key is reported as handled; onBackPressed
     * below also returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        return true;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent intent) {
        Log.d("kxd", "HYGameUpdateView onResult");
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
        return true;
    }

    @Override
    public int getIdentifier(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
