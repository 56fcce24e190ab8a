/*
 * Shows return-order applications with an address, a status label, an item list, a details link
 * and a confirm button. It uses the same row layout as the phone variant but is driven by
 * ReturnOrderApply beans. Binding maps the order status to a label, gives the nested list a fresh
 * CommodityAdapter over the application's detail list, and rebinds both click handlers to the
 * current position. Confirming posts the order number and the bean's status field. On a "1" reply
 * the order status is set to 5 locally and the list is redrawn; otherwise a failure toast is
 * shown.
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
import com.norvolix.workerhome.bean.OrderDetail;
import com.norvolix.workerhome.bean.ReturnOrderApply;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrderAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<ReturnOrderApply> beanList;
	private LayoutInflater inflater;
	/**
	 * Overwritten on each bind, and used only to hand the row's details to the nested adapter.
	 */
	private List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
	private String memberType;

	public ReturnOrderAdapter(Context context,List<ReturnOrderApply> returnOrderList, String memberType) {
		mContext = context;
		beanList = returnOrderList;
		this.memberType = memberType;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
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
			viewHolder.tv_look_details = (TextView)convertView.findViewById(R.id.tv_look_details);
			viewHolder.tv_verify_return_money = (TextView)convertView.findViewById(R.id.tv_verify_return_money);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.tv_address.setText(beanList.get(position).getProvinceName()+beanList.get(position).getCityName()+beanList.get(position).getAreaName()+beanList.get(position).getAddress());
		int status = beanList.get(position).getOrderStatus();
		// Codes not listed here, such as 2, 7 or 11, fall to the default. The default clears the
		// label so a recycled row does not show the previous order's status.
		switch (status) {
		case 0:
			viewHolder.tv_status.setText("申请退货");
			break;
		case 1:
			viewHolder.tv_status.setText("申请驳回");
			break;
		case 3:
			viewHolder.tv_status.setText("退货失败");
			break;
		case 4:
			viewHolder.tv_status.setText("已完成");
			break;
		case 5:
			viewHolder.tv_status.setText("已退款");
			break;
		case 6:
			viewHolder.tv_status.setText("已退货");
			break;
		case 9:
			viewHolder.tv_status.setText("退货中");
			break;
		case 10:
			viewHolder.tv_status.setText("已取消");
			break;
		case 14:
			viewHolder.tv_status.setText("已退货退款");
			break;
		default:
			viewHolder.tv_status.setText("");
			break;
		}
		
		// Rebound on every bind, so the confirm action always uses the order at the position the
		// row now shows.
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
				// Same details URL format as the phone variant: uid, order number and member type
				// as query parameters.
				i_order_details.putExtra("url", "https://www.app-host.example/SFJ_M/mobile/entrance/orderdetail?type=2&key=1&userId="+beanList.get(position).getUid()+"&mOrderNumber="+beanList.get(position).getmOrderNumber()+"&memType="+memberType);
				i_order_details.putExtra("title", "订单详情");
				i_order_details.putExtra("desc", "订单详情");
				mContext.startActivity(i_order_details);
			}
		});
		
		orderDetails = beanList.get(position).getDataillist();
		// A new adapter is created on every bind, so the nested list always reflects this row's
		// detail list.
		CommodityAdapter adapter = new CommodityAdapter(mContext, orderDetails);
		viewHolder.lv_commodity_list.setAdapter(adapter);
		return convertView;
	}

	private void verifyReturnMoney(final int position) {// 确认退款
		RequestParams params = new RequestParams();
		params.addBodyParameter("mOrderNumber", beanList.get(position).getmOrderNumber());
		// Sends getStatus(), a separate field from the getOrderStatus() value that drives the
		// label, converted to text with +"".
		params.addBodyParameter("orderStatus", beanList.get(position).getStatus()+"");
		HttpRequestService.httpUtils(mContext, "https://www.app-host.example/SFJ_M/order/confirmApplyReturnPrice", params, new OnRequestDataListener() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String result_string = jsonObject.getString("result");
					if ("1".equals(result_string)) {
						Toast.makeText(mContext, "确认成功！", Toast.LENGTH_SHORT).show();
						// After success the label is recomputed from status 5, so the row shows
						// "已退款" whatever it showed before.
						beanList.get(position).setOrderStatus(5);
						notifyDataSetChanged();
					}else {
						Toast.makeText(mContext, "确认失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or has no "result" key, ends here with no toast.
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
	}
}
