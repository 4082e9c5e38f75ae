/*
 * Hosts one of eighteen screens, chosen by the FUNCTION_CODE extra of the launching intent, and
 * forwards the activity's callbacks to it. onCreate switches to full screen and builds the
 * IContainerView once. From then on, resume, new intent, key, Back, activity result, permission
 * and destroy events are delegated to that object. Its return values decide whether the activity's
 * default behaviour still runs.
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
import com.nordevik.views.HYGameAgeTipsPage;
import com.nordevik.views.HYGameAgreementView;
import com.nordevik.views.HYGameAutoLoginView;
import com.nordevik.views.HYGameCLPnsLoginView;
import com.nordevik.views.HYGameDefaultLoginView;
import com.nordevik.views.HYGameDeviceVerificationView;
import com.nordevik.views.HYGameFindPwdByEmail;
import com.nordevik.views.HYGameFindPwdByPhone;
import com.nordevik.views.HYGameFindPwdByServer;
import com.nordevik.views.HYGameFindPwdMethodsView;
import com.nordevik.views.HYGameFindPwdView;
import com.nordevik.views.HYGameFunctionView;
import com.nordevik.views.HYGamePhoneLoginView;
import com.nordevik.views.HYGameRegisterView;
import com.nordevik.views.HYGameSmrzView;
import com.nordevik.views.HYGameUpdateView;
import com.nordevik.views.HYGameUserCenterView;
import com.nordevik.views.HYGameWechatLoginView;

public class ContainerActivity extends FragmentActivity {
    /**
     * The screen object built in createView; the lifecycle and input callbacks below go through
     * it.
     */
    private IContainerView view;
    /**
     * Hides the bars and lays content behind them with the non-sticky immersive flag; a swipe
     * clears that flag, so onResume applies it again.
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
        Log.d("kxd","ContainerActivity onCreate");
        hideBottomUIMenu();
        // The extras carry FUNCTION_CODE plus whatever the chosen view reads, such as SJXY_URL and
        // SJXY_TITLE for the agreement page.
        Bundle bundle = this.getIntent().getExtras();
        this.createView(bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("kxd","ContainerActivity onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("kxd","ContainerActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("kxd","ContainerActivity onStop");
    }
    @Override
    protected void onResume() {
        Log.d("kxd","ContainerActivity onResume");
        hideBottomUIMenu();
        // Full screen is restored and the view notified before the framework's own onResume runs.
        this.view.onResume();
        super.onResume();
    }

    /**
     * 当启动该activity 的activity flag设置为FLAG_ACTIVITY_SINGLE_TOP 时，
     * 如果打开Activity 时Activity 本身已经在当前Task的栈顶，
     * 则系统会调用Activity 的onNewIntent()方法来通知Activity。
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the current view react to an intent delivered to this existing instance.
        view.onNewIntent(intent);
    }

    private void createView(Bundle bundle) {
        // Builds the view only once. The code picks the view class: for example, 3 gives
        // HYGameAgreementView as opened by the box login links, 1 the default login and 4 the
        // phone login. Each view receives the activity and the whole bundle.
        if (this.view == null) {
            int function = bundle.getInt("FUNCTION_CODE");
            switch(function) {
                case 1:
                    this.view = new HYGameDefaultLoginView(this, bundle);
                    break;
                case 2:
                    this.view = new HYGameRegisterView(this,bundle);
                    break;
                case 3:
                    this.view = new HYGameAgreementView(this,bundle);
                    break;
                case 4:
                    this.view = new HYGamePhoneLoginView(this,bundle);
                    break;
                case 5:
                    this.view = new HYGameFindPwdView(this,bundle);
                    break;
                case 6:
                    this.view = new HYGameUserCenterView(this,bundle);
                    break;
                case 7:
                    this.view = new HYGameFunctionView(this,bundle);
                    break;
                case 8:
                    this.view = new HYGameSmrzView(this,bundle);
                    break;
                case 9:
                    this.view = new HYGameAutoLoginView(this,bundle);
                    break;
                case 10:
                    this.view = new HYGameDeviceVerificationView(this,bundle);
                    break;
                case 11:
                    this.view = new HYGameAgeTipsPage(this,bundle);
                    break;
                case 12:
                    this.view = new HYGameFindPwdMethodsView(this,bundle);
                    break;
                case 13:
                    this.view = new HYGameFindPwdByPhone(this,bundle);
                    break;
                case 14:
                    this.view = new HYGameFindPwdByEmail(this,bundle);
                    break;
                case 15:
                    this.view = new HYGameFindPwdByServer(this,bundle);
                    break;
                case 16:
                    this.view = new HYGameUpdateView(this,bundle);
                    break;
                case 17:
                    this.view = new HYGameWechatLoginView(this,bundle);
                    break;
                case 18:
                    this.view = new HYGameCLPnsLoginView(this,bundle);
                    break;
            }

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true answer from the view lets the default key handling run; false skips it and
        // reports the key as unhandled.
        if (view.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }
    @Override
    public void onBackPressed() {
        // The sense is reversed here: true means the view consumed Back and the activity stays,
        // while false falls through to the default, which finishes the activity.
        if (view.onBackPressed()){

        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to the view after the framework has dispatched them to its fragments.
        view.onResult(requestCode, resultCode, data);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        view.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onDestroy() {
        // The view's teardown runs before the activity's own.
        view.onDestory();
        super.onDestroy();
    }
}
