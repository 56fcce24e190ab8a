/*
 * Shows a list of invitation codes, one row per bean, each with a copy control that puts that
 * row's code on the system clipboard and confirms with a short toast. The list is held by
 * reference, so after changing it the caller must call notifyDataSetChanged for the rows to
 * update.
 */
package com.norvolix.workerhome.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.bean.Insert_Invitation_Code_Bean;

import java.util.List;

public class Insert_Invitation_Code_Adapter extends BaseAdapter{
	
	private List<Insert_Invitation_Code_Bean> insertList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Fetched once in the constructor from the context's clipboard service and shared by every
	 * row's copy listener.
	 */
	private ClipboardManager cmb;

	public Insert_Invitation_Code_Adapter(Context context,List<Insert_Invitation_Code_Bean> insertList) {
		mContext = context;
		this.insertList = insertList;
		cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return insertList.size();
	}

	@Override
	public Object getItem(int position) {
		return insertList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_insert_invitation, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_invitation_code = (TextView) convertView
					.findViewById(R.id.tv_invitation_code);
			viewHolder.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_invitation_code.setText(insertList.get(position).getInvitation_code());
		// A new listener is set on every bind, so a recycled row always copies the code of the
		// position it now shows. The code is trimmed before copying, so " AB12 " is copied as
		// "AB12".
		viewHolder.tv_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将文本内容放到系统剪贴板里。   
				cmb.setText(insertList.get(position).getInvitation_code().toString().trim());
				Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_invitation_code;
		TextView tv_copy;
	}
}
