/*
 * Login screen: the login button checks the phone and password fields, posts them to the login
 * endpoint and, on a success code, saves the returned member data to the "workHome" preferences
 * before opening the main screen and finishing itself. The other three buttons only navigate; the
 * forgotten-password button hands a URL, a title and an analytics name to the web view activity
 * through intent extras.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.LoginBean;
import com.norvolix.workerhome.constants.UrlConstants;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.forgetPassword).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.fastRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.forgetPassword:
                Intent intent = new Intent(this, WebviewActivity.class);
                // WebviewActivity reads these three extras: url is the page to load, title goes in
                // the bar, and desc becomes the analytics page name.
                intent.putExtra("url", UrlConstants.Url_Forget_Password_H5);
                intent.putExtra("title", "忘记密码");
                intent.putExtra("desc", "忘记密码");
                startActivity(intent);
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.fastRegister:
                startActivity(new Intent(this, FastRegisterActivity.class));
                break;
        }
    }

    private void login() {
        // Each check returns before the progress dialog opens, so an empty field never leaves a
        // dialog showing; the text is not trimmed, so a value made only of spaces passes.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password.getText().toString())) {
            showToast("请输入密码");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("telephone", phoneEdit.getText().toString());
        params.addBodyParameter("password", password.getText().toString());
        HttpRequestService.httpUtils(this, UrlConstants.Url_Login, params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                // Closed first in both callbacks, so the dialog goes away whatever the outcome.
                closeProgressDialog();
                LoginBean loginBean = JSON.parseObject(result, LoginBean.class);
                // A retCode of 0 is the only success path; any other code shows the server's
                // retDesc as a toast and keeps the user on this screen.
                if (loginBean.getRetCode() == 0) {
                    SharedPreferences sharedPreferences = getSharedPreferences("workHome", MODE_PRIVATE);
                    // Each key is written with its own commit, so the five values are stored one
                    // after another rather than in a single batch.
                    sharedPreferences.edit().putString("userId", loginBean.getMember().getId()).commit();
                    sharedPreferences.edit().putString("ID", loginBean.getMember().getMemberId()).commit();
                    sharedPreferences.edit().putString("headImage", loginBean.getMember().getMemberPortrait()).commit();
                    sharedPreferences.edit().putString("phone", loginBean.getMember().getMemberTelephone()).commit();
                    sharedPreferences.edit().putString("userType", loginBean.getMember().getMemberType()).commit();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen from the back stack, so Back from the
                    // main screen does not return here.
                    finish();
                } else {
                    showToast(loginBean.getRetDesc());
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
                showToast("网络异常");
            }
        });
    }
}
