/*
 * Full-screen page hosted by ContainerActivity that shows a WebView loaded with the
 * NORDEVIK_AGE_FIT_URL extra from the activity's launching intent. That extra is set by
 * HYGameAgeTipsIcon's tap action. The close button and the back key both finish the activity, and
 * immersive full-screen mode is reapplied on every resume.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.views.activitys.ContainerActivity;

public class HYGameAgeTipsPage implements IContainerView {
	private Button webview_close;
	/**
	 * Static, so every instance shares it and the most recently constructed page wins.
	 * hideBottomUIMenu and getIdentifier both read it.
	 */
	private static ContainerActivity activity;
	private WebView webView;

	public HYGameAgeTipsPage(ContainerActivity activity, Bundle bundle) {
		// Must be assigned before the next line, since getIdentifier resolves resources through
		// this field.
		HYGameAgeTipsPage.activity = activity;
		activity.setContentView(getIdentifier("nordevik_age_tips_view", "layout"));
		hideBottomUIMenu();

		webView = activity.findViewById(getIdentifier("nordevik_age_fit_webview", "id"));
		webview_close = activity.findViewById(getIdentifier("nordevik_age_fit_close", "id"));
		
		HYGameClickTool.bind(webview_close, new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		}, false);	
		// The URL comes from the activity's intent, not from the bundle parameter.
		if (activity.getIntent() != null) {
			String url = activity.getIntent().getStringExtra("NORDEVIK_AGE_FIT_URL");
			webView.loadUrl(url);
		}
	}

	/**
	 * Hides the navigation and status bars and lays content out behind them. onResume calls it
	 * again so full-screen mode returns after the system has shown the bars.
	 */
	protected void hideBottomUIMenu() {
		// 隐藏虚拟按键，并且全屏
		View decorView = activity.getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;
		decorView.setSystemUiVisibility(uiOptions);
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checks the event's own key code rather than the keyCode parameter. It returns false
		// whether or not the activity was finished.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Log.d("kxd", "KEYCODE_BACK");
			activity.finish();
			return false;
		}
		return false;
	}
	
	@Override
	public void onResume() {
		hideBottomUIMenu();
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public int getIdentifier(String name, String type) {
		return activity.getResources().getIdentifier(name, type,
				activity.getPackageName());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}
}
