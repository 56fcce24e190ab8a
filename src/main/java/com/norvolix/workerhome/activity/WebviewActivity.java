/*
 * Generic web page screen driven by three intent extras: title for the bar, url to load with
 * JavaScript enabled, and desc as the analytics page name. desc is kept in a field because
 * onResume and onPause report it as the paired page start and end.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

/**
 * 网页：显示标题，加载url
 */
public class WebviewActivity extends BaseActivity {
    private String desc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setBackEnable(true);
        setBaseTitle(getIntent().getStringExtra("title"));
        desc = getIntent().getStringExtra("desc");
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links would open outside this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(desc);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(desc);
        MobclickAgent.onPause(this);
    }
}
