/*
 * Binds a new phone number to the logged-in member in two server steps. Tapping the send-code text
 * checks the typed number and posts it to sendMessage. A success reply sets codeSent and starts a
 * 60-second countdown that blocks further taps on that control. Submit needs the number field to
 * still match the number captured at send time and needs codeSent to be true. It then posts the
 * new number, the user id, the old-phone code from the intent and the typed code to updatePhone,
 * and only a "1" result closes the screen.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.norvolix.workerhome.utils.VerificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码
 */
public class EditPhoneSubmitActivity extends BaseActivity implements View.OnClickListener {
	/** 新手机号 */
	private EditText et_new_phonenum;
	/** 验证码 */
	private EditText et_verify_code;
	/** 获取验证码 */
	private TextView tv_send_verify_code;
	/** 确定 */
	private Button bt_submit;
	/** 取消 */
	private Button bt_cancel;
	/**标题**/
	private TextView head_title;
	/** 返回 */
	private ImageButton goBack;

	/** 验证码已发送到新手机；输入的验证码由服务器校验 */
	private boolean codeSent;
	
	/**
	 * Trimmed number captured on the last send-code tap, before validation. It is null until then,
	 * so submitting before any tap fails the equality check.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_phone_submit);
		initView();
	}

	private void initView() {
		goBack = (ImageButton) findViewById(R.id.goBack);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("绑定新手机");
		
		et_new_phonenum = (EditText) findViewById(R.id.et_new_phonenum);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		tv_send_verify_code = (TextView) findViewById(R.id.tv_send_verify_code);
		tv_send_verify_code.setOnClickListener(this);

		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("绑定新手机");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("绑定新手机");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.bt_cancel:
			finish();
			break;
		case R.id.tv_send_verify_code:
			// An empty field returns with no toast. Any other value, valid or not, is still kept
			// as the number that submit compares against.
			phoneNumber = et_new_phonenum.getText().toString().trim();
			if(TextUtils.isEmpty(phoneNumber)){
				return;
			}else{			
				if (VerificationUtils.isMobile(phoneNumber)) {
					sendVerifyCode();
				}else{
					showToast("请输入合法手机号");
				}
			}
			
			break;
		case R.id.bt_submit:	// 提交
			// 号码须与请求验证码时的号码一致
			if(!et_new_phonenum.getText().toString().trim().equals(phoneNumber)){
				showToast("手机号码不正确");
			}else{
				// codeSent only records that a send request succeeded. An empty code field passes
				// here, and the code's value is left to the server.
				if(!codeSent){
					showToast("验证码不能为空");
				}else{
					submitData();
				}
			}
			break;

		default:
			break;
		}
	}

	
	/** 提交修改 */
	private void submitData() {
		RequestParams params = new RequestParams();
		// Reads the field again instead of phoneNumber; the check in onClick has already made the
		// two equal after trimming.
		params.addBodyParameter("memberTelephone", et_new_phonenum.getText().toString().trim());
		params.addBodyParameter("id", getLoginUserId());
		// 原手机和新手机收到的验证码
		params.addBodyParameter("oldCodeContent", getIntent().getStringExtra("oldCode"));
		params.addBodyParameter("codeContent", et_verify_code.getText().toString().trim());
		HttpRequestService.httpUtils(this, "https://www.service-host.example/SFJ_M/myMember/updatePhone", params, new OnRequestDataListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsons = new JSONObject(result);
					Log.e("haha", "haha" + result);
					Log.e("result", "result=" + jsons.getString("result"));
					// "1" closes the screen, "99" means the number is already bound and "2" means
					// a wrong code. Any other value shows a generic failure, while a missing
					// "result" key throws JSONException, which is caught with no toast.
					if ("1".equals(jsons.getString("result"))) {
						showToast("修改成功");
						finish();
					} else if ("99".equals(jsons.getString("result"))) {
						showToast("该手机号已被绑定，请使用其他手机号码");
					} else if ("2".equals(jsons.getString("result"))) {
						showToast("验证码不正确");
					} else {
						showToast("修改失败,请稍后再试");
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

	/** 获取验证码 */
	private void sendVerifyCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_new_phonenum.getText().toString().trim());
		params.addBodyParameter("templeId", "1258747");

		HttpRequestService.httpUtils(this, "https://www.service-host.example/SFJ_M/myMember/sendMessage", params, new OnRequestDataListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsons = new JSONObject(result);
					// Success is read from "code", but the "99" branch reads "result" through
					// optString, which gives "" when absent and falls through to the generic
					// failure. A missing "code" key throws, so no toast appears.
					if (jsons.getString("code").equals("0")) {
						codeSent = true;
						showToast("发送成功");
						// Runs 60000 ms in steps of 1000 ms, so at 45000 ms left the label reads
						// "45秒".
						MyCount myCount = new MyCount(60*1000, 1000);
						myCount.start();
					} else if ("99".equals(jsons.optString("result"))) {
						showToast("电话号码已绑定其他账号");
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
	 * Inner countdown that drives the send-code control's label and clickability through the
	 * activity's fields.
	 */
	class MyCount extends CountDownTimer {             
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        	// Restores the label and clickability so another code can be requested after the wait.
        	tv_send_verify_code.setClickable(true);
        	tv_send_verify_code.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	// Set on every tick, which keeps the control disabled for the whole countdown. Integer
        	// division truncates, so 59999 ms shows "59秒".
        	tv_send_verify_code.setClickable(false);
        	tv_send_verify_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
