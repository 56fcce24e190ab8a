/*
 * Menu for linking the user's account either to companies or to project managers. The member type
 * decides which group of rows is shown: "1" shows the manager rows, and any other value, null
 * included, shows the company rows. A row click picks a title and a server URL that ends in
 * "userId=", appends the login user id, and opens WebviewActivity with url, title and desc extras.
 * onResume and onPause bracket analytics page timing under one shared label.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

/**
 * 绑定企业
 */
public class ActivityMyBinding extends BaseActivity implements View.OnClickListener {

	/**
	 * Container for the company rows, shown when the member type is not "1".
	 */
	private LinearLayout ll_bind_company;//融入企业
	private RelativeLayout rl_bind_new_company;//新增企业
	private RelativeLayout rl_binded_company;//已绑定企业
	/**
	 * Container for the manager rows, shown only when the member type is "1".
	 */
	private LinearLayout ll_bind_manager;//已关联项目经理
	private RelativeLayout rl_add_manager;//新增项目经理
	private RelativeLayout rl_approval_list;//审批列表
	private RelativeLayout rl_binded_manager;//已绑定项目经理
	private String memberType;//会员类型
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_binding);
		// initView must run before the visibility branch below because it fills the layout fields
		// that the branch uses.
		initView();
		memberType = getMemberType();
		setBackEnable(true);
		// "1".equals(...) is used rather than memberType.equals("1"), so a null type falls into
		// the company branch without throwing.
		if("1".equals(memberType)){//项目经理
			setBaseTitle("绑定项目经理");
			ll_bind_company.setVisibility(View.GONE);
			ll_bind_manager.setVisibility(View.VISIBLE);
		}else{//企业
			setBaseTitle("绑定企业");
			ll_bind_company.setVisibility(View.VISIBLE);
			ll_bind_manager.setVisibility(View.GONE);
		}

	}

	private void initView() {
		ll_bind_manager = (LinearLayout) findViewById(R.id.ll_bind_manager);
		ll_bind_company = (LinearLayout) findViewById(R.id.ll_bind_company);
		rl_bind_new_company = (RelativeLayout) findViewById(R.id.rl_bind_new_company);
		rl_binded_company = (RelativeLayout) findViewById(R.id.rl_binded_company);
		rl_add_manager = (RelativeLayout) findViewById(R.id.rl_add_manager);
		rl_approval_list = (RelativeLayout) findViewById(R.id.rl_approval_list);
		rl_binded_manager = (RelativeLayout) findViewById(R.id.rl_binded_manager);
		rl_bind_new_company.setOnClickListener(this);
		rl_binded_company.setOnClickListener(this);
		rl_add_manager.setOnClickListener(this);
		rl_approval_list.setOnClickListener(this);
		rl_binded_manager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String url = null;
		String title=null;
		// Only the five rows registered in initView reach this method, and each case below sets
		// both url and title.
		switch (v.getId()){
			case R.id.rl_bind_new_company://绑定新企业
				title="绑定新企业";
				// Every URL ends in "userId=", so appending the id completes the query. For
				// example ".../manage/gotoAddManager?type=2&userId=" plus id "42" gives
				// "...userId=42".
				url = "https://www.service-host.example/SFJ_M" + "/manage/gotoAddCompany?type=2&userId=";
				break;
			case R.id.rl_binded_company://已绑定企业
				title = "已绑定企业";
				url = "https://www.service-host.example/SFJ_M" + "/manage/gotoProjectModel?type=2&status=2&userId=";
				break;
			case R.id.rl_add_manager://绑定新项目经理
				title="绑定新项目经理";
				url = "https://www.service-host.example/SFJ_M" + "/manage/gotoAddManager?type=2&userId=";
				break;
			case R.id.rl_approval_list://审批列表
				title ="审批列表";
				url = "https://www.service-host.example/SFJ_M" + "/manage/gotoCompanyModel?type=2&status=1&userId=";
				break;
			case R.id.rl_binded_manager://已绑定项目经理
				title ="已绑定项目经理";
				// This is the same path as the approval list above. Only status differs: 2 here
				// and 1 there.
				url = "https://www.service-host.example/SFJ_M" + "/manage/gotoCompanyModel?type=2&status=2&userId=";
				break;
		}
			intent = new Intent(ActivityMyBinding.this,WebviewActivity.class);
			intent.putExtra("url", url+getLoginUserId());
			intent.putExtra("title",title);
			// desc receives the same text as title.
			intent.putExtra("desc",title);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("绑定企业和经理页面"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("绑定企业和经理页面");
		MobclickAgent.onPause(this);
	}
}
