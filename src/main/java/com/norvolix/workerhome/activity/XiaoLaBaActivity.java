/*
 * Displays one announcement in a WebView, taken from the launching intent either as an HTML
 * fragment or as a web address. The view is set up once in onCreate, and links followed inside it
 * stay in the same WebView. The back key walks the WebView history before it closes the screen.
 * Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

public class XiaoLaBaActivity extends BaseActivity {
	private WebView mWebView;
	private String trumpetContent;
	private String trumpetUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaolaba);

		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("小喇叭详情页面"); // 统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so the two calls pair up for this
		// screen.
		MobclickAgent.onPageEnd("小喇叭详情页面");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.web_xiaolaba);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持页面js交互
		webSettings.setBuiltInZoomControls(true); // 支持缩放功能
		webSettings.setUseWideViewPort(true); // 自适应手机屏幕
		webSettings.setLoadWithOverviewMode(true);// 自适应手机屏幕
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setUseWideViewPort(true);// 扩大比例的缩放
		showProgressDialog();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				closeProgressDialog();
			}

		});// 当WebView需要重定向的时候,调用shouldOverrideUrlLoading
																			// 回调这个函数来告知主程序是否需要重新定向

		trumpetContent = getIntent().getStringExtra("trumpetContent");
		trumpetUrl = getIntent().getStringExtra("trumpetUrl");

		// Inline content wins when both extras are set. It is wrapped in a minimal html and body
		// document with the server as base address, so relative links and images resolve against
		// it, and the dialog is closed at once here.
		if (!TextUtils.isEmpty(trumpetContent)) {
			String html = "<html><body>"
					+ trumpetContent + "</body></html>";
			mWebView.loadDataWithBaseURL("https://www.app-server.example", html,
					"text/html", "utf-8", null);
			closeProgressDialog();
		} else if (!TextUtils.isEmpty(trumpetUrl)) {
			if (!trumpetUrl.startsWith("http://") && !trumpetUrl.startsWith("https://")) {
				trumpetUrl = "https://" + trumpetUrl;
			}
			mWebView.loadUrl(trumpetUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it steps back in the WebView history while there is one, and
		// finishes the activity only from the first page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();// 返回前一个页面
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
