/*
 * Binds the products of one order, given as OrderDetail entries, to rows showing picture, name,
 * specification, price, quantity and a one-line list of attributes. It uses the order_item layout
 * with a recycled view holder. Pictures are loaded through xUtils BitmapUtils by prefixing each
 * stored path with the server's base address.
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
import com.norvolix.workerhome.bean.AttrVal;
import com.norvolix.workerhome.bean.OrderDetail;

import java.text.DecimalFormat;
import java.util.List;

public class CommodityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OrderDetail> orderlist;
	private BitmapUtils bitmapUtils;

	public CommodityAdapter(Context context, List<OrderDetail> orderDetails) {
		orderlist = orderDetails;
		bitmapUtils = new BitmapUtils(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int i) {
		return orderlist.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int i, View view, ViewGroup group) {
		ViewHolder viewHolder;

		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.order_item, null);

			viewHolder.iv_commodity = (ImageView) view
					.findViewById(R.id.iv_commodity);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tv_specification = (TextView) view
					.findViewById(R.id.tv_specification);
			viewHolder.tv_attribute = (TextView) view
					.findViewById(R.id.tv_attribute);
			viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);

			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String picUrl = orderlist.get(i).getProductPic();
		// An empty picture path clears the image, so a recycled row does not keep the previous
		// product's picture.
		if (!TextUtils.isEmpty(picUrl)) {
			bitmapUtils.display(viewHolder.iv_commodity, "https://www.app-server.example" + orderlist.get(i).getProductPic());
		} else {
			viewHolder.iv_commodity.setImageDrawable(null);
		}
		viewHolder.tv_title.setText(orderlist.get(i).getProductName());
		viewHolder.tv_specification
				.setText(orderlist.get(i).getSpecification());
		// The price always shows two decimals after a ￥ sign, so 12.5 becomes "￥12.50", and a buy
		// number of 3 shows as "x3".
		DecimalFormat df = new DecimalFormat("0.00");
		viewHolder.tv_price
				.setText("￥" + df.format(orderlist.get(i).getPrice()));
		viewHolder.tv_count.setText("x" + orderlist.get(i).getBuyNumber()
				+ "");

		List<AttrVal> attrList = orderlist.get(i).getAttrList();
		// Each attribute adds "name:value" followed by two spaces, so color red and size L give
		// "color:red  size:L  " with trailing spaces; an empty list leaves the text blank.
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
