/*
 * Shows return orders as rows with an address, a status label, a nested list of the order's items,
 * a details link and a confirm-refund button. Binding reads each OrderBean and picks the label and
 * button visibility from its order status. It also gives the nested ListView a fresh
 * CommodityItemAdapter over that order's detail list. Confirming posts the order number to the
 * server. When the reply's result is "1", the order is marked status 5 locally and the list is
 * redrawn, which switches the row to its refunded look.
 */
package com.norvolix.workerhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.bean.OrderBean;
import com.norvolix.workerhome.bean.Order_Item_Bean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneReturnOrderAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<OrderBean> orderlist;
	private LayoutInflater inflater;
	/**
	 * Reassigned on each bind to the detail list of the row being bound, and used only to hand
	 * that list to the nested adapter.
	 */
	private List<Order_Item_Bean> orderDetails = new ArrayList<Order_Item_Bean>();
	/**
	 * Sent to the details page as the memType query parameter.
	 */
	private String memberType;

	public PhoneReturnOrderAdapter(Context context,List<OrderBean> return_order_list, String memberType) {
		mContext = context;
		orderlist = return_order_list;
		this.memberType = memberType;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_return_order, null);
			viewHolder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
			viewHolder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			viewHolder.lv_commodity_list = (ListView)convertView.findViewById(R.id.lv_commodity_list);
			viewHolder.view = convertView.findViewById(R.id.view);
			viewHolder.tv_look_details = (TextView)convertView.findViewById(R.id.tv_look_details);
			viewHolder.tv_verify_return_money = (TextView)convertView.findViewById(R.id.tv_verify_return_money);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.tv_address.setText(orderlist.get(position).getProvinceName()+orderlist.get(position).getCityName()+orderlist.get(position).getAreaName()+orderlist.get(position).getAddress());
		int status = orderlist.get(position).getOrderStatus();
		// Statuses 0 to 4 all hide the separator view and show the confirm button; only 5 reverses
		// both. Statuses 1 and 4 share the same label.
		switch (status) {
		case 0:
			viewHolder.tv_status.setText("申请退货");
			viewHolder.view.setVisibility(View.GONE);
			viewHolder.tv_verify_return_money.setVisibility(View.VISIBLE);
			break;
		case 1:
			viewHolder.tv_status.setText("退款中");
			viewHolder.view.setVisibility(View.GONE);
			viewHolder.tv_verify_return_money.setVisibility(View.VISIBLE);
			break;
		case 2:
			viewHolder.tv_status.setText("退货中");
			viewHolder.view.setVisibility(View.GONE);
			viewHolder.tv_verify_return_money.setVisibility(View.VISIBLE);
			break;
		case 3:
			viewHolder.tv_status.setText("已收货，待评价");
			viewHolder.view.setVisibility(View.GONE);
			viewHolder.tv_verify_return_money.setVisibility(View.VISIBLE);
			break;
		case 4:
			viewHolder.tv_status.setText("退款中");
			viewHolder.view.setVisibility(View.GONE);
			viewHolder.tv_verify_return_money.setVisibility(View.VISIBLE);
			break;
		case 5:
			viewHolder.tv_status.setText("已退款");
			viewHolder.view.setVisibility(View.VISIBLE);
			viewHolder.tv_verify_return_money.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// Rebound on every bind, so a recycled row confirms the order at its current position.
		viewHolder.tv_verify_return_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyReturnMoney(position);// 确认退款
			}
		});
		
		viewHolder.tv_look_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i_order_details = new Intent(mContext,WebviewActivity.class);
				// The details page URL carries the order's uid, its order number and the member
				// type as query parameters. The title and desc extras use the same label.
				i_order_details.putExtra("url", "https://www.app-host.example/SFJ_M/mobile/entrance/orderdetail?type=2&key=1&userId="+orderlist.get(position).getUid()+"&mOrderNumber="+orderlist.get(position).getmOrderNumber()+"&memType="+memberType);
				i_order_details.putExtra("title", "订单详情");
				i_order_details.putExtra("desc", "订单详情");
				mContext.startActivity(i_order_details);
			}
		});
		
		orderDetails = orderlist.get(position).getDetailList();
		// A new nested adapter is built on every bind, so a recycled row never shows the previous
		// order's items.
		CommodityItemAdapter commodityItemAdapter = new CommodityItemAdapter(mContext,orderDetails);
		viewHolder.lv_commodity_list.setAdapter(commodityItemAdapter);
		return convertView;
	}
	
	private void verifyReturnMoney(final int position) {// 确认退款
		RequestParams params = new RequestParams();
		params.addBodyParameter("mOrderNumber", orderlist.get(position).getmOrderNumber());
		// Always sends the fixed status "5", whatever the row's current status is.
		params.addBodyParameter("orderStatus", "5");
		HttpRequestService.httpUtils(mContext, "https://www.app-host.example/SFJ_M/order/confirmReturnPrice", params, new OnRequestDataListener() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String result_string = jsonObject.getString("result");
					// Only "1" counts as success, and other values give no feedback here. A reply
					// that is not JSON, or has no "result" key, ends in the catch.
					if ("1".equals(result_string)) {
						Toast.makeText(mContext, "确认成功！", Toast.LENGTH_SHORT).show();
						// Example: a row with status 2 ("退货中") becomes 5 after success. The redraw
						// then shows "已退款", makes the separator visible and hides the confirm
						// button.
						orderlist.get(position).setOrderStatus(5);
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

	static class ViewHolder{
		TextView tv_address,tv_status,tv_look_details,tv_verify_return_money;
		ListView lv_commodity_list;
		View view;
	}
}
