/*
 * Renders the products of an order, given as Order_Item_Bean entries, into rows of the order_item
 * layout: picture, name, specification, price, quantity and attributes. Views are looked up once
 * per inflated row and reused through a holder kept in the row tag. Pictures are loaded by
 * BitmapUtils from the server's base address plus the stored path.
 */
package com.norvolix.workerhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.bean.Order_Item_Bean;
import com.norvolix.workerhome.bean.Order_Item_Child_Bean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommodityItemAdapter extends BaseAdapter {
	/**
	 * Starts empty and is replaced by the current row's attribute list on every getView call, so
	 * it only holds the attributes of the last bound row.
	 */
	private List<Order_Item_Child_Bean> attrList = new ArrayList<>();
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private List<Order_Item_Bean> orderItemList;
	private Context mContext;

	public CommodityItemAdapter(Context context,List<Order_Item_Bean> beans) {
		this.mContext=context;
		orderItemList = beans;
		bitmapUtils = new BitmapUtils(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderItemList.size();
	}

	@Override
	public Object getItem(int i) {
		return orderItemList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.order_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.iv_commodity = (ImageView) view.findViewById(R.id.iv_commodity);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tv_specification = (TextView) view.findViewById(R.id.tv_specification);
			viewHolder.tv_attribute = (TextView) view.findViewById(R.id.tv_attribute);
			viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}

		String picUrl = orderItemList.get(i).getProductPic();
		// The picture is requested only when the path is not empty; otherwise no image call is
		// made for this row.
		if (!TextUtils.isEmpty(picUrl)) {
			bitmapUtils.display(viewHolder.iv_commodity, "https://www.app-server.example" + orderItemList.get(i).getProductPic());
		}
		viewHolder.tv_title.setText(orderItemList.get(i).getProductName());
		viewHolder.tv_specification.setText(orderItemList.get(i).getSpecification());
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		// Formatting with "0.00" always gives two decimals, so a price of 7 shows as "￥7.00".
		viewHolder.tv_price.setText("￥"+ df.format(orderItemList.get(i).getPrice()));
		viewHolder.tv_count.setText("x"+ orderItemList.get(i).getBuyNumber() + "");

		attrList = orderItemList.get(i).getAttrList();
		// Attributes are joined as "name:value", each followed by two spaces, for example "size:L
		// ". With no attributes the field is set to an empty string, which clears any text left by
		// a recycled row.
		String shuxing = "";
		for (int j = 0; j < attrList.size(); j++) {
			shuxing += attrList.get(j).getAttrName() + ":"
					+ attrList.get(j).getAttrvValue() + "  ";
		}
		viewHolder.tv_attribute.setText(shuxing);
		
		return view;
	}

	static class ViewHolder {
		ImageView iv_commodity;
		TextView tv_title;
		TextView tv_specification;
		TextView tv_attribute;
		TextView tv_price;
		TextView tv_count;
	}
}
