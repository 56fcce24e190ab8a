/*
 * Binds SystemMessageBean items to rows with a title, content and a marker view, caching the three
 * views in a ViewHolder stored as the row's tag. The list is shared by reference, and item ids are
 * positions.
 */
package com.norvolix.workerhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.bean.SystemMessageBean;

import java.util.List;

/**
 * 系统消息列表：标题、内容，未读的消息带红点
 */
public class SystemMessageAdapter extends BaseAdapter {

	private List<SystemMessageBean> messageList;
	private LayoutInflater inflater;

	public SystemMessageAdapter(Context context, List<SystemMessageBean> messageList) {
		this.messageList = messageList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.system_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.v_message_number = convertView.findViewById(R.id.v_message_number);
			viewHolder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
			viewHolder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SystemMessageBean message = messageList.get(position);
		viewHolder.tv_message_title.setText(message.getTitle());
		viewHolder.tv_message_content.setText(message.getContent());
		// Only a status of exactly "0" shows the marker, and null or any other value hides it.
		// INVISIBLE keeps the marker's space so the text stays aligned, and setting visibility
		// both ways stops a recycled row from keeping the previous item's state.
		viewHolder.v_message_number.setVisibility("0".equals(message.getStatus()) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		View v_message_number;
		TextView tv_message_title, tv_message_content;
	}
}
