/*
 * Shows the coupon usage explanation as a web page in a WebView, with a visible back button that
 * closes the screen and page-level analytics while the screen is in the foreground.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

/**
 *
 * 优惠券使用说明
 *
 **/
public class CouponsThatActivity extends  BaseActivity implements View.OnClickListener {
    private ImageButton goBack;
    private TextView head_title;
    private WebView webView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    private void initView() {
        goBack = (ImageButton) findViewById(R.id.goBack);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText("优惠券说明");
        webView = (WebView) findViewById(R.id.webView);
        // All page content comes from the server; the key and type query values are sent
        // unchanged.
        webView.loadUrl("https://www.service.example/SFJ_M/protocol/coupons?key=1&type=2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so together they
        // bracket the time this page is visible.
        MobclickAgent.onPageStart("优惠券使用说明");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("优惠券使用说明");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
        }
    }
}
