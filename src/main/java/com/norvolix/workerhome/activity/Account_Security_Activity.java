/*
 * Shows the account security page in a WebView and passes the login user id as a query parameter.
 * Every link the page opens is loaded back into the same WebView instead of leaving the app. Any
 * load error opens ErrorActivity and closes this screen. onResume and onPause bracket analytics
 * page timing.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

public class Account_Security_Activity extends BaseActivity {

	private WebView wv_my_ticket;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		initView();
	}

	private void initView() {
		// JavaScript must be on for the page's own scripts and for the javascript: URLs that
		// shouldOverrideUrlLoading reloads.
		wv_my_ticket = (WebView) findViewById(R.id.wv_my_ticket);
		WebSettings webSettings = wv_my_ticket.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		wv_my_ticket.setWebViewClient(new MyWebViewClient());
		loadurl(wv_my_ticket, "https://www.service-host.example/SFJ_M" + "/sfjMember/gotoAccountSecurityFirst?key=1&type=2&id=" + getLoginUserId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same label so the two calls pair up as one page visit.
		MobclickAgent.onPageStart("账户安全"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("账户安全");
		MobclickAgent.onPause(this);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// finish() removes this activity from the back stack, so leaving the error screen does
			// not return to the failed page.
			Intent intent = new Intent(Account_Security_Activity.this, ErrorActivity.class);
			startActivity(intent);
			finish();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL means the WebView never navigates on its own.
			// javascript: and http/https URLs are loaded here, and any other scheme, such as tel:,
			// is not loaded at all.
			if (url.startsWith("javascript")) {
				view.loadUrl(url);
			} else if (url.startsWith("http")) {
				loadurl(view, url);
			}
			return true;
		}
	}

	public void loadurl(final WebView view, final String url) {
		// runOnUiThread runs the load at once when already on the UI thread and otherwise posts it
		// there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.loadUrl(url);// 执行任务
			}
		});
	}

}
