/*
 * Shows the lottery web page for the user id stored in the "workHome" preferences, and lets that
 * page's script call this activity as "Main". The page calls showShare to open the share dialog.
 * It only works while the current page is on the same host as the lottery address. After a share
 * completes, the member id is posted to the server and the lottery page is reloaded. The host of
 * the latest page is recorded by the WebViewClient and read by the script-called method.
 */
package com.norvolix.workerhome.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.HashMap;

/**
 *  抽奖界面
 */
public class MyAwardActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Lottery page address, built once in initView; reloads and the host check both read it.
     */
    private String url;
    /**
     * Written on the UI thread in onPageStarted and read by showShare on the thread WebView uses
     * for script calls, so volatile makes the latest host visible there.
     */
    private volatile String pageHost;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaward);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的抽奖");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的抽奖");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.wb_myAward);
        WebSettings webSettings = mWebView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // The dialog stays up until onPageFinished, which runs after every load, including link
        // navigations and reloads.
        showProgressDialog();
        mWebView.requestFocus();
        // Page script reaches this activity as window.Main; only methods marked
        // @JavascriptInterface, here showShare, can be called from it.
        mWebView.addJavascriptInterface(this,"Main");
        mWebView.setWebViewClient(new WebViewClient(){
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
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A null address leaves pageHost null, which makes isLotteryHost return false
                // until a real page starts.
                pageHost = url == null ? null : Uri.parse(url).getHost();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeProgressDialog();
            }
        });
        SharedPreferences sp=getSharedPreferences("workHome", MODE_PRIVATE);
        // With no stored id this is the empty string, and the page is requested with an empty
        // memberId value.
        String userId=sp.getString("userId","");
        url="https://www.service-host.example/wap/prize/lottery.do?memberId="+userId;
        mWebView.loadUrl(url);
    }

    /**
     * 重新加载抽奖页面
     */
    private void loadMyAwardWebView(){
        mWebView.loadUrl(url);
    }

    /**
     * 当前页面是否属于抽奖页面所在的站点
     */
    private boolean isLotteryHost() {
        // Reads the volatile field once so the null check and the comparison use the same value.
        String host = pageHost;
        String lotteryHost = url == null ? null : Uri.parse(url).getHost();
        return host != null && lotteryHost != null && host.equalsIgnoreCase(lotteryHost);
    }

    /**
     * 用来实现分享功能
     * @param title 分享标题
     * @param desc 分享描述
     * @param url 分享链接
     * @param imgUrl 分享图片
     */
    @JavascriptInterface
    public void showShare(String title,String desc,String url,String imgUrl){
        // Script on a page from any other host gets no share dialog and no server call.
        if (!isLotteryHost()) {
            return;
        }
        Log.e("url","url="+url);
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // text是分享文本
        oks.setText(desc);
        // This is the parameter from the page script, not the lottery page field it shadows.
        oks.setUrl(url);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imgUrl);
        // Only a completed share does anything; error and cancel are ignored.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                SharedPreferences sp=getSharedPreferences("workHome", MODE_PRIVATE);
                String id=sp.getString("userId","");
                String url="https://www.service-host.example/wap/intationcode/changeLottCount1.do";
                RequestParams params=new RequestParams();
                params.addBodyParameter("memberId",id);
                // Posts the member id; on success the lottery page is reloaded so it shows the
                // server's new state; on failure a short toast is shown.
                HttpRequestService.httpUtils(MyAwardActivity.this, url, params, new OnRequestDataListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", "response=" + response);
                        loadMyAwardWebView();
                    }
                    @Override
                    public void onFail() {
                        Toast.makeText(getApplicationContext(),"分享失败",Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        oks.show(this);
    }
}
