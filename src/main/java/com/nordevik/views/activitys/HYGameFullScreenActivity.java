/*
 * Full-screen activity that holds an IContainerView and forwards to it the same events
 * ContainerActivity does: resume, key presses, Back, activity results, permission results and
 * destroy. It hides the system bars on create and again on every resume.
 */
package com.nordevik.views.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.nordevik.interfaces.IContainerView;

public class HYGameFullScreenActivity extends FragmentActivity {
    /**
     * Target of every delegated callback below.
     */
    private IContainerView view;

    /**
     * Hides the navigation and status bars with the non-sticky immersive flag; a swipe clears that
     * flag, which is why onResume repeats the call.
     */
    protected void hideBottomUIMenu(){
        //隐藏虚拟按键，并且全屏
        View v = this.getWindow().getDecorView();
        int uiOpt = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        v.setSystemUiVisibility(uiOpt);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("kxd","HYGameFullScreenActivity onCreate");
        hideBottomUIMenu();
        Bundle bundle = this.getIntent().getExtras();
        this.createView(bundle);
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("kxd","HYGameFullScreenActivity onPause");
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("kxd","HYGameFullScreenActivity onStart");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("kxd","HYGameFullScreenActivity onStop");
    }
    @Override
    protected void onResume() {
        Log.d("kxd","HYGameFullScreenActivity onResume");
        hideBottomUIMenu();
        // Full screen is reapplied and the view notified before the framework's onResume.
        this.view.onResume();
        super.onResume();
    }
    private void createView(Bundle bundle) {
        if (this.view == null) {
            bundle.getInt("FUNCTION_CODE");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True from the view lets default key handling run; false skips it and returns false.
        if (view.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // True means the view handled Back and the activity stays open; false runs the default,
        // which finishes it.
        if (view.onBackPressed()){

        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        view.onResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        view.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // View teardown comes before the activity's own.
        view.onDestory();
        super.onDestroy();
    }
}
