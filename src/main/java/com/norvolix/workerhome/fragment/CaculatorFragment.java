/*
 * Hosts a WebView that opens a calculator page on the app server for the member id kept in the
 * "workHome" preferences, and can switch the same WebView to a prize page. The view and WebView
 * are built once and reused, so the loaded page survives view re-creation. The custom client
 * closes the progress dialog when a page finishes and replaces the host activity with
 * ErrorActivity on a load error. It also keeps links on the calculator's host inside the WebView
 * and hands links to other hosts to an outside app.
 */
package com.norvolix.workerhome.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.activity.ErrorActivity;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.base.BaseFragment;

public class CaculatorFragment extends BaseFragment {

	/**
	 * Cached across onCreateView calls, so initView and the first page load run only once per
	 * fragment instance.
	 */
	private View rootView;
	private WebView webView;
	private String url;

	/**
	 * Set only by loadMyAwardWebView; reload() returns to the calculator page only after the prize
	 * page has been shown.
	 */
	public boolean isReload = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_collect, null);
			initView();
		}
		return rootView;
	}

	/**
	 * With no stored userId the memberId query value is empty and the page is still requested.
	 */
	private void initView() {
		Log.e("initView", "initView");
		String id = getActivity().getSharedPreferences("workHome",
				Context.MODE_PRIVATE).getString("userId", "");
		Log.e("id=", "id=" + id);
		url = "https://www.appserver.example/wapSFJ/calculator/myCalcaltor.do?memberId=" + id + "&type=3";
		webView = (WebView) rootView.findViewById(R.id.webView);
		webView.requestFocus();
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);

		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient(getActivity()));
		webView.setWebChromeClient(new WebChromeClient());
		// Exposes the host activity to page scripts as "Main"; the cast means this fragment must
		// live in a MainActivity, or it throws ClassCastException.
		webView.addJavascriptInterface(((MainActivity) (getActivity())), "Main");
		// The dialog opened here is closed by MyWebViewClient.onPageFinished.
		showProgressDialog();
		loadurl(webView, url);
	}

	public void reload() {
		if (isReload) {
			loadurl(webView, url);
		}
	}

	/**
	 * 我的豪礼url
	 */
	public void loadMyAwardWebView() {
		SharedPreferences userInfo = getActivity().getSharedPreferences(
				"workHome", Context.MODE_PRIVATE);
		String userId = userInfo.getString("userId", "");
		// This local url shadows the field, so the field keeps the calculator address that
		// reload() and isAppServerUrl use.
		String url = "https://www.appserver.example/wapSFJ/prize/lottery.do?memberId=" + userId;
		webView.loadUrl(url);
		isReload = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("计算器");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("计算器");
	}

	public void loadurl(final WebView view, final String url) {

		view.loadUrl(url);
	}

	/**
	 * Compares against the host of the calculator url field, not the current page. Hosts match
	 * case-insensitively, and a target with no host (for example "mailto:x") never matches.
	 */
	private boolean isAppServerUrl(String target) {
		String host = Uri.parse(target).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	// Web视图

	private class MyWebViewClient extends WebViewClient {
		public MyWebViewClient(Context context) {

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			closeProgressDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Intent intent = new Intent(getActivity(), ErrorActivity.class);
			startActivity(intent);
			// Finishing the activity also tears down this fragment, so the user lands on the error
			// screen alone.
			getActivity().finish();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		/**
		 * Always returns true, so the WebView never navigates on its own. Links that start with
		 * "javascript" or "http" are loaded here or handed off, and any other scheme is ignored.
		 * Because the test is startsWith("http"), https links take the same path.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("url---", "url---" + url);
			if (url.startsWith("javascript")) {
				view.loadUrl(url);
			} else if (url.startsWith("http")) {
				if (isAppServerUrl(url)) {
					loadurl(view, url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

	}

}
