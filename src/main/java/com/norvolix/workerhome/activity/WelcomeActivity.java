/*
 * Shows the welcome layout for two seconds, then decides where to send the user. A one-shot Timer
 * fires on a background thread and posts an empty message to the handler, which runs on the main
 * thread. The handler either opens login directly or first asks the server about the stored login
 * id. The reply's member type is saved to the "workHome" preferences. Its return code and member
 * status then choose between the login screen and MainActivity, and every path finishes this
 * activity.
 */
package com.norvolix.workerhome.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.AuthenticationInfoBean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Created while the activity is constructed on the main thread, so this handler is bound to
	 * the main looper and can start activities even though the message is sent from the Timer
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A stored login id equal to the string "1" skips the server check and goes straight
			// to login in the else branch.
			if (!"1".equals(getLoginUserId())) {

				RequestParams params = new RequestParams();
				params.addBodyParameter("id", getLoginUserId());
				HttpRequestService.httpUtils(WelcomeActivity.this, "https://www.app-server.example/app_m/member/isAutonym", params,
						new OnRequestDataListener() {
							@Override
							public void onSuccess(String result) {
								closeProgressDialog();
								AuthenticationInfoBean authenticationInfoBean = JSON.parseObject(result, AuthenticationInfoBean.class);
								SharedPreferences sharedPreferences = getSharedPreferences("workHome", Context.MODE_PRIVATE);
								// Any exception while reading the member type, for example a reply
								// with no member object, sends the user to login and returns
								// before the status checks, which read the same member again.
								try {
									sharedPreferences.edit(). putString("userType",authenticationInfoBean.getMember().getMemberType()).commit();
								} catch (Exception e) {
									Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
									return;
								}

								// Return code 2 goes to login whatever the member status is;
								// otherwise status "2" shows the frozen-account toast and then
								// login, "1" opens MainActivity, and any other status falls back
								// to login.
								if (authenticationInfoBean.getRetCode() == 2) {
									Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
									overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								} else {
									if (authenticationInfoBean.getMember().getMemberStatus().equals("2")) {
										showToast("账户已被冻结");
										Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
										startActivity(intent);
										if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
											overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
										}
										finish();
									} else if (authenticationInfoBean.getMember().getMemberStatus().equals("1")) {
										Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
										startActivity(intent);
										if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
											overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
										}
										finish();
									} else {
										Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}
							}

							@Override
							public void onFail() {
								Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
			} else {
				Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
				startActivity(intent);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				finish();
			}

		};
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// The task cancels its own timer after its single run, so the timer thread does not stay
		// alive after the message is posted.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				timer.cancel();
			}
		}, 2000);
	}
}
