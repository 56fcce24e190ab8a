/*
 * Adapts a list of FastOrderBean to list rows that show each package's name and description. The
 * list is held by reference, so callers change it and call notifyDataSetChanged to refresh it, and
 * getItemId simply returns the position.
 */
package com.norvolix.workerhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.bean.FastOrderBean;

import java.util.List;

/**
 * 快速下单的套餐列表
 */
public class FastOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FastOrderBean> list;

    public FastOrderAdapter(Context context, List<FastOrderBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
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
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle; its TextViews are cached in
        // a ViewHolder stored as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.right_fragment_item, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, because a recycled row still shows the previous item's
        // values.
        viewHolder.tv_title.setText(list.get(position).getPackageName());
        viewHolder.tv_content.setText(list.get(position).getPackageDesc());
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_content;
    }
}
