/*
 * Settings screen: it shows the installed version name, opens the about page in WebviewActivity,
 * logs off, and checks for updates. Log off clears the "workHome" preferences, calls loginOff on
 * the application and starts LoginActivity. Update checking fetches version info, compares its
 * versionCode with the installed one, and offers a dialog whose update button starts
 * DownloadFilesTask with a number progress bar.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.MyApplication;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.VersionInfor;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.DownloadFilesTask;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.view.CustomVersionDialog;
import com.norvolix.workerhome.view.NumberProgressBar;
import com.norvolix.workerhome.view.ProgressDialog;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Filled in onCreate; its versionName is shown on screen and its versionCode is the base for
	 * the update comparison.
	 */
	private PackageInfo info;
	private NumberProgressBar numberProgressBar;
	private RelativeLayout rl_about;
	private RelativeLayout rl_check_version;
	private TextView tvVersionName;
	private RelativeLayout rl_log_off;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setBaseTitle("设置");
		setBackEnable(true);
		try {
			// The GET_CONFIGURATIONS flag does not affect versionName or versionCode; PackageInfo
			// always carries those two fields.
			info = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
		rl_log_off = (RelativeLayout)findViewById(R.id.rl_log_off);
		tvVersionName = (TextView) findViewById(R.id.tvVersionName);
		tvVersionName.setText(info.versionName);
		rl_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, WebviewActivity.class);
				intent.putExtra("url", "https://www.service.example/SFJ_M/sys/gotoAboutUs");
				intent.putExtra("title", "关于");
				intent.putExtra("desc", "关于");
				startActivity(intent);
			}
		});
		rl_log_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences userCache = getSharedPreferences("workHome",MODE_PRIVATE);
				// commit writes synchronously, so the preferences are empty before loginOff runs
				// and the login screen starts.
				userCache.edit().clear().commit();
				((MyApplication)getApplication()).loginOff();
				// This activity is not finished here, so it stays below LoginActivity on the back
				// stack.
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}
		});
		rl_check_version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkVersion();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置");
		MobclickAgent.onPause(this);
	}

	private void checkVersion() {
		RequestParams params = new RequestParams();
		showProgressDialog();
		HttpRequestService.httpUtils(this,
				"https://www.service.example/SFJ_M/version/queryVersionInfo", params, new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						// The whole response body is parsed as VersionInfor; it is not nested
						// under a "result" field.
						final VersionInfor versionInfor = JSON.parseObject(
								result, VersionInfor.class);
						// A server versionCode of 12 against an installed 11 opens the dialog; an
						// equal or lower code, or a null parse, shows the up-to-date toast.
						if (versionInfor != null
								&& versionInfor.getVersionCode() > info.versionCode) {
							final CustomVersionDialog dialog = new CustomVersionDialog(
									SettingActivity.this);
							dialog.showWindow("已有新版本"
									+ versionInfor.getVersionName());
							dialog.setLeftOnClickListener("更新",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismissWindow();
											// The APK URL from the server is a path, which is
											// appended to the host.
											downLoadFile("https://www.service.example"
													+ versionInfor.getApkUrl());
										}
									});
							dialog.setRightOnClickListener("下次再说",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismissWindow();
										}
									});
						} else {
							showToast("当前已是最新版本");
						}
					}

					@Override
					public void onFail() {
						closeProgressDialog();
					}
				});
	}

	/**
	 * ProgressDialog.show returns the bar it displays; the bar is reset to 0, and the task
	 * receives both the dialog and the bar so it can report progress.
	 */
	private void downLoadFile(String url) {
		ProgressDialog progressDialog = new ProgressDialog(SettingActivity.this);
		numberProgressBar = progressDialog.show();
		numberProgressBar.setProgress(0);
		new DownloadFilesTask(SettingActivity.this, progressDialog,
				numberProgressBar).execute(url);
	}
}
