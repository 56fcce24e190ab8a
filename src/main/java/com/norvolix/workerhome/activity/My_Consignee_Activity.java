/*
 * Lists the user's delivery addresses and links to the add-address screen. The adapter shares
 * addressList by reference, so each reload clears and refills that same list and then notifies the
 * adapter. Loading happens in onResume, which covers the first display and every return from
 * adding or editing an address. The intent's type extra, 0 by default, is passed to the adapter
 * unchanged.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.adapter.My_Consignee_Adapter;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.AddressBean;
import com.norvolix.workerhome.constants.UrlConstants;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址管理；type 为 -1 时（从填写收货人打开）点选一个地址返回
 */
public class My_Consignee_Activity extends BaseActivity implements View.OnClickListener {

	private ListView lv_listview;
	private TextView tv_add_address;
	private My_Consignee_Adapter adapter;
	private List<AddressBean> addressList = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_consignee);
		setBaseTitle("收货地址");
		setBackEnable(true);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		// addressList is handed over as the live list; assigning a new list to the field would
		// leave the adapter showing the old one.
		adapter = new My_Consignee_Adapter(this, addressList, getIntent().getIntExtra("type", 0));
		lv_listview.setAdapter(adapter);
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);
		tv_add_address.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收货地址");
		MobclickAgent.onResume(this);
		//新增、修改、删除后回来时刷新
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收货地址");
		MobclickAgent.onPause(this);
	}

	private void initData() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", getLoginUserId());
		HttpRequestService.httpUtils(this, UrlConstants.Url_Address_List, params, new OnRequestDataListener() {
			@Override
			public void onSuccess(String result) {
				closeProgressDialog();
				try {
					addressList.clear();
					// The response is parsed twice: org.json pulls the result field out as text,
					// and fastjson then maps that text to AddressBean objects.
					addressList.addAll(JSON.parseArray(new JSONObject(result).getString("result"), AddressBean.class));
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail() {
				// On failure the list keeps whatever it showed before.
				closeProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add_address:
				// No result is awaited; the refresh in onResume picks up the new address.
				startActivity(new Intent(this, Add_Address_Activity.class));
				break;
		}
	}
}
