/*
 * Shows the wallet page in a WebView with JavaScript on, passing the logged-in user id in the
 * query string, and reports the page start and end to the analytics agent as the screen resumes
 * and pauses.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.constants.UrlConstants;

/**
 * 我的钱包：网页
 */
public class MyWallet_Web_Activity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_web);
        setBackEnable(true);
        setBaseTitle("我的钱包");
        WebView webView = (WebView) findViewById(R.id.wallet_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(UrlConstants.url_wallet_web_main + "?key=1&type=2&userId=" + getLoginUserId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的钱包");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的钱包");
        MobclickAgent.onPause(this);
    }
}
