/*
 * ContainerActivity page that shows a titled web document. The URL and title come from the bundle
 * under SJXY_URL and SJXY_TITLE, and the close button finishes the activity. The WebView runs
 * JavaScript and allows multiple windows, and onBackPressed and onKeyDown both return true.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.views.activitys.ContainerActivity;

/**
 * 用户协议
 */
public class HYGameAgreementView implements IContainerView {
	private Button nordevik_agreement_bt_close;
	private WebView nordevik_agreement_webView;
	private ContainerActivity activity;

	public HYGameAgreementView(final ContainerActivity activity, final Bundle bundle) {
		this.activity = activity;
		activity.setContentView(getIdentifier("nordevik_agreement_view", "layout"));
		// The ids are spelled "argeement" and must match the layout's resource names exactly.
		nordevik_agreement_bt_close = activity.findViewById(getIdentifier("nordevik_argeement_close", "id"));
		HYGameClickTool.bind(nordevik_agreement_bt_close, new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		}, false);
		nordevik_agreement_webView = activity.findViewById(getIdentifier("nordevik_argeement_webview", "id"));
		nordevik_agreement_webView.getSettings().setJavaScriptEnabled(true);
		nordevik_agreement_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		nordevik_agreement_webView.getSettings().setSupportMultipleWindows(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		nordevik_agreement_webView.setWebViewClient(new WebViewClient());
		nordevik_agreement_webView.setWebChromeClient(new WebChromeClient());
		// Requires a non-null bundle. Unlike HYGameAgeTipsPage, this page reads its URL from the
		// bundle, not from the intent.
		String url = bundle.getString("SJXY_URL");
		String title = bundle.getString("SJXY_TITLE");
		Log.d("kxd", "SJXY_URL = " + url);
		TextView nordevik_argeement_title = activity.findViewById(getIdentifier("nordevik_argeement_title", "id"));
		nordevik_argeement_title.setText(title);
		// A missing URL leaves the WebView blank while the title is still set.
		if (url != null) {
			nordevik_agreement_webView.loadUrl(url);
		}
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onDestory() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void onResume() {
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
