/*
 * Shows the name of each LocationBean in a single-text list row, recycling row views and reading
 * the shared list by reference so that notifyDataSetChanged picks up changes; the item id is the
 * position.
 */
package com.norvolix.workerhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.bean.LocationBean;

import java.util.List;

/**
 * 省、市、区列表
 */
public class LocationAdapter extends BaseAdapter {

	private List<LocationBean> list;
	private LayoutInflater inflater;

	public LocationAdapter(Context context, List<LocationBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is offered for reuse; there is no holder, so the
		// TextView is looked up again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.location_layout_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_textview)).setText(list.get(position).getName());
		return convertView;
	}
}
