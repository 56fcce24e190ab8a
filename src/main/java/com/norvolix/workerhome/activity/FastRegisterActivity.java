/*
 * Phone-number and SMS-code login screen. The code button runs getCode, which checks the number,
 * posts it to the send-code endpoint and, on success, starts a 60-second countdown that locks the
 * button. The login button checks that both fields are non-empty and posts the phone, the code and
 * fixed extra values to the validate endpoint. On retCode 0 it replaces the stored preferences
 * with the returned member fields and opens MainActivity in a fresh task. The timer field is
 * shared between countDown and onDestroy, which cancels it.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

public class FastRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneTextView, codeTextView;
    private Button loginBtn;
    private Button getVerificationCodeButton;
    /**
     * Set only by countDown after a successful send; onDestroy cancels and clears it so ticks stop
     * updating the button after the screen is gone.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastregister);
        initView();
    }

    /**
     * Must run after setContentView, because findViewById looks the ids up in that layout; both
     * buttons send their clicks to onClick.
     */
    private void initView() {
        getVerificationCodeButton = (Button) findViewById(R.id.getVerificationCodes);
        getVerificationCodeButton.setOnClickListener(this);
        phoneTextView = (TextView) findViewById(R.id.phoneNum);
        codeTextView = (TextView) findViewById(R.id.verCode);
        loginBtn = (Button) findViewById(R.id.login);
        loginBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given to onPageStart matches the one given to onPageEnd in onPause, so
        // each visit is recorded as a start/end pair.
        MobclickAgent.onPageStart("快速注册");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("快速注册");
        MobclickAgent.onPause(this);

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; any other id falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.getVerificationCodes:
                //获取验证码。
                getCode();
                break;
            case R.id.login:
                // Only emptiness is checked here; unlike getCode, the login path does not run
                // Validator on the number.
                if (TextUtils.isEmpty(phoneTextView.getText().toString())) {
                    showToast("手机号不能为空!");
                } else if (TextUtils.isEmpty(codeTextView.getText().toString())) {
                    showToast("验证码不能为空!");
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("phone", phoneTextView.getText().toString());
                    params.addBodyParameter("codeContent", codeTextView.getText().toString());
                    // source, type and an empty recommendCode are sent as the same fixed values on
                    // every login.
                    params.addBodyParameter("source", "2");
                    params.addBodyParameter("recommendCode", "");
                    params.addBodyParameter("type", "0");
                    HttpRequestService.httpUtils(this, "https://www.app-service.example/SFJ_M/sfjMember/validateCode", params, new OnRequestDataListener() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                int retCode = object.getInt("retCode");
                                String retDesc = object.getString("retDesc");
                                // Any non-zero retCode counts as failure, and the server's retDesc
                                // is shown unchanged.
                                if (retCode != 0) {
                                    showToast(retDesc);
                                } else {
                                    showToast("登录成功！");
                                    SharedPreferences sharedPreferences = getSharedPreferences("workHome", MODE_PRIVATE);
                                    // Clears every key in the workHome preferences first, so
                                    // nothing from a previous account remains; the puts below then
                                    // write the new session.
                                    sharedPreferences.edit().clear().commit();
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Each getString throws JSONException if its field is missing,
                                    // which jumps to the catch below, leaving the keys already
                                    // written in place and MainActivity not started.
                                    editor.putString("userId", object.getString("userId")).commit();
                                    editor.putString("userType", object.getString("memberType")).commit();
                                    editor.putString("phone", object.getString("memberTelephone")).commit();
                                    editor.putString("ID", object.getString("memberId")).commit();
                                    editor.putString("headImage", object.getString("memberPortrait")).commit();
                                    Intent intent = new Intent(FastRegisterActivity.this, MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK removes this activity and
                                    // everything under it, so pressing back from MainActivity does
                                    // not return here.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }

                break;
            default:
                break;
        }

    }

    private void getCode() {
        // An empty field gets its own message; a non-empty number must pass
        // Validator.validateMobile before any request is sent.
        if (phoneTextView.getText().toString().length() == 0) {
            showToast("请输入手机号");
        } else if (Validator.validateMobile(phoneTextView.getText().toString())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", phoneTextView.getText().toString());
            HttpRequestService.httpUtils(this, "https://www.app-service.example/SFJ_M/sfjMember/sendMemberCode", params, new OnRequestDataListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int retCode = object.getInt("retCode");
                        // Only a retCode of 0 starts the countdown; a failed send leaves the
                        // button enabled so the user can retry at once.
                        if (retCode == 0) {
                            showToast("验证码发送成功！");
                            countDown();
                        } else {
                            showToast("验证码发送失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            showToast("请输入合法的手机号");
        }
    }

    private void countDown() {
        // Runs 60000 ms in total with a tick every 1000 ms. Each tick disables the button and
        // shows the remaining whole seconds: millisUntilFinished 42300 gives 42300/1000 = 42, so
        // the label reads 重新发送42s.
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                getVerificationCodeButton.setEnabled(false);
                getVerificationCodeButton.setText("重新发送" + millisUntilFinished / 1000 + "s");
                getVerificationCodeButton.setBackgroundColor(Color.parseColor("#cccccb"));
                getVerificationCodeButton.setTextColor(Color.parseColor("#000000"));
            }

            // Restores the enabled state, the original label and the original colours once the 60
            // seconds are over.
            public void onFinish() {
                getVerificationCodeButton.setEnabled(true);
                getVerificationCodeButton.setText("获取验证码");
                getVerificationCodeButton.setBackgroundColor(Color.parseColor("#cf000d"));
                getVerificationCodeButton.setTextColor(Color.parseColor("#ffffff"));
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending ticks; an exception thrown while cancelling is swallowed so
        // destruction still completes.
        try {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {

        }
    }
}
