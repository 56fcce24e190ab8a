/*
 * Lists saved delivery addresses, showing the consignee, the owner and the full address, and makes
 * each row clickable. The click does one of two things, chosen by the type given at construction.
 * Any type other than -1 opens the edit screen for that address. A type of -1 treats the hosting
 * screen as a picker: it returns the chosen address to the caller and closes. Each row's listener
 * is replaced on every bind, so it always acts on the position the row currently shows.
 */
package com.norvolix.workerhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.activity.Edit_Address_Activity;
import com.norvolix.workerhome.bean.AddressBean;

import java.io.Serializable;
import java.util.List;

public class My_Consignee_Adapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<AddressBean> addressList;
	/**
	 * -1 selects picker mode; every other value selects edit mode.
	 */
	private int type;

	public My_Consignee_Adapter(Context mContext,
			List<AddressBean> addresslist, int type) {
		this.mContext = mContext;
		addressList = addresslist;
		inflater = LayoutInflater.from(mContext);
		this.type = type;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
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
			convertView = inflater.inflate(R.layout.my_consignee_item, null);
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_yezhu_name = (TextView)convertView.findViewById(R.id.tv_yezhu_name);
			viewHolder.tv_yezhu_number = (TextView)convertView.findViewById(R.id.tv_yezhu_number);
			viewHolder.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
			viewHolder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
			viewHolder.iv_status = (ImageView)convertView.findViewById(R.id.iv_status);
			viewHolder.rl_all = (RelativeLayout)convertView.findViewById(R.id.rl_all);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText("收货人姓名: "+addressList.get(position).getName());
		viewHolder.tv_number.setText("收货人电话: "+addressList.get(position).getTelPhone());
		viewHolder.tv_yezhu_name.setText("业主姓名: "+addressList.get(position).getOwnerName());
		viewHolder.tv_yezhu_number.setText("业主电话: "+addressList.get(position).getOwnerPhone());
		// The four address parts are joined with no separator. For example, province "P", city
		// "C", area "A" and street "S" are shown as "PCAS" after the label.
		viewHolder.tv_address.setText("收货地址: "+addressList.get(position).getProvince()+addressList.get(position).getCity()+addressList.get(position).getArea()+addressList.get(position).getAddress());
		viewHolder.rl_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type != -1) {
					// Only the address id is passed to the edit screen, under the key "id".
					Intent intent_edit = new Intent(mContext,Edit_Address_Activity.class);
					intent_edit.putExtra("id", addressList.get(position).getId());
					mContext.startActivity(intent_edit);
				}else {
					// Picker mode needs the adapter's context to be an Activity, and AddressBean
					// must be Serializable; otherwise these casts throw ClassCastException.
					Activity act = (Activity)mContext;
					Intent intent = new Intent();
					intent.putExtra("address", (Serializable) addressList.get(position));
					// The chosen address goes back under the key "address" with result code 0,
					// which the calling screen has to match. finish then returns control to that
					// screen.
					act.setResult(0, intent);
					act.finish();
				}
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		TextView tv_name, tv_number, tv_yezhu_name,tv_yezhu_number,tv_address;
		ImageView iv_status;
		RelativeLayout rl_all;
	}
}
