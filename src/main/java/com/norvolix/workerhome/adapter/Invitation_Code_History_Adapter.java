/*
 * Lists previously issued invitation codes, each with a status label and a date line whose content
 * depends on the status. Status "0" shows the user who took the code and the time it was used.
 * Statuses "1" and "2" hide that user line and show either a never-expires label, when the invalid
 * time is empty, or the validity range. The list is held by reference, as in the other adapters
 * here.
 */
package com.norvolix.workerhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.bean.Invitation_Code_History_Bean;

import java.util.List;

public class Invitation_Code_History_Adapter extends BaseAdapter{
	
	private List<Invitation_Code_History_Bean> historyList;
	private LayoutInflater inflater;
	private Context mContext;

	public Invitation_Code_History_Adapter(Context context,List<Invitation_Code_History_Bean> historyList) {
		mContext = context;
		this.historyList = historyList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_history_invitation_code, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_history_code = (TextView) convertView
					.findViewById(R.id.tv_history_code);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_history_code.setText(historyList.get(position).getInvitationCode());
		// The constant is compared first, so a null status matches no branch instead of throwing.
		String status = historyList.get(position).getStatus();
		// For statuses "1" and "2" this value must be non-null, because it is compared with
		// equals("") directly.
		String timeInvalidTime = historyList.get(position).getInvalidTime();
		if ("0".equals(status)) {
			viewHolder.tv_status.setText("已使用");
			// Only the used state shows the title line, filled with the user who used the code.
			// The other two states set it to GONE so a recycled row does not keep a stale name.
			viewHolder.tv_title.setVisibility(View.VISIBLE);
			viewHolder.tv_title.setText(historyList.get(position).getUseUser());
			viewHolder.tv_date.setText(historyList.get(position).getUseTime());
		} 
		if ("1".equals(status)) {// 1未使用，2已过期
			viewHolder.tv_status.setText("未使用");
			viewHolder.tv_title.setVisibility(View.GONE);
			if (timeInvalidTime.equals("")) {
				viewHolder.tv_date.setText("永不失效");
			} else {
				// Builds "<take-effect time>至<invalid time>". For example, a take-effect time "A"
				// and an invalid time "B" give "A至B".
				viewHolder.tv_date.setText(historyList.get(position)
						.getTakeEffectTime()
						+ "至" + historyList.get(position).getInvalidTime());
			}
		}
		// Uses the same date logic as status "1"; only the status label differs.
		if ("2".equals(status)) {
			viewHolder.tv_status.setText("已过期");
			viewHolder.tv_title.setVisibility(View.GONE);
			if (timeInvalidTime.equals("")) {
				viewHolder.tv_date.setText("永不失效");
			} else {
				viewHolder.tv_date.setText(historyList.get(position)
						.getTakeEffectTime()
						+ "至" + historyList.get(position).getInvalidTime());
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_history_code, tv_status,tv_date,tv_title;
	}
}
