/*
 * Runs the update screen: it sets the update-service endpoint and CDN-skip flag, closes itself
 * when it is only being brought back to the front, and otherwise shows a full-screen layout with a
 * tip label before calling getCDN to fetch update data. checkPermissions asks for whichever of
 * four runtime permissions are not yet granted. Both that path and the permission-result callback
 * end in getCDN, so update fetching continues whether or not the user grants them.
 */
package com.nordevik.cqssydb;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordevik.android.platform.BaseUpdateActivity;
import com.nordevik.android.platform.utils.SDKUtils;
import com.belvano.az.R;

import java.util.LinkedList;
import java.util.List;

public class UpdateActivity extends BaseUpdateActivity {

    /**
     * Passed to requestPermissions, but onRequestPermissionsResult never compares it, so any
     * permission result continues to getCDN.
     */
    int PERMISSIONS_REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both fields are assigned before super.onCreate, so their values are already in place
        // during the base class's own creation step.
        devopsUrl = "https://update-service.example/getUpdate.php";
        isSkipCDN = true;

        super.onCreate(savedInstanceState);

        // 从后台被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=0) {
            // The return skips the layout, label setup and getCDN for an activity that is already
            // finishing.
            finish();
            return;
        }

        setContentView(R.layout.update_layout);

        hideBottomUIMenu();

        // 初始化提示文本
        labTip = findViewById(R.id.labTip);

        labTip.setText(R.string.update_init);

        // 获取升级数据
        getCDN();

    }

    @Override
    public void checkPermissions() {
        // Only permissions that are not yet granted are collected, so a fully granted app sends no
        // request at all.
        List<String> permissionNeeded = new LinkedList<>();

        addPermission(permissionNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissionNeeded, Manifest.permission.CAMERA);
        addPermission(permissionNeeded, Manifest.permission.RECORD_AUDIO);
        addPermission(permissionNeeded, Manifest.permission.READ_PHONE_STATE);

        // With an empty list there is no dialog and no callback, so getCDN has to be called here
        // directly.
        if (!permissionNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionNeeded.toArray(new String[permissionNeeded.size()]), PERMISSIONS_REQUEST_CODE);
        } else {
            // 权限都有了
            getCDN();
        }
    }

    private void addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SDKUtils.LogInfo("权限结果：" + permissions);

        // Runs regardless of grantResults, so a denied permission does not block the update flow.
        getCDN();


    }

    /*
     * 隐藏虚拟按键，并且全屏
     */
    @Override
    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        // IMMERSIVE_STICKY lets the user swipe the bars back briefly without clearing the hidden
        // and fullscreen flags.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
