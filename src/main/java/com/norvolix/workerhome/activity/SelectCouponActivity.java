/*
 * Lets the user pick coupons for an order and hands the whole coupon list back to the caller.
 * onCreate reads the order's mid, brand ids, price threshold and already chosen coupon ids from
 * the intent; initData posts them to the coupon service, replaces couponsList with the parsed
 * groups, expands every group and re-checks the coupons whose id was chosen before.
 * CouponListAdapter draws only child rows and keeps at most one checked coupon per group by
 * flipping flags on the beans in couponsList. The confirm button, back(View) and the hardware back
 * key all leave through backWithData, so every exit returns a result.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.CommonCouponBean;
import com.norvolix.workerhome.bean.Coupon;
import com.norvolix.workerhome.bean.FirmOrderCouponBean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择优惠券
 */
public class SelectCouponActivity extends BaseActivity {

	// 优惠券集合
	private List<CommonCouponBean> couponsList = new ArrayList<CommonCouponBean>();

	private ExpandableListView coupon_list;
	private CouponListAdapter couponListAdapter;
	private Button btnSure;
	private TextView titleName;
	/**
	 * Sent to the server as the brandId body parameter.
	 */
	private String brandIds;
	/**
	 * Read from the extra spelled "codition" and sent back under that name as text, so 100.0 is
	 * posted as "100.0".
	 */
	private double condition;
	// 已选优惠券id
	private ArrayList<String> selectCoupons;
	/**
	 * Sent with the coupon query and put unchanged into the result intent.
	 */
	private String mid;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_coupon);
		mid = getIntent().getStringExtra("mid");
		brandIds = getIntent().getStringExtra("brandIds");
		condition = getIntent().getDoubleExtra("codition", 0);
		selectCoupons = getIntent().getStringArrayListExtra("coupon");
		setBackEnable(true);
		setBaseTitle("选择优惠券");
		// initView must run first, because the request callback started by initData uses
		// coupon_list.
		initView();
		initData();
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择优惠券");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择优惠券");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		coupon_list = (ExpandableListView) findViewById(R.id.coupon_list);
		titleName = (TextView) findViewById(R.id.titleName);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backWithData();
			}
		});
	}

	@Override
	public void back(View view) {
		backWithData();
	}

	/**
	 * Returns every group with its checked flags rather than only the chosen coupons, so the
	 * caller has to read isChecked on each coupon; the result code 0 has the same value as
	 * Activity.RESULT_CANCELED.
	 */
	private void backWithData() {
		FirmOrderCouponBean fCoupon = new FirmOrderCouponBean();
		Intent i = new Intent();
		fCoupon.setResult(couponsList);
		i.putExtra("coupons", fCoupon);
		i.putExtra("mid", mid);
		setResult(0, i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over so that leaving with the back key still delivers the list; returning
		// true stops the default handling from finishing without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", getLoginUserId());
		params.addBodyParameter("mid", mid);
		params.addBodyParameter("brandId", brandIds);
		params.addBodyParameter("codition", condition + "");
		showProgressDialog();
		// If the request fails or returns an empty result, the list stays empty and backWithData
		// returns no coupons.
		couponsList.clear();
		HttpRequestService.httpUtils(this, "https://www.service.example/SFJ_M/coupon/queryUseCouponListForShop", params,
				new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						if (!TextUtils.isEmpty(result)) {
							try {
								String data = new JSONObject(result)
										.getString("result");
								if (!TextUtils.isEmpty(data)) {
									// Replaces the reference instead of filling the old list; the
									// adapter reads the couponsList field on every call, so it
									// sees the new list.
									couponsList = JSON
											.parseArray(data,
													CommonCouponBean.class);
									couponListAdapter = new CouponListAdapter();
									coupon_list.setAdapter(couponListAdapter);
									// Group headers are empty layouts, so the coupons are only
									// visible once every group is expanded.
									for (int i = 0; i < couponListAdapter.getGroupCount(); i++) {
										coupon_list.expandGroup(i);
									}
									// 标记之前已选中的优惠券
									for (int j = 0; j < couponsList.size(); j++) {
										for (int k = 0; k < couponsList.get(j)
												.getCouponList().size(); k++) {
											if (selectCoupons
													.contains(couponsList
															.get(j)
															.getCouponList()
															.get(k).getId())) {
												couponsList.get(j)
														.getCouponList().get(k)
														.setChecked(true);
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFail() {
						closeProgressDialog();
					}
				});
	}

	/**
	 * Posts the coupon id for the logged-in user; a "result" of 1 greys out and disables the given
	 * button, and any other number shows a failure toast and leaves the button unchanged.
	 */
	private void receiveCoupon(String cid, final Button button) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", getLoginUserId()));
		params.add(new BasicNameValuePair("id", cid));
		showProgressDialog();
		HttpRequestService.httpUtils(this, "https://www.service.example/SFJ_M/coupon/updateCouponNumber", params,
				new OnRequestDataListener() {
					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						if (!TextUtils.isEmpty(result)) {
							try {
								int rs = new JSONObject(result).getInt("result");
								if (rs == 1) {
									showToast("领取成功");
									button.setEnabled(false);
									button.setTextColor(Color.rgb(183, 183,
											183));
									button.setBackgroundResource(R.drawable.shape_get_coupon_unenable_bg);
								} else {
									showToast("领取失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFail() {
						closeProgressDialog();
					}
				});
	}

	public class CouponListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return couponsList != null ? couponsList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Checks the bounds first, so a position beyond the current list yields zero children
			// instead of an index error.
			if (couponsList.size() > groupPosition
					&& couponsList.get(groupPosition) != null) {
				return couponsList.get(groupPosition).getCouponList().size();
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Returns the position itself instead of a bean; nothing in this class reads group or
			// child objects.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates a fresh empty header each time and ignores convertView, so groups take no
			// visible space.
			return View.inflate(SelectCouponActivity.this, R.layout.layout_empty, null);
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Rows are recycled through ViewHolder, so every field set below must be set on each
			// bind.
			final Coupon coupon = couponsList.get(groupPosition)
					.getCouponList().get(childPosition);
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = View.inflate(SelectCouponActivity.this,
						R.layout.item_coupon_firm_order, null);
				mHolder.condition = (TextView) convertView
						.findViewById(R.id.condition);
				mHolder.receiveButton = (CheckBox) convertView
						.findViewById(R.id.receiveButton);
				mHolder.parValue = (TextView) convertView
						.findViewById(R.id.parValue);
				mHolder.tvHuodong = (TextView) convertView
						.findViewById(R.id.tvHuodong);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Type 0 is an amount off, shown as "满100减" with "￥ 10"; type 1 is a discount, shown
			// as the bare par value with "满100打折".
			if (coupon.getType() == 0) {
				mHolder.condition.setText("满" + coupon.getCodition() + "减");
				mHolder.parValue.setText("￥ " + coupon.getParValue());
			} else if (coupon.getType() == 1) {
				mHolder.parValue.setText(coupon.getParValue() + "");
				mHolder.condition.setText("满" + coupon.getCodition() + "打折");
			}
			mHolder.tvHuodong.setText(coupon.getTitle());
			// The listener is set again on each bind because it captures this row's coupon and
			// group position.
			mHolder.receiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 同一组内只能选中一张
					if (!coupon.isChecked()) {
						for (Coupon c : couponsList.get(groupPosition)
								.getCouponList()) {
							c.setChecked(coupon.isChecked());
						}
					}
					coupon.setChecked(!coupon.isChecked());
					couponListAdapter.notifyDataSetChanged();
				}
			});
			// Runs after the listener is attached; only an OnClickListener is set, so setChecked
			// here never triggers the toggle logic.
			mHolder.receiveButton.setChecked(coupon.isChecked());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable, so choosing a coupon only happens through the CheckBox
			// click.
			return false;
		}

		class ViewHolder {
			TextView condition;
			CheckBox receiveButton;
			TextView parValue;
			TextView tvHuodong;
		}
	}
}
