/*
 * Shows the order-confirmation screen for a shopping cart: it reads an item count, a total price
 * and a serialized FirmOrderBean from the launching intent, then lists each merchant as a group of
 * product rows followed by one extra row for buyer message, coupon and delivery date. The single
 * firmOrderBean is the shared state. Contact results from AddConsigneeActivity, coupon choices
 * from SelectCouponActivity, picked dates and typed messages are all written into it, and the
 * adapter redraws from it. The clear button checks that bean, posts it as JSON, and on success
 * opens the payment web page in WebviewActivity.
 */
package com.norvolix.workerhome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.DatePicker.MyDatePickView;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.CommonCouponBean;
import com.norvolix.workerhome.bean.ConfirmOrderReturnBean;
import com.norvolix.workerhome.bean.Coupon;
import com.norvolix.workerhome.bean.FirmOrderBean;
import com.norvolix.workerhome.bean.FirmOrderBusnessBean;
import com.norvolix.workerhome.bean.FirmOrderCouponBean;
import com.norvolix.workerhome.bean.LocationBean;
import com.norvolix.workerhome.bean.ShopCartDetail;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Request codes used with startActivityForResult: 0 for the contact editor, 3 for the coupon
 * picker and 4 for the payment page. onActivityResult also accepts 1 and 2 for reserve-contact and
 * owner results.
 */
public class FirmOrderActivity extends BaseActivity implements OnClickListener {
	private TextView consigneeName, consigneePhone, consigneeDetailAddress;
	private TextView total_num, total_price, reserve_name, reserve_phone,
			owner_name, owner_phone;
	private ExpandableListView expandableListView;
	private ShoppingCartAdapter shoppingCartAdapter;
	private FirmOrderBean firmOrderBean;
	/**
	 * Reused buffer, cleared and refilled with the current merchant's coupon ids each time the
	 * coupon picker is opened.
	 */
	private ArrayList<String> couponSelectIds = new ArrayList<String>();
	private RelativeLayout ll_add_consignee, rl_add_consignee;
	private LinearLayout ll_add_reserve_consignee, ll_add_owner_information;
	/**
	 * Always two decimals, e.g. 12.5 is shown as "12.50" and 0 as "0.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private Button clear;
	/**
	 * Region choices returned by the contact editor, kept so that reopening the editor prefills
	 * them; null until the first result arrives.
	 */
	private LocationBean provinceBean, cityBean, areaBean;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firm_order);
		setBaseTitle("确认订单");
		setBackEnable(true);
		initView();
		// initView must run first, because initData writes into the views it looks up.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause so the analytics
		// page sessions pair up.
		MobclickAgent.onPageStart("确认订单");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("确认订单");
		MobclickAgent.onPause(this);
	}
	private void initView() {
		clear=(Button) findViewById(R.id.clear);
		rl_add_consignee = (RelativeLayout) findViewById(R.id.rl_add_consignee);
		ll_add_consignee = (RelativeLayout) findViewById(R.id.ll_add_consignee);
		ll_add_reserve_consignee = (LinearLayout) findViewById(R.id.ll_add_reserve_consignee);
		ll_add_owner_information = (LinearLayout) findViewById(R.id.ll_add_owner_information);
		total_num = (TextView) findViewById(R.id.total_num);
		total_price = (TextView) findViewById(R.id.total_price);
		reserve_name = (TextView) findViewById(R.id.reserve_name);
		reserve_phone = (TextView) findViewById(R.id.reserve_phone);
		owner_name = (TextView) findViewById(R.id.owner_name);
		owner_phone = (TextView) findViewById(R.id.owner_phone);
		consigneeName = (TextView) findViewById(R.id.consigneeName);
		consigneePhone = (TextView) findViewById(R.id.consigneePhone);
		consigneeDetailAddress = (TextView) findViewById(R.id.consigneeDetailAddress);
		expandableListView = (ExpandableListView) findViewById(R.id.expandListView);
		clear.setOnClickListener(this);
		rl_add_consignee.setOnClickListener(this);
		ll_add_consignee.setOnClickListener(this);
		ll_add_reserve_consignee.setOnClickListener(this);
		ll_add_owner_information.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra falls back to 0, so the screen shows "0" and "￥0.00".
		total_num.setText(intent.getIntExtra("num", 0) + "");
		total_price.setText("￥"
				+ decimalFormat.format(intent.getDoubleExtra("price", 0)));
		// Every later step dereferences firmOrderBean, so the caller must supply the "data" extra.
		firmOrderBean = (FirmOrderBean) intent.getSerializableExtra("data");
		shoppingCartAdapter = new ShoppingCartAdapter();
		expandableListView.setAdapter(shoppingCartAdapter);
		// 展开所有ExpandableListview
		for (int i = 0; i < expandableListView.getCount(); i++) {
			// Expands the groups so product rows and the trailing order row show without a tap.
			expandableListView.expandGroup(i);
		}
	}

	@Override
	public void onClick(View v) {
		// The four contact rows fall through to one branch, so one editor screen handles
		// consignee, reserve contact and owner, always prefilled with the current bean values.
		switch (v.getId()) {
		case R.id.ll_add_consignee:
		case R.id.rl_add_consignee:
			// 添加收货人地址
		case R.id.ll_add_reserve_consignee:
			// 添加备用收货人
		case R.id.ll_add_owner_information:
			// 添加业主信息
			Intent intent = new Intent(FirmOrderActivity.this,
					AddConsigneeActivity.class);
			intent.putExtra("type", 0);
			// These region beans are still null if the editor has not returned a result yet.
			intent.putExtra("shengFen", provinceBean);
			intent.putExtra("chengShi", cityBean);
			intent.putExtra("diQu", areaBean);
			intent.putExtra("consigneeID", firmOrderBean.getConsigneeID());
			intent.putExtra("consigneeName", firmOrderBean.getConsigneeName());
			intent.putExtra("consigneePhoneText",
					firmOrderBean.getConsigneePhoneText());
			intent.putExtra("consigneeDetailAddress",
					firmOrderBean.getConsigneeDetailAddress());
			intent.putExtra("reserveName", firmOrderBean.getReserveName());
			intent.putExtra("reversePhone", firmOrderBean.getReservePhoneText());
			intent.putExtra("ownerName", firmOrderBean.getOwnerName());
			intent.putExtra("ownerPhone", firmOrderBean.getOwnerPhoneText());
			// Request code 0 routes the result to the branch that refreshes all three contact
			// sections at once.
			startActivityForResult(intent, 0);
			break;
		case R.id.clear:
			clear();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks and submits the order. Province, city, area, consignee name and phone, and owner name
	 * and phone must all be non-empty (TextUtils.isEmpty treats null as empty). The reserve
	 * contact is optional.
	 */
	private void clear() {
		RequestParams params = new RequestParams();
		if (TextUtils.isEmpty(firmOrderBean.getChengShi())
				|| TextUtils.isEmpty(firmOrderBean.getShengFen())
				|| TextUtils.isEmpty(firmOrderBean.getDiQu())
				|| TextUtils.isEmpty(firmOrderBean.getConsigneeName())
				|| TextUtils.isEmpty(firmOrderBean.getConsigneePhoneText())
				|| TextUtils.isEmpty(firmOrderBean.getOwnerPhoneText())
				|| TextUtils.isEmpty(firmOrderBean.getOwnerName())) {
			showToast("收货人信息和业主信息不可为空");
			return;
		}
		// Every merchant group needs a delivery date, which is set only through selectDate. The
		// first group without one stops the submit with a toast.
		List<FirmOrderBusnessBean> result = firmOrderBean.getResult();
		for (int i = 0; i < result.size(); i++) {
			if (TextUtils.isEmpty(result.get(i).getExpectSendTime())) {
				showToast("配送时间不可为空");
				return;
			}
		}
		// The whole bean is serialized, so coupon lists, buyer messages and delivery dates written
		// by the adapter and dialogs all travel in paramStr.
		params.addBodyParameter("paramStr", JSON.toJSONString(firmOrderBean));
		params.addBodyParameter("uid",getLoginUserId());
		// The progress dialog is closed in both onSuccess and onFail.
		showProgressDialog();
		HttpRequestService.httpUtils(this,
				"https://www.shop.example/SFJ_M/cart/confirmShopCart", params,
				new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						ConfirmOrderReturnBean resultBean = JSON.parseObject(
								result, ConfirmOrderReturnBean.class);
						// A result of 1 means the order was placed and -1 means a stock shortage.
						// Anything else, including a response that parses to null, shows the busy
						// message.
						if (resultBean != null && resultBean.getResult() == 1) {
							// 下单成功，跳转到付款页面
							Intent intent = new Intent(FirmOrderActivity.this,
									WebviewActivity.class);
							// The payment page query is built from the login user id, key and
							// member type plus the order numbers and price fields returned by the
							// server.
							intent.putExtra("url", "https://www.shop.example/SFJ_M/"
									+ "order/gotoPay?key=1&type=2&uid="
									+ getLoginUserId() + "&key=" + getKey()
									+ "&totalPrice=" + resultBean.getTotalPrice()
									+ "&payOrderNum=" + resultBean.getPayOrderNum()
									+ "&orderNumber="
									+ resultBean.getOrderNumber() + "&memberType="
									+ getMemberType() + "&yHPrice="
									+ resultBean.getyHPrice() + "&zKPrice="
									+ resultBean.getzKPrice() + "&bTPrice="
									+ resultBean.getbTPrice());
							intent.putExtra("title", "结算付款");
							intent.putExtra("desc", "结算付款");
							startActivityForResult(intent,4);
							finish();
						} else if (resultBean != null && resultBean.getResult() == -1) {
							// 订单中有库存不足的，下单失败
							showToast("该订单中有商品库存不足，下单失败!");
						} else {
							// 系统繁忙
							showToast("系统繁忙，稍后再试...");
						}
					}

					@Override
					public void onFail() {
						// Failure only closes the dialog; no message is shown from here.
						closeProgressDialog();
					}
				});
	}

	/**
	 * 返回指定日期的后一天
	 * @param dateStr 格式为 yy-MM-dd 的日期
	 * @return 格式为 yyyy-MM-dd 的后一天日期
	 */
	public static  String getSpecifiedDayAfter(String dateStr){
		// Parses with a two-digit year, moves one day forward and formats with a four-digit year.
		Calendar c = Calendar.getInstance();
		Date date=null;
		try {
		date = new SimpleDateFormat("yy-MM-dd").parse(dateStr);
		} catch (ParseException e) {
		e.printStackTrace();
		}
		c.setTime(date);
		int day=c.get(Calendar.DATE);
		// Calendar is lenient by default, so day + 1 past month end rolls over, e.g. the 31st of a
		// 31-day month becomes the 1st of the next month.
		c.set(Calendar.DATE,day+1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		}

	/**
	 * Shows the shared picker in a bottom-anchored dialog. On confirm it stores the chosen date in
	 * merchant group position, which is what clear() later checks, and shows it on the tapped
	 * button.
	 */
	public void selectDate(final View view, final int position) {

		// The picker is built once and reused by every later dialog through the datePickView
		// field.
		if (datePickView == null) {
			datePickView = new MyDatePickView(this);
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dateAlertDialog = builder.create();
		// The custom content is set on the window after show(), so the dialog's own layout does
		// not replace it.
		dateAlertDialog.show();
		Window window = dateAlertDialog.getWindow();
		Calendar cd = Calendar.getInstance();
		// The earliest selectable date is tomorrow and the latest is one year from today.
		cd.add(Calendar.DATE, 1);
		Calendar maxCalendar = Calendar.getInstance();
		maxCalendar.add(Calendar.YEAR, 1);
		window.setContentView(datePickView.getDatePick(cd, maxCalendar));
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		datePickView.addOnComplete(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateAlertDialog.dismiss();
				firmOrderBean.getResult().get(position)
						.setExpectSendTime(datePickView.getDate());
				((Button) view).setText(datePickView.getDate());
			}
		});
	}

	/**
	 * Created lazily by selectDate and kept for the life of the activity.
	 */
	MyDatePickView datePickView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Results are applied only when data is non-null, so a cancelled editor leaves earlier
			// values in place.
			if (data != null) {
				provinceBean = (LocationBean) data.getSerializableExtra("shengFen");
				cityBean = (LocationBean) data.getSerializableExtra("chengShi");
				areaBean = (LocationBean) data.getSerializableExtra("diQu");
				String consigneeNameText = data.getStringExtra("consigneeName");
				String consigneePhoneText = data.getStringExtra("consigneePhoneText");
				String consigneeDetailAddressText = data.getStringExtra("consigneeDetailAddress");
				// Null extras become "", so the views and bean hold empty strings; clear() still
				// rejects them as missing.
				if(consigneeNameText==null)consigneeNameText="";
				if(consigneePhoneText==null)consigneePhoneText="";
				if(consigneeDetailAddressText==null)consigneeDetailAddressText="";
				consigneeName.setText(consigneeNameText);
				consigneePhone.setText(consigneePhoneText);
				// The visible address is the province, city and area names and the detail text
				// joined by spaces, while the bean stores the region ids.
				consigneeDetailAddress
						.setText(provinceBean.getName()
								+ " "
								+ cityBean.getName()
								+ " "
								+ areaBean.getName() + " "+consigneeDetailAddressText);
				firmOrderBean.setShengFen(provinceBean.getId());
				firmOrderBean.setChengShi(cityBean.getId());
				firmOrderBean.setDiQu(areaBean.getId());
				firmOrderBean.setConsigneeID(data.getStringExtra("consigneeID"));
				firmOrderBean.setConsigneeName(consigneeNameText);
				firmOrderBean.setConsigneePhoneText(consigneePhoneText);
				firmOrderBean.setConsigneeDetailAddress(consigneeDetailAddressText);
				// After the first result the empty placeholder row is hidden and the filled
				// consignee row is shown.
				rl_add_consignee.setVisibility(View.GONE);
				ll_add_consignee.setVisibility(View.VISIBLE);
				// A request 0 result also carries the reserve and owner fields, so both sections
				// refresh from the same intent.
				addReserveConsignee(data);

				ownerInformation(data);
			}
			break;
		case 1:
			// 添加备用收货人
			if (data != null) {
				addReserveConsignee(data);
			}
			break;
		case 2:
			// 业主信息
			if (data != null) {
				ownerInformation(data);
			}
			break;
		case 3:
			if (data != null) {
				// The coupon result is matched to a merchant by mid. That merchant's list is
				// cleared first, then the checked coupons from every category are added. For
				// example, two categories with one checked coupon each give a list of 2, and the
				// button shows the first coupon's title.
				FirmOrderCouponBean bean = (FirmOrderCouponBean) data
						.getSerializableExtra("coupons");
				String mid = data.getStringExtra("mid");
				List<FirmOrderBusnessBean> result = firmOrderBean.getResult();
				for (FirmOrderBusnessBean f : result) {
					if(f.getMid().equals(mid)){
					f.getCouponList().clear();
					// With no coupon result the merchant keeps an empty list, and the loop goes on
					// to the refresh after it.
					if(bean==null||bean.getResult()==null){
						continue;//没有可用优惠券
					}
						for (CommonCouponBean c : bean.getResult()) {
							for (Coupon coupon : c.getCouponList()) {
								// 必须是选中的优惠券
								if (coupon.isChecked()) {
									f.getCouponList().add(coupon);
								}
							}
						}
						shoppingCartAdapter.notifyDataSetChanged();
						// Stops at the first merchant whose mid matches.
						return;
					}
				}
			}
			shoppingCartAdapter.notifyDataSetChanged();
			break;
		case 4:
			// Result code 4 from the payment page passes result 2 back to this screen's caller and
			// closes it.
			if(resultCode==4){
				setResult(2);
				finish();
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}




	/**
	 * Copies owner name and phone into the bean and views. Unlike the consignee fields, nulls are
	 * stored as they are, and clear() rejects them as empty.
	 */
	private void ownerInformation(Intent data) {
		// 业主信息
		String ownerName = data.getStringExtra("ownerName");
		String ownerPhone = data.getStringExtra("ownerPhone");
		firmOrderBean.setOwnerName(ownerName);
		firmOrderBean.setOwnerPhoneText(ownerPhone);
		owner_name.setText(ownerName);
		owner_phone.setText(ownerPhone);
		ll_add_owner_information.setVisibility(View.VISIBLE);
	}

	/**
	 * The reserve placeholder row is hidden once either the name or the phone is non-empty; if
	 * both are empty it stays visible.
	 */
	private void addReserveConsignee(Intent data) {
		String name = data.getStringExtra("reverseName");
		String phone = data.getStringExtra("reversePhone");
		firmOrderBean.setReserveName(name);
		firmOrderBean.setReservePhoneText(phone);
		reserve_name.setText(name);
		reserve_phone.setText(phone);
		if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(phone)) {
			ll_add_reserve_consignee.setVisibility(View.GONE);
		}
	}

	/**
	 * Groups are the merchants in firmOrderBean.getResult(). Each group shows its detail rows plus
	 * one trailing row for message, coupon and date.
	 */
	public class ShoppingCartAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Returns 0 while the bean or its result list is absent, so an empty list is drawn
			// instead of failing.
			return firmOrderBean != null && firmOrderBean.getResult() != null ? firmOrderBean
					.getResult().size()
					: 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The + 1 adds the trailing row. For example, 3 products give 4 children, and the
			// fourth arrives with isLastChild true.
			return firmOrderBean.getResult().size() > groupPosition
					&& firmOrderBean.getResult().get(groupPosition) != null
					&& firmOrderBean.getResult().get(groupPosition)
							.getDetailList() != null ? firmOrderBean
					.getResult().get(groupPosition).getDetailList().size() + 1
					: 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Views read the bean directly by position, so no group or child object is returned.
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		class GroupHolder {
			TextView shopName, self_support;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = View.inflate(FirmOrderActivity.this,
						R.layout.firm_order_group, null);
				holder.shopName = (TextView) convertView
						.findViewById(R.id.shopping_name);
				holder.self_support = (TextView) convertView
						.findViewById(R.id.self_support);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.shopName.setText(firmOrderBean.getResult()
					.get(groupPosition).getMarchantName());
			// The badge shows only when shop type is "0". Writing the literal first means a null
			// type simply hides the badge.
			if ("0".equals(firmOrderBean.getResult().get(groupPosition)
					.getShopType())) {
				// 自营
				holder.self_support.setVisibility(View.VISIBLE);
			} else {
				holder.self_support.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ChildHolder {
			TextView goodsName, goods_numbers, goods_property, fake_price,
					price;
			ImageView goods_image;
			View bottom_line;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final FirmOrderBusnessBean firmOrderBusnessBean = firmOrderBean
					.getResult().get(groupPosition);
			View view = null;
			// The trailing row is inflated fresh on every call and never recycled, so its
			// listeners and text always belong to this group.
			if (isLastChild) {
				view =  View.inflate(FirmOrderActivity.this ,R.layout.layout_business_reserve_information, null);
				// 买家留言和优惠券选择
				Button couponList = (Button) view.findViewById(R.id.couponList);
				EditText buyerMsg = (EditText) view.findViewById(R.id.buyerMsg);
				Button distribution_time = (Button) view
						.findViewById(R.id.distribution_time);
				couponList.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(FirmOrderActivity.this,
								SelectCouponActivity.class);
						intent.putExtra("mid", firmOrderBusnessBean.getMid());
						ArrayList<String> ids = new ArrayList<String>();
						// The sum of promoted price times quantity over the group. For example, 2
						// × 15.00 plus 1 × 20.00 gives 50.00, which is sent under the key
						// "codition".
						double condition = 0;
						for (ShopCartDetail detail : firmOrderBusnessBean
								.getDetailList()) {
							ids.add(detail.getBrandId());
							condition += detail.getPromoteSale()
									* detail.getNum();
						}
						FirmOrderBusnessBean firmOrderBusnessBean = firmOrderBean
								.getResult().get(groupPosition);
						intent.putExtra("brandIds", JSONObject
								.toJSONString(firmOrderBusnessBean
										.getDetailList()));
						intent.putExtra("codition", condition);
						// Passes the coupons already chosen for this merchant so the picker can
						// show them as selected.
						couponSelectIds.clear();
						for (Coupon c : firmOrderBusnessBean
								.getCouponList()) {
							couponSelectIds.add(c.getId());
						}
						intent.putStringArrayListExtra("coupon",
								couponSelectIds);
						startActivityForResult(intent, 3);
					}
				});
				// Only the first chosen coupon's title is shown on the button.
				if (firmOrderBusnessBean.getCouponList().size() > 0) {
					couponList.setText(firmOrderBusnessBean.getCouponList()
							.get(0).getTitle());
				} else {
					couponList.setText("选择优惠券");
				}
				// Each edit is saved into the bean, so the message survives row rebuilds and is
				// sent by clear().
				buyerMsg.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s != null)
							firmOrderBean.getResult().get(groupPosition)
									.setBuyerMsg(s.toString());
					}
				});
				distribution_time.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectDate(v, groupPosition);
					}
				});
				// Restoring the saved text after the watcher is attached writes the same value
				// back into the bean.
				buyerMsg.setText(firmOrderBusnessBean.getBuyerMsg());
				if (!TextUtils.isEmpty(firmOrderBean.getResult()
						.get(groupPosition).getExpectSendTime())) {
					distribution_time.setText(firmOrderBusnessBean
							.getExpectSendTime());
				}
			} else {
				final ShopCartDetail shopCartDetail = firmOrderBusnessBean
						.getDetailList().get(childPosition);
				ChildHolder holder = null;
				// The tag check stops a trailing-row view, which carries no ChildHolder tag, from
				// being reused as a product row.
				if (convertView == null
						|| !(convertView.getTag() instanceof ChildHolder)) {
					holder = new ChildHolder();
					convertView = View.inflate(FirmOrderActivity.this,
							R.layout.firm_order_child, null);
					holder.goodsName = (TextView) convertView
							.findViewById(R.id.goodsName);
					holder.goods_numbers = (TextView) convertView
							.findViewById(R.id.goods_numbers);
					holder.goods_property = (TextView) convertView
							.findViewById(R.id.goods_property);
					holder.goods_image = (ImageView) convertView
							.findViewById(R.id.goods_image);
					holder.fake_price = (TextView) convertView
							.findViewById(R.id.fake_price);
					holder.price = (TextView) convertView
							.findViewById(R.id.price);
					// 设置中划线
					holder.fake_price.setPaintFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					convertView.setTag(holder);
					view = convertView;
				} else {
					view = convertView;
					holder = (ChildHolder) view.getTag();
				}
				holder.goods_numbers.setText("x" + shopCartDetail.getNum());
				holder.fake_price.setText("￥"
						+ decimalFormat.format(shopCartDetail
								.getOriginalPrice()));
				holder.price.setText("￥"
						+ decimalFormat
								.format(shopCartDetail.getPromoteSale()));
				holder.goodsName.setText(shopCartDetail.getProductName());
				holder.goods_property.setText(shopCartDetail.getSpecification()
						+ " " + shopCartDetail.getColor() + " "
						+ shopCartDetail.getAttr_sl_value());
				// The image path from the bean is relative and is prefixed with the site host.
				loadImageNoRound("https://www.shop.example"
						+ shopCartDetail.getProductImgUrl(), holder.goods_image);
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; all interaction goes through the buttons and text field in
			// the trailing row.
			return false;
		}
	}
}
