/*
 * Shows system messages as a list that can be pulled in both directions. Pulling down resets to
 * page 1, clears the list and reloads it. Pulling up moves to the next page only while it does not
 * pass totalPage from the last response. initData requests ten messages per page and appends them
 * to the list the adapter shares. A failed request moves currentPage back, so the same page is
 * requested again next time.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.adapter.SystemMessageAdapter;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.SystemMessageBean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton goBack;
	private PullToRefreshListView pullToRefreshListView;
	private List<SystemMessageBean> systemMessageList;// 系统消息
	private SystemMessageAdapter adapter;
	/**
	 * Stays 0 until the first successful response, so pulling up before then never sends a
	 * request.
	 */
	private int totalPage;
	/**
	 * The last page requested, counted from 1.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("系统消息");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统消息");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		systemMessageList = new ArrayList<SystemMessageBean>();
		goBack = (ImageButton) findViewById(R.id.goBack);
		goBack.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter shares systemMessageList; the list is only changed in place and never
		// reassigned, so notifyDataSetChanged is enough to refresh it.
		adapter = new SystemMessageAdapter(this, systemMessageList);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						if (systemMessageList != null) {
							systemMessageList.clear();
						}
						// Notifies before the request so the cleared list shows at once.
						adapter.notifyDataSetChanged();
						initData(currentPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With totalPage 3 and currentPage 3, the page becomes 4, which is greater
						// than 3, so it goes back to 3 and the refresh indicator is closed after
						// 500 ms.
						currentPage++;
						if (currentPage <= totalPage) {
							initData(currentPage);
						} else {
							currentPage--;
							pullToRefreshListView
									.postDelayed(new Runnable() {

										@Override
										public void run() {
											pullToRefreshListView
													.onRefreshComplete();
										}
									}, 500);
						}
					}
				});
		// The first load asks for page 1, matching the starting value of currentPage.
		initData(1);
	}

	/**
	 * 加载数据
	 * 
	 * @param currentPage
	 */
	private void initData(final int currentPage) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("jid", getLoginUserId());
		params.addBodyParameter("key", "1");
		params.addBodyParameter("type", "2");
		params.addBodyParameter("pageIndex", currentPage + "");
		// Each page holds ten messages.
		params.addBodyParameter("showCount", "10");
		HttpRequestService.httpUtils(this, "https://www.service.example/SFJ_M/sysMsg/querySysMsgList", params,
				new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						pullToRefreshListView.onRefreshComplete();
						try {
							JSONObject jsons = new JSONObject(result);
							// A "code" of "0" means success; totalPage arrives as a string and is
							// parsed on every page.
							if ("0".equals(jsons.getString("code"))) {
								totalPage = Integer.parseInt(jsons
										.getString("totalPage"));
								// Results are appended, not replaced; only a pull-down clears the
								// list.
								systemMessageList.addAll(JSON.parseArray(jsons
										.getString("result"),
										SystemMessageBean.class));
								adapter.notifyDataSetChanged();
							} else {
								showToast("获取失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						closeProgressDialog();
						pullToRefreshListView.onRefreshComplete();
						// Rolls back one page: a failed page 4 leaves the field at 3, so the next
						// pull-up asks for 4 again, and a failed page 1 leaves 0, so the next
						// pull-up asks for 1.
						SystemMessageActivity.this.currentPage = currentPage - 1;
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the goBack button is registered with this listener; it finishes the screen.
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;

		default:
			break;
		}
	}
}
