/*
 * Binds a list of return-goods applications to rows showing the return address, a status label,
 * the order number and the creation time. Each row carries three actions. One views the order
 * details in WebviewActivity, one edits the application in Return_Goods_Activity, and one cancels
 * it through a server call that, on success, removes the entry and refreshes the rows. The status
 * code decides whether the edit and cancel actions or view_1 and view_2 are visible. The member
 * type given at construction is passed on in the details address.
 */
package com.norvolix.workerhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.activity.Return_Goods_Activity;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.bean.ReturnOrderApply;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Apply_Return_Goods_Adapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Held by reference, not copied, so removing a cancelled entry also changes the caller's list.
	 */
	private List<ReturnOrderApply> applyList;
	private LayoutInflater inflater;
	private String memberType;
	
	public Apply_Return_Goods_Adapter(Context context,List<ReturnOrderApply> returnOrderApplyList,String memberType){
		this.mContext=context;
		this.applyList=returnOrderApplyList;
		this.memberType=memberType;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return applyList.size();
	}

	@Override
	public Object getItem(int position) {
		return applyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Rows are recycled: a new row is inflated and its views are looked up once, then the
		// holder stored in the tag is reused for later positions, so every field below must be set
		// on each call.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_apply_return_goods, null);
			
			viewHolder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tv_order_number=(TextView) convertView.findViewById(R.id.tv_order_number);
			viewHolder.tv_create_time=(TextView) convertView.findViewById(R.id.tv_create_time);
			viewHolder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.view_1=convertView.findViewById(R.id.view_1);
			viewHolder.view_2=convertView.findViewById(R.id.view_2);
			viewHolder.tv_order_details=(TextView) convertView.findViewById(R.id.tv_order_details);
			viewHolder.tv_edit_apply=(TextView) convertView.findViewById(R.id.tv_edit_apply);
			viewHolder.tv_cancel_apply=(TextView) convertView.findViewById(R.id.tv_cancel_apply);
			
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		//退货地址
		viewHolder.tv_address.setText(new StringBuilder().append(applyList.get(position).getProvinceName())
				.append(applyList.get(position).getCityName()).append(applyList.get(position).getAreaName())
				.append(applyList.get(position).getAddress()).toString());
		//退货申请状态
		int status=applyList.get(position).getStatus();
		
		// Only status 0, a return just requested, shows the edit and cancel actions and hides
		// view_1 and view_2. Statuses 1 to 5 (rejected, returning, failed, refunding, completed)
		// do the opposite: for example, a row with status 2 reads 退货中 and offers only the details
		// action.
		switch (status) {
		case 0:
			viewHolder.tv_status.setText("申请退货");
			viewHolder.view_1.setVisibility(View.GONE);
			viewHolder.view_2.setVisibility(View.GONE);
			viewHolder.tv_edit_apply.setVisibility(View.VISIBLE);
			viewHolder.tv_cancel_apply.setVisibility(View.VISIBLE);
			break;
		case 1:
			viewHolder.tv_status.setText("申请驳回");
			viewHolder.view_1.setVisibility(View.VISIBLE);
			viewHolder.view_2.setVisibility(View.VISIBLE);
			viewHolder.tv_edit_apply.setVisibility(View.GONE);
			viewHolder.tv_cancel_apply.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.tv_status.setText("退货中");
			viewHolder.view_1.setVisibility(View.VISIBLE);
			viewHolder.view_2.setVisibility(View.VISIBLE);
			viewHolder.tv_edit_apply.setVisibility(View.GONE);
			viewHolder.tv_cancel_apply.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.tv_status.setText("退货失败");
			viewHolder.view_1.setVisibility(View.VISIBLE);
			viewHolder.view_2.setVisibility(View.VISIBLE);
			viewHolder.tv_edit_apply.setVisibility(View.GONE);
			viewHolder.tv_cancel_apply.setVisibility(View.GONE);
			break;
		case 4:
			viewHolder.tv_status.setText("退款中");
			viewHolder.view_1.setVisibility(View.VISIBLE);
			viewHolder.view_2.setVisibility(View.VISIBLE);
			viewHolder.tv_edit_apply.setVisibility(View.GONE);
			viewHolder.tv_cancel_apply.setVisibility(View.GONE);
			break;
		case 5:
			viewHolder.tv_status.setText("已完成");
			viewHolder.view_1.setVisibility(View.VISIBLE);
			viewHolder.view_2.setVisibility(View.VISIBLE);
			viewHolder.tv_edit_apply.setVisibility(View.GONE);
			viewHolder.tv_cancel_apply.setVisibility(View.GONE);
			break;
		}
		viewHolder.tv_order_number.setText(applyList.get(position).getmOrderNumber());
		viewHolder.tv_create_time.setText(applyList.get(position).getCreateTime());
		// The amount is always hidden in this list.
		viewHolder.tv_money.setVisibility(View.GONE);
		
	 //查看详情
		viewHolder.tv_order_details.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The details page address carries the row's user id, its order number and the
				// adapter's member type as query values; position is the final parameter of
				// getView and is fixed when this row was bound.
				Intent i_order_details=new Intent(mContext,WebviewActivity.class);
				i_order_details.putExtra("url", "https://www.app-server.example/app_m/mobile/entrance/orderdetail?type=2&key=1&userId="+applyList.get(position).getUid()
						+"&mOrderNumber="+applyList.get(position).getmOrderNumber()+"&memType="+memberType);
				i_order_details.putExtra("title", "订单详情");
				i_order_details.putExtra("desc", "订单详情");
				mContext.startActivity(i_order_details);
			}
		});
		//修改申请
		viewHolder.tv_edit_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing passes the application id and the order number under the keys "id" and
				// "ordernumber".
				Intent intent = new Intent(mContext, Return_Goods_Activity.class);
				intent.putExtra("id", applyList.get(position).getId());
				intent.putExtra("ordernumber", applyList.get(position).getmOrderNumber());
				mContext.startActivity(intent);
			}
		});
		
		//取消申请
		viewHolder.tv_cancel_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling posts only the application id, and the list changes only when the
				// reply's "result" field is the string "1".
				RequestParams params=new RequestParams();
				params.addBodyParameter("id", applyList.get(position).getId());
				
				HttpRequestService.httpUtils(mContext, "https://www.app-server.example/app_m/order/updateOrderApplyStatus", params, new OnRequestDataListener() {
					@Override
					public void onSuccess(String responseInfo) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo);
							if("1".equals(jsonObject.getString("result"))){
								Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
								// Removing by the bound position relies on notifyDataSetChanged
								// rebinding the visible rows, which gives every listener its new
								// position. A reply without a "result" field throws JSONException,
								// which is only printed.
								applyList.remove(position);
								notifyDataSetChanged();
							}else{
								Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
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
		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views in the row tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView tv_status;
		TextView tv_address;
		TextView tv_order_number;
		TextView tv_create_time;
		TextView tv_money;
		View view_1;
		View view_2;
		TextView tv_order_details;
		TextView tv_edit_apply;
		TextView tv_cancel_apply;
		
    }
	

}
