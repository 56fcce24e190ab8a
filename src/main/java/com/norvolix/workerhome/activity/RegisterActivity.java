/*
 * Drives phone-number sign-up: the user enters a phone number, an invitation code, an SMS code and
 * a password twice. Asking for an SMS code first checks the invitation code with the server, and
 * the code is sent only if that check passes. A successful send starts a one-second Timer. Its
 * ticks are posted to the Handler, which counts the button label down and clears codeSent after 60
 * seconds. Registering needs codeSent and the local checks to pass. The server reply is parsed
 * into a LoginBean, and on success the stored preferences are replaced with the new member's data
 * and MainActivity opens.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.MyApplication;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.LoginBean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.utils.Validator;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneNum, invitationCode, password, passwordSecond,verificationCode;
    private Button getVerificationCode,register,getInvitationCode;
    private CheckBox checkPwEye,checkAgree;
    /**
     * Seconds left on the resend label. countdown() resets it to 60, and each Handler tick lowers
     * it by one, so it ends at -1.
     */
    private int countdownTime = 60;
    /** 验证码已发送且未过60秒；输入的验证码由服务器校验 */
    private boolean codeSent;
    private Button btnServicePhone;
    private Button btnProtocol;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        setBaseTitle("注册");
        setBackEnable(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("注册");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until the first successful SMS send, hence the check. Cancelling stops
        // the ticks that would otherwise keep posting to the handler after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initView() {
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        invitationCode = (EditText) findViewById(R.id.invitationCode);
        password = (EditText) findViewById(R.id.password);
        passwordSecond = (EditText) findViewById(R.id.passwordSecond);
        verificationCode = (EditText) findViewById(R.id.verificationCode);
        register = (Button) findViewById(R.id.register);
        getVerificationCode = (Button) findViewById(R.id.getVerificationCode);
        getInvitationCode= (Button)findViewById(R.id.getInvitationCode);
        btnServicePhone = (Button) findViewById(R.id.btnServicePhone);
        btnProtocol = (Button) findViewById(R.id.btnProtocol);
        checkPwEye = (CheckBox) findViewById(R.id.checkPwEye);
        checkAgree= (CheckBox)findViewById(R.id.checkAgree);

        register.setOnClickListener(this);
        getVerificationCode.setOnClickListener(this);
        btnServicePhone.setOnClickListener(this);
        getInvitationCode.setOnClickListener(this);
        btnProtocol.setOnClickListener(this);
        // Only the first password field switches between plain and hidden text; passwordSecond
        // keeps its layout setting.
        checkPwEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register:
                // Any of the five fields without text fails here. Whitespace counts as filled,
                // because TextUtils.isEmpty checks only the length.
                if (isEmpty(phoneNum, invitationCode, verificationCode, password, passwordSecond)) {
                    showToast("必填项不可为空");
                } else {
                    // The checks run in order (code sent, phone format, length, match), and only
                    // the first failure is shown. The SMS code itself is not compared locally;
                    // this only requires a send to have succeeded within the last 60 seconds.
                    if (codeSent) {
                        if (Validator.validateMobile(phoneNum.getText().toString())) {
                            // Length greater than 5 means at least six characters: "abc123" passes
                            // and "abc12" fails.
                            if (password.getEditableText().toString().length() > 5) {
                                if (password.getEditableText().toString().equals(passwordSecond.getEditableText().toString())) {
                                    register();
                                } else {
                                    showToast("两次输入密码不一致");
                                }
                            } else {
                                showToast("最低6位密码");
                            }
                        } else {
                            showToast("请输入合法手机号");
                        }
                    } else {
                        showToast("验证码错误");
                    }
                }
                break;
            case R.id.getVerificationCode:
                // Requesting a code needs only a valid phone number. The invitation code, even if
                // empty, goes to the server check that gates the SMS.
                if (phoneNum.getEditableText() != null && !TextUtils.isEmpty(phoneNum.getEditableText().toString())) {
                    if (Validator.validateMobile(phoneNum.getText().toString())) {
                        checkInvitationCode();
                    } else {
                        showToast("请输入合法手机号");
                    }
                } else {
                    showToast("手机号不可为空");
                }
                break;
            case R.id.ibPhoneDeleteCross:
                phoneNum.setText("");
                break;
            case R.id.ibInviteDeleteCross:
                invitationCode.setText("");
                break;
            case R.id.btnServicePhone:
            case R.id.getInvitationCode:
                // Both buttons dial the same fixed number. The guard reads only the service-phone
                // button's label, so the invitation button also does nothing when that label is
                // empty.
                if(!TextUtils.isEmpty(btnServicePhone.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:400-000-0000");
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
            case R.id.btnProtocol:
                // Opens the registration agreement in WebviewActivity, which receives the url,
                // title and desc extras.
                Intent intent = new Intent(this,WebviewActivity.class);
                intent.putExtra("url","https://www.app.example/SFJ_M/protocol/regist?key=1&type=2");
                intent.putExtra("title","注册协议");
                intent.putExtra("desc","注册协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the invitation code to the server. Only a "result" of "1" goes on to
     * getVerificationCode(). The other known values show a reason, and an unknown value shows
     * nothing.
     */
    private void checkInvitationCode() {
        //网络请求调用
        RequestParams params=new RequestParams();
        params.addBodyParameter("code",invitationCode.getText().toString());
        HttpRequestService.httpUtils(this,"https://www.app.example/SFJ_M/invitationcode/queryInvitationIsExist",params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // getString throws JSONException when "result" is absent, and the catch only
                    // logs it. The value is compared as text, so a JSON null arrives as the string
                    // "null".
                    String resultstate=jsonObject.getString("result");
                    if(resultstate.equals("1")){//1表示邀请码可用
                        showToast("邀请码可用");
                        getVerificationCode();
                    }else if(resultstate.equals("null")){
                        showToast("邀请码不存在");
                    }else if(resultstate.equals("0")){
                        showToast("邀请码已使用");
                    }else if(resultstate.equals("2")){
                        showToast("邀请码已失效");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                showToast("邀请码验证失败");
            }
        });

    }

    /**
     * Requests the SMS with the phone number and a fixed template id. The progress dialog is
     * closed on both success and failure. Only code 0 starts the countdown and sets codeSent; any
     * other code shows the server's detail text.
     */
    private void getVerificationCode() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phoneNum.getEditableText().toString());
        params.addBodyParameter("templeId", "1243833");
        HttpRequestService.httpUtils(this, "https://www.app.example/SFJ_M/sfjMember/sendMessage", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 0) {
                        countdown();
                        codeSent = true;
                    } else {
                        showToast(object.getString("detail") + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                closeProgressDialog();
            }
        });
    }

    private void register() {
        // The agreement box is checked only here, after all field checks in onClick, so its prompt
        // is the last one a user can see.
        if(!checkAgree.isChecked()){
            showToast("请勾选注册协议");
        }else {
            showProgressDialog();
            RequestParams params=new RequestParams();
            params.addBodyParameter("telephone", phoneNum.getText().toString());
            params.addBodyParameter("password", password.getText().toString());
            params.addBodyParameter("invitationCode", invitationCode.getText().toString());
            params.addBodyParameter("codeContent", verificationCode.getText().toString());
            HttpRequestService.httpUtils(this,"https://www.app.example/SFJ_M/sfjMember/memberRegister",params, new OnRequestDataListener() {
                @Override
                public void onSuccess(String result) {
                    closeProgressDialog();
                    LoginBean loginBean = JSON.parseObject(result, LoginBean.class);
                    if (loginBean.getRetCode()==0) {
                        // Preferences are cleared first so no value from an earlier account
                        // survives. Each member field is then written with its own commit. If
                        // member is null, the store stays empty.
                        SharedPreferences sharedPreferences= getSharedPreferences("workHome",MODE_PRIVATE);
                        showToast("注册成功");
                        sharedPreferences.edit().clear().commit();
                        if (loginBean.getMember()!=null){
                            sharedPreferences.edit().putString("userId",loginBean.getMember().getId()).commit();
                            sharedPreferences.edit().putString("ID",loginBean.getMember().getMemberId()).commit();
                            sharedPreferences.edit().putString("headImage",loginBean.getMember().getMemberPortrait()).commit();
                            sharedPreferences.edit().putString("phone",loginBean.getMember().getMemberTelephone()).commit();
                            sharedPreferences.edit().putString("userType", loginBean.getMember().getMemberType()).commit();
                        }
                        // loginOff() is called on the application before MainActivity starts.
                        // finish() removes this screen, so Back does not return to the filled
                        // form.
                        MyApplication application= (MyApplication) getApplication();
                        application.loginOff();
                        startActivity(new Intent(RegisterActivity.this,MainActivity.class));
                        RegisterActivity.this.finish();
                    }else {
                        showToast(loginBean.getRetDesc());
                    }
                }

                @Override
                public void onFail() {
                    closeProgressDialog();
                }
            });
        }

    }

    Timer timer;
    /**
     * Each call creates a new Timer and resets the count to 60. The send button is disabled, so no
     * second request can start during the countdown. The delay is 0, so the first tick fires at
     * once and shows "重新发送(60s)".
     */
    private void countdown() {
        timer = new Timer();
        countdownTime = 60;
        getVerificationCode.setEnabled(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);

    }

    /**
     * The Handler is created with the activity on the main thread, so the Timer thread changes the
     * UI only by sending messages here. Trace: 61 ticks show 60 down to 0. After the tick that
     * shows 0s, countdownTime becomes -1, so that same tick cancels the timer, restores the label,
     * clears codeSent and re-enables the button, about 60 seconds after the send.
     */
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Post-decrement: the label shows the current value, and then the value is lowered.
            getVerificationCode.setText("重新发送(" + countdownTime-- + "s)");
            if(countdownTime==-1){
                timer.cancel();
                getVerificationCode.setText("重新发送");
                codeSent=false;
                getVerificationCode.setEnabled(true);
            }
        }
    };

    /**
     * Returns true for a null array, a null view or any view with empty text. It returns false
     * only when every view has text.
     */
    private boolean isEmpty(EditText... et) {
        if (null == et) {
            return true;
        }
        for (int i = 0; i < et.length; i++) {
            if (null == et[i] || TextUtils.isEmpty(et[i].getEditableText())) {
                return true;
            }
        }
        return false;
    }
}
