/*
 * First step of changing the bound phone: shows the current number masked, asks the server to text
 * a verification code to it, and on Next hands the typed code to EditPhoneSubmitActivity as the
 * oldCode extra before closing. codeSent is the only state linking the two steps; sendVerify's
 * success callback sets it and the Next handler checks it. A 60-second countdown on the send label
 * runs after each successful send.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import org.json.JSONException;
import org.json.JSONObject;

/****
 *
 *	更换绑定手机：验证当前手机
 *
 *
 ***/
public class EditPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton goBack;
    private TextView head_title;

    private EditText et_input_code;
    private TextView tv_send_verify;
    /**
     * Current number from the launching Intent's userPhone extra; it must be non-null and at least
     * 7 characters for the masking in initView.
     */
    private String userPhone;
    /** 验证码已发送；输入的验证码在提交新手机号时由服务器校验 */
    private boolean codeSent;
    private TextView tvShowPhone;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);
        initView();
    }

    private void initView() {
        userPhone=getIntent().getStringExtra("userPhone");
        goBack = (ImageButton) findViewById(R.id.goBack);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText("更换绑定手机");
        et_input_code=(EditText)findViewById(R.id.et_input_code);
        tv_send_verify=(TextView)findViewById(R.id.tv_send_verify);
        tvShowPhone=(TextView)findViewById(R.id.tvShowPhone);
        tv_send_verify.setOnClickListener(this);

        bt_next=(Button)findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);
        bt_cancel=(Button)findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
        // Hides the middle four digits: for 13812345678, substring(0,3) gives 138 and substring(7)
        // gives 5678, so the label shows 138****5678.
        tvShowPhone.setText(userPhone.substring(0, 3)+"****"+userPhone.substring(7, userPhone.length()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("解绑当前手机");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("解绑当前手机");
        MobclickAgent.onPause(this);
    }

    private Button bt_next, bt_cancel;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.tv_send_verify:
                sendVerify();
                break;
            case R.id.bt_next:
                // The typed code is trimmed but not compared locally; blank input stops here
                // before the codeSent check.
                if(TextUtils.isEmpty(et_input_code.getText().toString().trim())){
                    showToast("验证码不能为空");
                    return;
                }else{
                if(codeSent){
                    Intent intent=new Intent(this,EditPhoneSubmitActivity.class);
                    intent.putExtra("oldCode", et_input_code.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }else{
                    showToast("验证码不正确");
                }
                }
                break;
            case R.id.bt_cancel:
                finish();
                break;
        }
    }
    private void sendVerify() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", userPhone);
        params.addBodyParameter("templeId", "1243929");
        HttpRequestService.httpUtils(EditPhoneActivity.this, "https://www.service.example/SFJ_M/myMember/sendMessage", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsons = new JSONObject(result);
                    // This endpoint reports success as a string code equal to "0"; anything else,
                    // including a failed request whose onFail does nothing, leaves codeSent and
                    // the label unchanged.
                    if (jsons.getString("code").equals("0")) {
                        codeSent = true;
                        showToast("发送成功");
                        // Counts 60000 ms in 1000 ms steps; onTick shows whole seconds by integer
                        // division, e.g. 45500 ms left shows 45秒, and onFinish restores the label.
                        MyCount myCount = new MyCount(60000, 1000);
                        myCount.start();
                    } else {
                        showToast("发送失败,请稍后再试");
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
    /**
     * Inner class so the ticks can update tv_send_verify directly; clicks are turned off from the
     * first tick and back on only in onFinish.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            tv_send_verify.setClickable(true);
            tv_send_verify.setText("获取验证码");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            tv_send_verify.setClickable(false);
            tv_send_verify.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
