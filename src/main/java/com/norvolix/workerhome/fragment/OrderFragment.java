/*
 * Shows the user's shop orders in a pull-to-refresh list, filtered by a status tab and a pay-type
 * popup, plus three return-related lists: return applications, return orders and phone-sales
 * return orders. Each list has its own backing list, adapter, page counter and total-page count.
 * Each request method posts the user id, a page index and a page size of 10, appends the parsed
 * JSON "result" array to its list and stores "totalPage" so pull-up stops at the last page.
 * onClick switches the visible container, clears the matching list and requests page 0. The inner
 * CommodityAdapter draws each order, picks its buttons from the order status, and runs per-order
 * server actions that drop the row when the server reports success.
 */
package com.norvolix.workerhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.activity.Return_Goods_Activity;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.adapter.Apply_Return_Goods_Adapter;
import com.norvolix.workerhome.adapter.CommodityItemAdapter;
import com.norvolix.workerhome.adapter.PhoneReturnOrderAdapter;
import com.norvolix.workerhome.adapter.ReturnOrderAdapter;
import com.norvolix.workerhome.base.BaseFragment;
import com.norvolix.workerhome.bean.OrderBean;
import com.norvolix.workerhome.bean.Order_Item_Bean;
import com.norvolix.workerhome.bean.ReturnOrderApply;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the status tabs, the return sub-tabs, the title bar and
 * the items of the pay-type popup, all dispatched by view id in onClick.
 */
public class OrderFragment extends BaseFragment implements OnClickListener {
	/** 分页数据 */
	private int currentPage = 0;
	/**
	 * Page count reported by the last main-list response; pull-up only requests another page while
	 * the incremented currentPage is still below this value.
	 */
	private int totalPage = 0;
	private View view;
	private LinearLayout ll_title;
	private TextView tv_all;
	private TextView tv_wait_payment;
	private TextView tv_wait_goods;
	private TextView tv_wait_appraise;
	private TextView tv_return_after;
	/**
	 * Five underline views, one under each status tab; setStatus paints all of them white, then
	 * the click handler paints the chosen tab's underline red.
	 */
	private View status_view1;
	private View status_view2;
	private View status_view3;
	private View status_view4;
	private View status_view5;
	/**
	 * 支付方式 0:全部 2:信用支付 3:公司代付 4:在线支付
	 */
	private int currentPayType = 0;
	/**
	 * Order-status filter sent with every main-list request; the tabs send -1, 0, 2 and 3. Both
	 * this field and currentPayType are overwritten from the "orderStatus" and "payType" fields of
	 * each successful response, so a later pay-type choice keeps the status the server last
	 * echoed.
	 */
	private int currentOrderStatus = -1;
	private TextView tv_my_order;
	/**
	 * Created anew each time the title is tapped; the popup item cases in onClick call dismiss on
	 * it, which works because those items exist only inside a shown popup.
	 */
	private PopupWindow popupWindow;
	private TextView tv_all_select;
	private TextView tv_company;
	private TextView tv_credit;
	private TextView tv_online;
	private CommodityAdapter commodityAdapter;
	/**
	 * The same list object is handed to CommodityAdapter, so clearing or appending here changes
	 * what the adapter shows once notifyDataSetChanged is called.
	 */
	private List<OrderBean> orderList = new ArrayList<OrderBean>();
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Inner (non-static) adapter so its click handlers can reach the fragment's getUserId,
	 * getMemberType, progress dialog, toast and startActivity methods.
	 */
	class CommodityAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Holds the reference passed to the constructor, the fragment's orderList; removals made
		 * here after a server action are therefore seen by the fragment too.
		 */
		private List<OrderBean> orderList;
		private LayoutInflater inflater;
		/**
		 * Scratch value holding the status of the row being bound; it is only read inside
		 * getView's switch.
		 */
		private int orderStatus;

		public CommodityAdapter(Context context, List<OrderBean> beans) {
			mContext = context;
			orderList = beans;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they do not stay with an order once rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// ViewHolder pattern: child views are looked up once when a row is inflated and cached
			// in the row's tag, and recycled rows reuse the holder.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.order_center, null);
				viewHolder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				viewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				viewHolder.lv_commodity_list = (ListView) convertView
						.findViewById(R.id.lv_commodity_list);
				viewHolder.tv_count_commodity = (TextView) convertView
						.findViewById(R.id.tv_count_commodity);
				viewHolder.tv_total = (TextView) convertView
						.findViewById(R.id.tv_total);
				viewHolder.tv_go_pay = (TextView) convertView
						.findViewById(R.id.tv_go_pay);
				viewHolder.tv_cancel_order = (TextView) convertView
						.findViewById(R.id.tv_cancel_order);
				viewHolder.tv_verify_goods = (TextView) convertView
						.findViewById(R.id.tv_verify_goods);
				viewHolder.view_1 = convertView.findViewById(R.id.view_1);
				viewHolder.view_2 = convertView.findViewById(R.id.view_2);
				viewHolder.tv_delete_order = (TextView) convertView
						.findViewById(R.id.tv_delete_order);
				viewHolder.tv_view_details = (TextView) convertView
						.findViewById(R.id.tv_view_details);
				viewHolder.tv_sales_return = (TextView) convertView
						.findViewById(R.id.tv_sales_return);
				viewHolder.tv_once_more = (TextView) convertView
						.findViewById(R.id.tv_once_more);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Listeners are set again on every bind, not only when the row is inflated, so each
			// one captures this bind's position instead of the position the recycled row showed
			// before.
			viewHolder.tv_delete_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteOrder(position);
				}

			});
			viewHolder.tv_go_pay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds the payment-page address from the order's subsidy price, the user id,
					// the order number, the real price, the discount price and the preferential
					// price, and opens it in WebviewActivity with request code 88.
					Intent intent_to_pay = new Intent(getActivity(),
							WebviewActivity.class);
					intent_to_pay
							.putExtra(
									"url",
									"https://api.shop.example/mall/wxorder/gotoMPay?key=1&type=2&yHPrice="
											+ orderList.get(position)
													.getSubsidyPrice() + "&uid="
											+ getUserId() + "&morderNumber="
											+ orderList.get(position)
													.getmOrderNumber()
											+ "&totalPrice="
											+ orderList.get(position)
													.getRealPrice()
											+ "&zKPrice="
											+ orderList.get(position)
													.getDiscountPrice()
											+ "&bTPrice="
											+ orderList.get(position)
													.getPreferentialPrice());
					intent_to_pay.putExtra("title", "去支付");
					intent_to_pay.putExtra("desc", "支付页面");
					startActivityForResult(intent_to_pay, 88);
				}

			});
			viewHolder.tv_view_details.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The order-detail page is opened with the user id, the order number and the
					// member type as query parameters.
					Intent i_order_details = new Intent(mContext,
							WebviewActivity.class);
					i_order_details
							.putExtra(
									"url",
									"https://api.shop.example/mall/mobile/entrance/orderdetail?type=2&key=1&userId="
											+ getUserId()
											+ "&mOrderNumber="
											+ orderList.get(position)
													.getmOrderNumber()
											+ "&memType=" + getMemberType());
					i_order_details.putExtra("title", "订单详情");
					i_order_details.putExtra("desc", "订单详情");
					startActivity(i_order_details);

				}

			});
			viewHolder.tv_once_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addOrderAgain(position);
				}

			});
			viewHolder.tv_verify_goods.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog opened here is closed by verifyGoods' callbacks on both success
					// and failure; the same pairing holds for cancelOrder below.
					showProgressDialog();
					verifyGoods(orderList.get(position).getmOrderNumber(),
							position);

				}
			});
			viewHolder.tv_cancel_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showProgressDialog();
					cancelOrder(orderList.get(position).getmOrderNumber(),
							position);
				}
			});
			// This sets visibility only as a default. The switch below sets tv_sales_return again
			// for every known status, so the button ends up visible only for statuses 3 and 4 with
			// a pay type other than 2. The click listener is attached only in the else branch.
			if (orderList.get(position).getPayType() == 2) {// 信用支付的订单不显示退货
				viewHolder.tv_sales_return.setVisibility(View.GONE);
			} else {
				viewHolder.tv_sales_return.setVisibility(View.VISIBLE);
				viewHolder.tv_sales_return
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent_return = new Intent(
										getActivity(), Return_Goods_Activity.class);

								// Province, city, area and street are joined with no separator,
								// for example "A省" + "B市" + "C区" + "D路1号" gives "A省B市C区D路1号".
								StringBuilder returnAddress = new StringBuilder();

								returnAddress.append(
										orderList.get(position).getProvinceName())
										.append(orderList.get(position)
												.getCityName())
										.append(orderList.get(position)
												.getAreaName())
										.append(orderList.get(position)
												.getAddress());

								intent_return.putExtra("address",
										returnAddress.toString());
								intent_return.putExtra("ordernumber",
										orderList.get(position)
												.getmOrderNumber());
								intent_return.putExtra("date",
										orderList.get(position).getCreateTime());
								// The real price is formatted to two decimals, so 12.5 is passed
								// as "12.50".
								intent_return.putExtra("total_money",
										String.format("%.2f", orderList.get(position).getRealPrice()));
								startActivity(intent_return);
							}

						});
			}

			StringBuilder sb = new StringBuilder();
			sb.append(orderList.get(position).getProvinceName())
					.append(orderList.get(position).getCityName())
					.append(orderList.get(position).getAreaName())
					.append(orderList.get(position).getAddress());
			viewHolder.tv_address.setText(sb.toString());
			// Each case sets the status label and the visibility of every button and both divider
			// views, because a recycled row may still show another status's layout.
			orderStatus = orderList.get(position).getOrderStatus();
			switch (orderStatus) {
			// Unpaid orders are the only ones that show the pay and cancel buttons; both dividers
			// are hidden.
			case 0:
				viewHolder.tv_status.setText("未付款");
				viewHolder.view_1.setVisibility(View.GONE);
				viewHolder.view_2.setVisibility(View.GONE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_go_pay.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.VISIBLE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			case 1:
				// For status 1 the label depends on isTelephone: "0" shows paid and awaiting
				// shipment, "1" shows refunding, and any other value leaves the label as it was.
				if (orderList.get(position).getIsTelephone().equals("0")) {
					viewHolder.tv_status.setText("已付款，待发货");
				}
				if (orderList.get(position).getIsTelephone().equals("1")
						) {
					viewHolder.tv_status.setText("退款中");
				}
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);

				break;
			case 2:
				// Shipped orders are the only ones that show the confirm-receipt button, which
				// calls verifyGoods.
				viewHolder.tv_status.setText("已发货，待收货");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.GONE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.VISIBLE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;

			// Status 8 uses the same label and layout as status 3, except that it never shows the
			// return button.
			case 8:
				viewHolder.tv_status.setText("已收货/待评价");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			// The return button follows the pay type here, matching the default set before the
			// switch.
			case 3:
				viewHolder.tv_status.setText("已收货，待评价");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				if (2 == orderList.get(position).getPayType()) {
					viewHolder.tv_sales_return.setVisibility(View.GONE);
				} else {
					viewHolder.tv_sales_return.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				// Completed orders are the only ones that show the delete button, which calls
				// deleteOrder.
				viewHolder.tv_status.setText("已完成");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.GONE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.VISIBLE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				if (orderList.get(position).getPayType() == 2) {
					viewHolder.tv_sales_return.setVisibility(View.GONE);
				} else {
					viewHolder.tv_sales_return.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				viewHolder.tv_status.setText("已退款");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			case 6:
				viewHolder.tv_status.setText("已退货");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			case 7:
				viewHolder.tv_status.setText("申请退货");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;

			case 9:
				viewHolder.tv_status.setText("退货中");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			case 10:
				viewHolder.tv_status.setText("已取消");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			case 11:
				viewHolder.tv_status.setText("代付申请中");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			case 12:
				viewHolder.tv_status.setText("代付申请驳回");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			case 13:
				viewHolder.tv_status.setText("已同意代付申请");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			case 14:
				viewHolder.tv_status.setText("已退货退款");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				break;
			// Last case, so no break is needed; it shows only the reorder and details buttons.
			case 15:
				viewHolder.tv_status.setText("已打印");
				viewHolder.tv_go_pay.setVisibility(View.GONE);
				viewHolder.view_1.setVisibility(View.VISIBLE);
				viewHolder.view_2.setVisibility(View.VISIBLE);
				viewHolder.tv_cancel_order.setVisibility(View.GONE);
				viewHolder.tv_delete_order.setVisibility(View.GONE);
				viewHolder.tv_verify_goods.setVisibility(View.GONE);
				viewHolder.tv_sales_return.setVisibility(View.GONE);
				viewHolder.tv_once_more.setVisibility(View.VISIBLE);
				viewHolder.tv_view_details.setVisibility(View.VISIBLE);
			}
			// Item count label, for example a total count of 3 gives "共3件商品".
			viewHolder.tv_count_commodity.setText("共"
					+ orderList.get(position).getTotalCount() + "件商品");
			// The total uses the same two-decimal format as the return extra, for example 99 gives
			// "合计：￥ 99.00".
			viewHolder.tv_total.setText("合计：￥ "
					+ String.format("%.2f", orderList.get(position).getRealPrice()));
			// A new CommodityItemAdapter over this order's detail list is set on the nested
			// ListView at every bind. The two adapter fields below are overwritten each time and
			// only hold the row bound most recently.
			orderItemList = orderList.get(position).getDetailList();
			commodityItemAdapter = new CommodityItemAdapter(mContext,
					orderItemList);
			viewHolder.lv_commodity_list.setAdapter(commodityItemAdapter);
			return convertView;
		}

		/**
		 * Requests the confirm action with the order number appended to the path and no body
		 * parameters. When "code" is "0" the order captured at click time is removed with
		 * remove(Object), so the index is not read again when the response arrives. The server's
		 * "message" is shown whatever the code.
		 */
		private void verifyGoods(String mOrderNumber, final int position) {
			final OrderBean order = orderList.get(position);
			RequestParams params = new RequestParams();
			HttpRequestService.httpUtils(mContext,
					"https://api.shop.example/mall/wxorder/confirm/"
							+ mOrderNumber, params, new OnRequestDataListener() {

						@Override
						public void onSuccess(String result) {
							// Closing the dialog first means it is closed even when the JSON parse
							// below fails.
							closeProgressDialog();
							try {
								JSONObject jsons = new JSONObject(result);
								String code = jsons.getString("code");
								if ("0".equals(code)) {
									orderList.remove(order);
									notifyDataSetChanged();
								}
								showToast(jsons.getString("message"));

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

		/**
		 * Same flow as verifyGoods, but against the cancel action. Success is again signalled by
		 * "code" equal to "0", and the server message is always shown.
		 */
		private void cancelOrder(String mOrderNumber, final int position) {
			final OrderBean order = orderList.get(position);
			RequestParams params = new RequestParams();
			HttpRequestService.httpUtils(mContext,
					"https://api.shop.example/mall/wxorder/cancel/"
							+ mOrderNumber, params, new OnRequestDataListener() {

						@Override
						public void onSuccess(String result) {
							closeProgressDialog();
							try {
								JSONObject jsons = new JSONObject(result);
								String code = jsons.getString("code");
								if ("0".equals(code)) {
									orderList.remove(order);
									notifyDataSetChanged();
								}
								showToast(jsons.getString("message"));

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

		/**
		 * Posts the order number and user id so the order's goods are added to the cart again. On
		 * "result" equal to "1" it calls check(3) on MainActivity's rag_bottom, so the fragment
		 * must be hosted by MainActivity. No progress dialog is shown, and failures are ignored.
		 */
		private void addOrderAgain(int position) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("mOrderNumber", orderList.get(position)
					.getmOrderNumber());
			params.addBodyParameter("uid", getUserId());
			HttpRequestService.httpUtils(mContext,
					"https://api.shop.example/mall/order/addShopCartByOrder",
					params, new OnRequestDataListener() {

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String s_result = jsonObject.getString("result");
								// Any other result value, and any failure, leaves the screen
								// unchanged without a message.
								if ("1".equals(s_result)) {

									((MainActivity) getActivity()).rag_bottom
											.check(3);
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
		 * Unlike verifyGoods and cancelOrder, success is read from the "result" key. "1" shows a
		 * success toast and removes the captured order, "0" shows a failure toast, and any other
		 * value does nothing.
		 */
		private void deleteOrder(final int index) {
			final OrderBean order = orderList.get(index);
			RequestParams params = new RequestParams();
			params.addBodyParameter("mOrderNumber", orderList.get(index)
					.getmOrderNumber());

			HttpRequestService
					.httpUtils(
							mContext,
							"https://api.shop.example/mall/order/deleteMarchantOrder",
							params, new OnRequestDataListener() {

								@Override
								public void onSuccess(String result) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String s_result = jsonObject
												.getString("result");
										if ("0".equals(s_result)) {
											Toast.makeText(mContext, "删除失败",
													Toast.LENGTH_SHORT).show();
										}
										if ("1".equals(s_result)) {
											Toast.makeText(mContext, "删除成功",
													Toast.LENGTH_SHORT).show();
											orderList.remove(order);
											notifyDataSetChanged();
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
		 * Caches the child views of one order row; it is stored as the row's tag.
		 */
		class ViewHolder {
			TextView tv_address;
			TextView tv_status;
			ListView lv_commodity_list;
			TextView tv_count_commodity;
			TextView tv_total;
			TextView tv_go_pay;
			TextView tv_cancel_order;
			TextView tv_verify_goods;
			View view_1;
			View view_2;
			TextView tv_delete_order;
			TextView tv_view_details;
			TextView tv_sales_return;
			TextView tv_once_more;
		}

		/**
		 * Overwritten by every getView call, so these hold only the last bound row's item list and
		 * adapter.
		 */
		private CommodityItemAdapter commodityItemAdapter;
		private List<Order_Item_Bean> orderItemList = new ArrayList<Order_Item_Bean>();
	}

	private Apply_Return_Goods_Adapter apply_return_goods_adapter;
	private List<ReturnOrderApply> returnOrderApplyList = new ArrayList<ReturnOrderApply>();
	private PullToRefreshListView pullToRefreshListView_return;
	private TextView tv_return_apply;/* 申请退货单 */
	private TextView tv_apply_order;/* 退货单 */
	private LinearLayout ll_return_status;/* 退货状态 */
	/**
	 * Container of the return-application list; it is shown only by the after-sales tab and the
	 * application sub-tab.
	 */
	private RelativeLayout rl_return_other;
	/**
	 * Container of the return-order list, shown only by the return-order sub-tab.
	 */
	private RelativeLayout rl_return_order;
	private PullToRefreshListView pullToRefreshListView_return_order;
	private List<ReturnOrderApply> returnOrderList = new ArrayList<ReturnOrderApply>();
	private ReturnOrderAdapter returnOrderAdapter;
	/**
	 * Total pages of return orders from the last response; it bounds return_order_currentPage on
	 * pull-up.
	 */
	private int return_order_page;
	/**
	 * Container of the main order list; every return-related click hides it.
	 */
	private RelativeLayout rl_pullrefresh;
	private TextView tv_return_phone_order;/* 电销退货单 */
	/**
	 * Container of the phone-sales return list, shown only by its sub-tab.
	 */
	private RelativeLayout rl_phone_return_order;
	private PullToRefreshListView pullToRefreshListView_phone_return_order;
	/** 分页 */
	private int return_total_page = 0;
	/**
	 * Zero-based page of the return-application list; pull-down resets it to 0 and pull-up
	 * increments it before comparing with return_total_page.
	 */
	private int return_currentpage = 0;
	
	/**
	 * Zero-based page of the return-order list, managed like return_currentpage.
	 */
	private int return_order_currentPage = 0;
	private List<OrderBean> return_phone_order_list = new ArrayList<OrderBean>();
	/**
	 * Total pages of the phone-sales return list from its last response; it bounds
	 * return_phone_currentPage.
	 */
	private int return_phone_order_page;
	private int return_phone_currentPage = 0;
	private PhoneReturnOrderAdapter phoneReturnOrderAdapter;

	/**
	 * The inflated layout is kept in a field and reused when the view is created again. initView
	 * still runs every time, finding the views again and creating new adapters over the same
	 * backing lists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_order, null);
		}
		initView();
		return view;
	}

	/**
	 * Binds all views, sets click listeners and sets up the four pull-to-refresh lists, each with
	 * its own adapter and a pull-down/pull-up pair of handlers. No data is requested here;
	 * onResume and the tab clicks do that.
	 */
	private void initView() {
		rl_pullrefresh = (RelativeLayout) view.findViewById(R.id.rl_pullrefresh);
		rl_return_other = (RelativeLayout) view.findViewById(R.id.rl_return_other);
		tv_my_order = (TextView) view.findViewById(R.id.tv_my_order);

		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_wait_payment = (TextView) view.findViewById(R.id.tv_wait_payment);
		tv_wait_goods = (TextView) view.findViewById(R.id.tv_wait_goods);
		tv_wait_appraise = (TextView) view.findViewById(R.id.tv_wait_appraise);
		tv_return_after = (TextView) view.findViewById(R.id.tv_return_after);
		ll_return_status = (LinearLayout) view.findViewById(R.id.ll_return_status);

		tv_return_apply = (TextView) view.findViewById(R.id.tv_return_apply);
		tv_return_apply.setOnClickListener(this);
		tv_apply_order = (TextView) view.findViewById(R.id.tv_apply_order);
		tv_apply_order.setOnClickListener(this);
		
		tv_return_phone_order=(TextView)view.findViewById(R.id.tv_return_phone_order);
		tv_return_phone_order.setOnClickListener(this);

		ll_return_status = (LinearLayout) view.findViewById(R.id.ll_return_status);
		tv_all.setOnClickListener(this);
		tv_wait_payment.setOnClickListener(this);
		tv_wait_goods.setOnClickListener(this);
		tv_wait_appraise.setOnClickListener(this);
		tv_return_after.setOnClickListener(this);
		ll_title.setOnClickListener(this);

		status_view1 = view.findViewById(R.id.status_view1);
		status_view2 = view.findViewById(R.id.status_view2);
		status_view3 = view.findViewById(R.id.status_view3);
		status_view4 = view.findViewById(R.id.status_view4);
		status_view5 = view.findViewById(R.id.status_view5);
		// The first tab's underline is shown at start, matching the default status filter of -1.
		status_view1.setVisibility(View.VISIBLE);

		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		commodityAdapter = new CommodityAdapter(getActivity(), orderList);
		// BOTH allows pull-down to reload from page 0 and pull-up to load the next page.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setAdapter(commodityAdapter);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down resets to page 0 and empties the list before requesting, so the reload
				// replaces the rows instead of adding to them.
				currentPage = 0;
				if (orderList != null) {
					orderList.clear();
				}
				commodityAdapter.notifyDataSetChanged();
				initData(currentPage, currentPayType, currentOrderStatus);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page counter is incremented before the check. With totalPage 3, pages 0, 1
				// and 2 load; the next pull-up makes it 3, which is not below 3, so no request is
				// sent. The counter stays advanced until a pull-down resets it.
				currentPage++;
				if (currentPage < totalPage) {
					initData(currentPage, currentPayType, currentOrderStatus);
				} else {
					// No request will end the refresh on this branch, so the pull-up indicator is
					// closed after 500 ms here.
					pullToRefreshListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							pullToRefreshListView.onRefreshComplete();
						}
					}, 500);
				}

			}
		});
		// Return-application list; it follows the same paging rules as the main list, using
		// return_currentpage and return_total_page.
		pullToRefreshListView_return = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView_return);
		pullToRefreshListView_return.setMode(Mode.BOTH);
		apply_return_goods_adapter = new Apply_Return_Goods_Adapter(
				getActivity(), returnOrderApplyList, getMemberType());
		pullToRefreshListView_return.setAdapter(apply_return_goods_adapter);
		pullToRefreshListView_return
				.setOnRefreshListener(new OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						/* 下拉刷新 */
						return_currentpage = 0;
						// requestReturnData never clears its list itself, so the clearing here is
						// what keeps a pull-down from showing duplicates.
						if (returnOrderApplyList!=null) {
							returnOrderApplyList.clear();
						}
						apply_return_goods_adapter.notifyDataSetChanged();
						requestReturnData(return_currentpage);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						
						return_currentpage++;
						if (return_currentpage < return_total_page) {
							requestReturnData(return_currentpage);
						} else {
							pullToRefreshListView_return.postDelayed(
									new Runnable() {
										
										@Override
										public void run() {
											pullToRefreshListView_return.onRefreshComplete();
											
										}
									}, 500);
						}

					}
				});
		
		/* 退货单 */
		rl_return_order = (RelativeLayout) view.findViewById(R.id.rl_return_order);
		pullToRefreshListView_return_order = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView_return_order);
		pullToRefreshListView_return_order.setMode(Mode.BOTH);
		returnOrderAdapter = new ReturnOrderAdapter(getActivity(),
				returnOrderList, getMemberType());
		pullToRefreshListView_return_order.setAdapter(returnOrderAdapter);
		// Return-order list with the same paging pattern, using return_order_currentPage and
		// return_order_page.
		pullToRefreshListView_return_order.setOnRefreshListener(new OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						return_order_currentPage = 0;
						if (returnOrderList!=null) {
							returnOrderList.clear();
						}
						returnOrderAdapter.notifyDataSetChanged();
						requestReturnOrderData(return_order_currentPage);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						return_order_currentPage++;
						if (return_order_currentPage < return_order_page) {
							requestReturnOrderData(return_order_currentPage);
						} else {
							pullToRefreshListView_return_order.postDelayed(
									new Runnable() {
										
										@Override
										public void run() {
											pullToRefreshListView_return_order.onRefreshComplete();
											
										}
									}, 500);
						}
						
					}
				
				});
		/** 电销退货单 */
		rl_phone_return_order=(RelativeLayout) view.findViewById(R.id.rl_phone_return_order);
		pullToRefreshListView_phone_return_order=(PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView_phone_return_order);
		pullToRefreshListView_phone_return_order.setMode(Mode.BOTH);
		phoneReturnOrderAdapter=new PhoneReturnOrderAdapter(getActivity(), return_phone_order_list, getMemberType());
		pullToRefreshListView_phone_return_order.setAdapter(phoneReturnOrderAdapter);;
		// Phone-sales return list with the same paging pattern, using return_phone_currentPage and
		// return_phone_order_page.
		pullToRefreshListView_phone_return_order.setOnRefreshListener(new OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				return_phone_currentPage = 0;
				if (return_phone_order_list!=null) {
					return_phone_order_list.clear();
				}
				phoneReturnOrderAdapter.notifyDataSetChanged();
				requestPhoneReturnOrderData(return_phone_currentPage);
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				return_phone_currentPage++;
				if (return_phone_currentPage < return_phone_order_page) {
					requestPhoneReturnOrderData(return_phone_currentPage);
				} else {
					pullToRefreshListView_phone_return_order.postDelayed(
							new Runnable() {

								@Override
								public void run() {
									pullToRefreshListView_phone_return_order.onRefreshComplete();

								}
							}, 500);
				}
				
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		initData(0, currentPayType, currentOrderStatus);
		MobclickAgent.onPageStart("我的订单");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单");
	}

	/**
	 * Posts page index, page size 10, pay type, user id and order status. On success it ends the
	 * pull refresh, clears the list if page is 0, appends the parsed orders, then stores totalPage
	 * and the echoed payType and orderStatus for later requests. Failure only closes the dialog
	 * and ends the refresh.
	 */
	private void initData(int page, int type, int orderStatus) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("iDisplayStart", page + "");
		params.addBodyParameter("iDisplayLength", "10");
		params.addBodyParameter("payType", type + "");
		params.addBodyParameter("uid", getUserId());
		params.addBodyParameter("orderStatus", orderStatus + "");
		HttpRequestService.httpUtils(getActivity(),
				"https://api.shop.example/mall/order/findMyOrderByPage",
				params, new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						Log.e("result", "result=" + result);
						pullToRefreshListView.onRefreshComplete();
						JSONObject jsons;
						try {
							jsons = new JSONObject(result);
							// A page-0 response replaces the list even if the caller did not clear
							// it, so onResume, which calls with page 0 without clearing, does not
							// duplicate rows.
							if (page == 0) {
								currentPage = 0;
								orderList.clear();
							}
							orderList.addAll(JSON.parseArray(
									jsons.getString("result"), OrderBean.class));
							totalPage = Integer.parseInt(jsons
									.getString("totalPage"));
							currentPayType = Integer.parseInt(jsons
									.getString("payType"));
							currentOrderStatus = Integer.parseInt(jsons
									.getString("orderStatus"));
							commodityAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail() {
						closeProgressDialog();
						pullToRefreshListView.onRefreshComplete();

					}
				});
	}

	/* 申请退货单 */
	public void requestReturnData(int page) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", getUserId());
		params.addBodyParameter("iDisplayLength", "10");
		params.addBodyParameter("iDisplayStart", page + "");
		HttpRequestService
				.httpUtils(
						getActivity(),
						"https://api.shop.example/mall/order/findMyReturnOrderApplyByPage",
						params, new OnRequestDataListener() {

							@Override
							public void onSuccess(String result) {
								closeProgressDialog();
								/* 结束刷新 */
								pullToRefreshListView_return.onRefreshComplete();
								try {
									JSONObject jsons = new JSONObject(result);
									returnOrderApplyList.addAll(JSON
											.parseArray(
													jsons.getString("result"),
													ReturnOrderApply.class));
									return_total_page = Integer.parseInt(jsons
											.getString("totalPage"));
									apply_return_goods_adapter
											.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFail() {
								closeProgressDialog();
								/* 结束刷新 */
								pullToRefreshListView_return.onRefreshComplete();
							}
						});
	}

	/* 退货单 */
	public void requestReturnOrderData(int page) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", getUserId());
		params.addBodyParameter("iDisplayLength", "10");
		params.addBodyParameter("iDisplayStart", page + "");
		HttpRequestService
				.httpUtils(
						getActivity(),
						"https://api.shop.example/mall/order/queryReturnOrderListByPage",
						params, new OnRequestDataListener() {

							@Override
							public void onSuccess(String result) {
								closeProgressDialog();
								/* 结束刷新 */
								pullToRefreshListView_return_order.onRefreshComplete();
								try {
									JSONObject jsons = new JSONObject(result);
									returnOrderList.addAll(JSON.parseArray(
											jsons.getString("result"),
											ReturnOrderApply.class));
									return_order_page = Integer.parseInt(jsons
											.getString("totalPage"));
									returnOrderAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFail() {
								closeProgressDialog();
								/* 结束刷新 */
								pullToRefreshListView_return_order.onRefreshComplete();
							}
						});
	}
	/* 电销退货单 */
	
	public void requestPhoneReturnOrderData(int page){
		showProgressDialog();
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", getUserId());
	    params.addBodyParameter("iDisplayLength", "10");
	    params.addBodyParameter("iDisplayStart", page + "");
	    params.addBodyParameter("isTelephone", "1");
	    HttpRequestService.httpUtils(getActivity(),
				"https://api.shop.example/mall/order/findMyOrderByPage",
				params, new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						/* 结束刷新 */
						pullToRefreshListView_phone_return_order.onRefreshComplete();
						try {
							JSONObject jsons = new JSONObject(result);
							return_phone_order_list.addAll(JSON.parseArray(
									jsons.getString("result"),
									OrderBean.class));
							return_phone_order_page = Integer.parseInt(jsons
									.getString("totalPage"));
							phoneReturnOrderAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail() {
						closeProgressDialog();
						/* 结束刷新 */
						pullToRefreshListView_phone_return_order.onRefreshComplete();
					}
				});
		
	}

	/**
	 * Resets all five tab underlines to white; callers then paint the selected one red, which
	 * keeps exactly one underline highlighted.
	 */
	public void setStatus() {
		status_view1.setBackgroundColor(Color.parseColor("#ffffff"));
		status_view2.setBackgroundColor(Color.parseColor("#ffffff"));
		status_view3.setBackgroundColor(Color.parseColor("#ffffff"));
		status_view4.setBackgroundColor(Color.parseColor("#ffffff"));
		status_view5.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	@Override
	public void onClick(View v) {
		// Status tabs show the main list and request page 0 with a fixed status. Return sub-tabs
		// switch between the three return containers. Popup items change the pay type and keep the
		// current status.
		switch (v.getId()) {
		case R.id.ll_title:
			// Opens the pay-type popup below the title. The return tabs disable the title, so the
			// popup can only be opened while the main list is shown.
			showPopupWindow(ll_title);
			break;
		case R.id.tv_all:
			tv_my_order.setText("全部");
			ll_title.setEnabled(true);
			rl_pullrefresh.setVisibility(View.VISIBLE);
			rl_return_other.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.GONE);
			rl_return_order.setVisibility(View.GONE);
			rl_phone_return_order.setVisibility(View.GONE);
			setStatus();
			status_view1.setBackgroundColor(Color.parseColor("#ff0000"));
			// The list is emptied at once so old rows vanish before the new page arrives. The
			// delayed call closes any pull refresh that was running when the tab was tapped.
			if (orderList!=null) {
				orderList.clear();
				commodityAdapter.notifyDataSetChanged();
				pullToRefreshListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						
					}
				}, 500);
			}
			// Sends -1 directly; currentOrderStatus takes the new value only when the response
			// echoes it back.
			initData(0, currentPayType, -1);
			break;
		case R.id.tv_wait_payment:
			rl_pullrefresh.setVisibility(View.VISIBLE);
			rl_return_other.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.GONE);
			rl_return_order.setVisibility(View.GONE);
			rl_phone_return_order.setVisibility(View.GONE);
			ll_title.setEnabled(true);
			setStatus();
			status_view2.setBackgroundColor(Color.parseColor("#ff0000"));
			if (orderList!=null) {
				orderList.clear();
				commodityAdapter.notifyDataSetChanged();
				pullToRefreshListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						
					}
				}, 500);
			}
			// Status 0 is the value that CommodityAdapter labels as unpaid.
			initData(0, currentPayType, 0);
			
			break;
		case R.id.tv_wait_goods:
			rl_pullrefresh.setVisibility(View.VISIBLE);
			rl_return_other.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.GONE);
			rl_return_order.setVisibility(View.GONE);
			rl_phone_return_order.setVisibility(View.GONE);
			ll_title.setEnabled(true);
			setStatus();
			status_view3.setBackgroundColor(Color.parseColor("#ff0000"));
			if (orderList!=null) {
				orderList.clear();
				commodityAdapter.notifyDataSetChanged();
				pullToRefreshListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						
					}
				}, 500);
			}
			// Status 2 is the value the adapter labels as shipped and awaiting receipt.
			initData(0, currentPayType, 2);
			
			break;

		case R.id.tv_wait_appraise:
			rl_pullrefresh.setVisibility(View.VISIBLE);
			rl_return_other.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.GONE);
			rl_return_order.setVisibility(View.GONE);
			rl_phone_return_order.setVisibility(View.GONE);
			ll_title.setEnabled(true);
			setStatus();
			status_view4.setBackgroundColor(Color.parseColor("#ff0000"));
			if (orderList!=null) {
				orderList.clear();
				commodityAdapter.notifyDataSetChanged();
				pullToRefreshListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						
					}
				}, 500);
			}
			// Status 3 is the value the adapter labels as received and awaiting review.
			initData(0, currentPayType, 3);
			
			break;

		// The after-sales tab resets the pay type to 0, renames and disables the title, highlights
		// the application sub-tab in red and loads the first page of return applications.
		case R.id.tv_return_after:
			rl_pullrefresh.setVisibility(View.GONE);
			rl_return_other.setVisibility(View.VISIBLE);
			ll_return_status.setVisibility(View.VISIBLE);
			rl_return_order.setVisibility(View.GONE);
			rl_phone_return_order.setVisibility(View.GONE);
			currentPayType = 0;
			tv_my_order.setText("退货订单");
			ll_title.setEnabled(false);
			setStatus();
			tv_return_apply.setTextColor(Color.parseColor("#ff0000"));
			tv_apply_order.setTextColor(Color.parseColor("#000000"));
			tv_return_phone_order.setTextColor(Color.parseColor("#000000"));
			status_view5.setBackgroundColor(Color.parseColor("#ff0000"));
			if (returnOrderApplyList!=null) {
				returnOrderApplyList.clear();
				apply_return_goods_adapter.notifyDataSetChanged();
			    pullToRefreshListView_return.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView_return.onRefreshComplete();
						
					}
				}, 500);
			}
			requestReturnData(0);
			break;
		// Reselects the application sub-tab: it clears the list only when it has rows, then
		// reloads page 0.
		case R.id.tv_return_apply:/* 点击申请单 */
			rl_pullrefresh.setVisibility(View.GONE);
			rl_return_other.setVisibility(View.VISIBLE);
			ll_return_status.setVisibility(View.VISIBLE);
			rl_return_order.setVisibility(View.GONE);
			rl_phone_return_order.setVisibility(View.GONE);
			ll_title.setEnabled(false);
			tv_return_apply.setTextColor(Color.parseColor("#FF0000"));
			tv_apply_order.setTextColor(Color.parseColor("#000000"));
			tv_return_phone_order.setTextColor(Color.parseColor("#000000"));
			if (!returnOrderApplyList.isEmpty()	) {
				returnOrderApplyList.clear();
				apply_return_goods_adapter.notifyDataSetChanged();
			}
			requestReturnData(0);
			break;
		// Shows only the return-order container, keeps the sub-tab row visible, highlights this
		// sub-tab and reloads page 0 of return orders.
		case R.id.tv_apply_order:/* 点击退货单 */
			rl_pullrefresh.setVisibility(View.GONE);
			rl_return_other.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.VISIBLE);
			rl_return_order.setVisibility(View.VISIBLE);
			rl_phone_return_order.setVisibility(View.GONE);
			ll_title.setEnabled(false);
			tv_apply_order.setTextColor(Color.parseColor("#FF0000"));
			tv_return_apply.setTextColor(Color.parseColor("#000000"));
			tv_return_phone_order.setTextColor(Color.parseColor("#000000"));
			if (!returnOrderList.isEmpty()) {
				returnOrderList.clear();
				returnOrderAdapter.notifyDataSetChanged();
			}
			requestReturnOrderData(0);
			break;
		// Shows only the phone-sales return container, highlights its sub-tab and reloads page 0
		// of that list.
		case R.id.tv_return_phone_order:
			rl_pullrefresh.setVisibility(View.GONE);
			rl_pullrefresh.setVisibility(View.GONE);
			rl_return_other.setVisibility(View.GONE);
			rl_return_order.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.VISIBLE);
			rl_phone_return_order.setVisibility(View.VISIBLE);
			ll_title.setEnabled(false);
			tv_apply_order.setTextColor(Color.parseColor("#000000"));
			tv_return_apply.setTextColor(Color.parseColor("#000000"));
			tv_return_phone_order.setTextColor(Color.parseColor("#FF0000"));
			if (!return_phone_order_list.isEmpty()) {
				return_phone_order_list.clear();
				phoneReturnOrderAdapter.notifyDataSetChanged();
			}
			requestPhoneReturnOrderData(0);
			break;
		// Popup items leave the two return-order containers alone. They are already hidden,
		// because the popup opens only from an enabled title, and that happens only on the
		// main-list tabs.
		case R.id.tv_all_other:
			rl_pullrefresh.setVisibility(View.VISIBLE);
			rl_return_other.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.GONE);
			tv_my_order.setText("全部");
			if (orderList!=null) {
				orderList.clear();
				commodityAdapter.notifyDataSetChanged();
				pullToRefreshListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						
					}
				}, 500);
			}
			// Dismissing triggers the popup's dismiss listener, which restores the window alpha
			// dimmed in showPopupWindow.
			popupWindow.dismiss();
			currentPayType = 0;
			
			initData(0, currentPayType, currentOrderStatus);
			break;
		case R.id.tv_credit:
			rl_pullrefresh.setVisibility(View.VISIBLE);
			rl_return_other.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.GONE);
			tv_my_order.setText("信用支付");
			if (orderList!=null) {
				orderList.clear();
				commodityAdapter.notifyDataSetChanged();
				pullToRefreshListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						
					}
				}, 500);
			}
			popupWindow.dismiss();
			
			// The value is set before initData, so this request and every later one from the
			// status tabs use the chosen pay type until the server echoes another.
			currentPayType = 2;
			initData(0, currentPayType, currentOrderStatus);
			break;
		case R.id.tv_company:
			rl_pullrefresh.setVisibility(View.VISIBLE);
			rl_return_other.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.GONE);
			tv_my_order.setText("公司代付");
			if (orderList!=null) {
				orderList.clear();
				commodityAdapter.notifyDataSetChanged();
				pullToRefreshListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						
					}
				}, 500);
			}
			popupWindow.dismiss();
			
			// The pay-type value matches the label shown in tv_my_order, as in the other popup
			// cases.
			currentPayType = 3;
			initData(0, currentPayType, currentOrderStatus);
			break;
		case R.id.tv_online:
			rl_pullrefresh.setVisibility(View.VISIBLE);
			rl_return_other.setVisibility(View.GONE);
			ll_return_status.setVisibility(View.GONE);
			tv_my_order.setText("在线支付");
			if (orderList!=null) {
				orderList.clear();
				commodityAdapter.notifyDataSetChanged();
				pullToRefreshListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						
					}
				}, 500);
			}
			popupWindow.dismiss();
			
			currentPayType = 4;
			initData(0, currentPayType, currentOrderStatus);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the popup layout each time and routes its four items to this fragment's onClick. It
	 * is focusable and outside-touchable, and the ColorDrawable background lets an outside tap
	 * dismiss it. The host window is dimmed to alpha 0.7 while it shows and restored to 1 in the
	 * dismiss listener.
	 */
	private void showPopupWindow(View v) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_select_time, null);
		tv_all_select = (TextView) view.findViewById(R.id.tv_all_other);
		tv_credit = (TextView) view.findViewById(R.id.tv_credit);
		tv_company = (TextView) view.findViewById(R.id.tv_company);
		tv_online = (TextView) view.findViewById(R.id.tv_online);
		tv_all_select.setOnClickListener(this);
		tv_credit.setOnClickListener(this);
		tv_company.setOnClickListener(this);
		tv_online.setOnClickListener(this);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable());
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.7f;
		getActivity().getWindow().setAttributes(lp);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		// Anchors the popup under the title bar passed in, and at full width because of
		// MATCH_PARENT.
		popupWindow.showAsDropDown(v);
	}
}
