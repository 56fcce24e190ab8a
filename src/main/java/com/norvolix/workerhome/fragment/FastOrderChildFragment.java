/*
 * Lists the products of one package, identified by packageId, ten per page, in a pull-to-refresh
 * list. Each pull downward clears the list and reloads page 1, and each pull upward requests the
 * next page until totalPage is reached. The adapter shares the fragment's product list, so counts
 * typed into a row are written straight onto the Product objects. The batch-add button later reads
 * those counts back. A single change to a row's counter sends a one-item add-to-cart request at
 * once.
 */
package com.norvolix.workerhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.activity.MainActivity;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.base.BaseFragment;
import com.norvolix.workerhome.bean.BatchAddShopCarBean;
import com.norvolix.workerhome.bean.Product;
import com.norvolix.workerhome.intef.OnNumberChangeListener;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.view.EditNumbers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FastOrderChildFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private TextView tv_title, tv_add_shopCar;
	private ImageButton goBack;
	private PullToRefreshListView pullToRefreshListView;

	private FastOrderChildAdapter fastOrderChildAdapter;
	/**
	 * 1-based page index; a pull upward raises it before the request, and onFail lowers it again.
	 */
	private int currentPage = 1;
	/**
	 * Zero until the first successful response, so a pull upward before then only closes the
	 * indicator.
	 */
	private int totalPage;

	/**
	 * The same list object is handed to the adapter; it is only cleared and appended to, never
	 * replaced, so the adapter keeps seeing it.
	 */
	private List<Product> fastOrderCommoditylist = new ArrayList<Product>();

	private String packageId;
	private String text_title;

	/** 系统重建时用；套餐id和标题从arguments里取 **/
	public FastOrderChildFragment() {
	}

	/**
	 * onCreateView reads both values back from these arguments, not from fields, so a re-created
	 * instance built with the empty constructor still gets them.
	 */
	public FastOrderChildFragment(String packageId, String text_title) {
		Bundle arguments = new Bundle();
		arguments.putString("packageId", packageId);
		arguments.putString("text_title", text_title);
		setArguments(arguments);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated fresh each time and the list reloads from page 1, but fastOrderCommoditylist is
		// not cleared here.
		view = inflater.inflate(R.layout.fragment_fastorderchild, null);
		packageId = getArguments().getString("packageId");
		text_title = getArguments().getString("text_title");
		initView();
		return view;
	}

	private void initView() {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(text_title);
		goBack = (ImageButton) view.findViewById(R.id.goBack);
		goBack.setOnClickListener(this);

		tv_add_shopCar = (TextView) view.findViewById(R.id.tv_add_shopCar);
		tv_add_shopCar.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		fastOrderChildAdapter = new FastOrderChildAdapter(getActivity(),
				fastOrderCommoditylist);
		pullToRefreshListView.setAdapter(fastOrderChildAdapter);

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// The list is emptied and the adapter told before the request, so stale
						// rows vanish at once and page 1 is appended to an empty list.
						currentPage = 1;
						if (fastOrderCommoditylist != null) {
							fastOrderCommoditylist.clear();
						}
						fastOrderChildAdapter.notifyDataSetChanged();
						initData(currentPage);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						currentPage++;
						if (currentPage <= totalPage) {
							initData(currentPage);
						} else {
							// No request is made past the last page, so the pull indicator is
							// closed after 500 ms instead of by a response callback.
							pullToRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									pullToRefreshListView.onRefreshComplete();
								}
							}, 500);
						}
					}
				});

		initData(1);
	}

	/**
	 * The parameter shadows the currentPage field, which is why onFail names the field through
	 * FastOrderChildFragment.this.
	 */
	private void initData(int currentPage) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("currentPage", currentPage + "");
		params.addBodyParameter("showCount", "10");
		params.addBodyParameter("packageId", packageId);
		HttpRequestService.httpUtils(getActivity(),
				"https://www.appserver.example/SFJ_M/productPackage/queryProductListByPackageId", params,
				new OnRequestDataListener() {
					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						// Ends the pull indicator whether or not the response holds data; a
						// failing retCode only shows a toast.
						pullToRefreshListView.onRefreshComplete();
						JSONObject jsons = null;
						try {
							jsons = new JSONObject(result);
							if("0".equals(jsons.getString("retCode"))){
								// Rounds the page count up at ten per page, matching showCount:
								// totalResult 23 gives 23 / 10 + 1 = 3, and 20 gives exactly 2.
								if (Integer.parseInt(jsons.getString("totalResult")) % 10 == 0) {
									totalPage = Integer.parseInt(jsons
											.getString("totalResult")) / 10;
								} else {
									totalPage = Integer.parseInt(jsons
											.getString("totalResult")) / 10 + 1;
								}
								// Appends rather than replaces, so pages build up in order; a pull
								// downward is what resets the list.
								fastOrderCommoditylist.addAll(JSON.parseArray(
										jsons.getString("productList"),
										Product.class));
								fastOrderChildAdapter.notifyDataSetChanged();
							}else{
								showToast("请求失败");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						closeProgressDialog();
						pullToRefreshListView.onRefreshComplete();
						// 上拉加载失败时退回，下次上拉重新请求这一页
						if (FastOrderChildFragment.this.currentPage > 1) {
							FastOrderChildFragment.this.currentPage--;
						}
					}
				});
	}

	/**
	 * Sends one product with the given quantity string; only a "result" value of 1 counts as
	 * success. An empty response just closes the dialog with no message.
	 */
	public void addShopCar(Product productEntity, String num) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", productEntity.getStoreId());
		params.addBodyParameter("productId", productEntity.getId());
		params.addBodyParameter("uid", getUserId());
		params.addBodyParameter("num", num);
		HttpRequestService.httpUtils(getActivity(),
				"https://www.appserver.example/SFJ_M/cart/addShopCart", params, new OnRequestDataListener() {
			@Override
			public void onSuccess(String result) {
				closeProgressDialog();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("result") == 1) {
							showToast("添加购物车成功");
						} else {
							showToast("添加购物车失败");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail() {
				closeProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			// Swaps in a new FastOrderFragment rather than popping a back stack, so the package
			// list starts over from scratch.
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_content, new FastOrderFragment())
					.commit();
			break;
		case R.id.tv_add_shopCar:
			batchAddShopCar();
			break;
		}
	}

	/**
	 * Collects every loaded product whose count is non-zero, with the counts written in by the
	 * adapter's number listener. It sends them with the user id as one JSON string under
	 * "paramStr". If no row has a count, the request still goes out with an empty product list.
	 */
	public void batchAddShopCar() {
		ArrayList<Product> batchAddShopCarProducts = new ArrayList<Product>();
		RequestParams params = new RequestParams();
		BatchAddShopCarBean batchAddShopCarBean = new BatchAddShopCarBean();
		for (Product productBean : fastOrderCommoditylist) {
			if (productBean.getProductNum() != 0) {
				batchAddShopCarProducts.add(productBean);
			}
		}
		batchAddShopCarBean.setuId(getUserId());
		batchAddShopCarBean.setBatchAddShopCarProducts(batchAddShopCarProducts);
		params.addBodyParameter("paramStr",
				JSON.toJSONString(batchAddShopCarBean));
		showProgressDialog();
		HttpRequestService.httpUtils(getActivity(),
				"https://www.appserver.example/SFJ_M/cart/addBatchShopCart", params,
				new OnRequestDataListener() {
					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						JSONObject jsons = null;
						try {
							jsons = new JSONObject(result);
							int res = jsons.getInt("result");
							// Any positive "result" counts as success here, unlike addShopCar,
							// which needs exactly 1.
							if (res > 0) {
								// page index of the shopping cart
								((MainActivity) getActivity())
										.setCurrentItem(3);
							} else {
								showToast("加入购物车失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						closeProgressDialog();
					}
				});
	}

	class FastOrderChildAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context mContext;
		private BitmapUtils bitmapUtils;
		List<Product> commoditylist;
		/**
		 * Overwritten on every getView call; it only carries the current row's product to the
		 * editNumber tag.
		 */
		private Product commodityBean;

		public FastOrderChildAdapter(Context mContext,
				List<Product> commoditylist) {
			this.mContext = mContext;
			this.commoditylist = commoditylist;
			this.bitmapUtils = new BitmapUtils(mContext);
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return commoditylist.size();
		}

		@Override
		public Object getItem(int position) {
			return commoditylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled through ViewHolder, so every field and listener below is set again
			// for each position to avoid showing another row's data.
			commodityBean = commoditylist.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fastorderchild_item,
						null);
				viewHolder.iv_commodity_pic = (ImageView) convertView
						.findViewById(R.id.iv_commodity_pic);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				viewHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				viewHolder.tv_original_price = (TextView) convertView
						.findViewById(R.id.tv_original_price);
				viewHolder.editNumber = (EditNumbers) convertView
						.findViewById(R.id.editNumber);
				viewHolder.rl_relativelayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_relativelayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			bitmapUtils.display(viewHolder.iv_commodity_pic, "https://www.appserver.example"
					+ commoditylist.get(position).getProductPic());
			viewHolder.tv_title.setText(commoditylist.get(position)
					.getProductName());

			// Builds the type line from the fields that are present: with no brand or attribute it
			// is "spec ", with only a brand "brand spec ", with only attributes "spec attr", and
			// with both "brand spec attr".
			if (commoditylist.get(position).getAttrInfo() == null
					&& commoditylist.get(position).getBrandName() == null) {
				viewHolder.tv_type.setText(commoditylist.get(position)
						.getSpecification() + " ");
			} else if (commoditylist.get(position).getAttrInfo() == null) {
				viewHolder.tv_type.setText(commoditylist.get(position)
						.getBrandName()
						+ " "
						+ commoditylist.get(position).getSpecification() + " ");
			} else if (commoditylist.get(position).getBrandName() == null) {
				viewHolder.tv_type.setText(commoditylist.get(position)
						.getSpecification()
						+ " "
						+ commoditylist.get(position).getAttrInfo());
			} else {
				viewHolder.tv_type.setText(commoditylist.get(position)
						.getBrandName()
						+ " "
						+ commoditylist.get(position).getSpecification()
						+ " "
						+ commoditylist.get(position).getAttrInfo());
			}

			viewHolder.tv_price.setText("￥"
					+ commoditylist.get(position).getPromoteSale());
			viewHolder.tv_original_price.setText("￥"
					+ commoditylist.get(position).getOriginalPrice());
			// setFlags replaces all paint flags with strike-through, drawing the original price
			// crossed out.
			viewHolder.tv_original_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.editNumber.setText(commoditylist.get(position)
					.getProductNum() + "");
			viewHolder.editNumber.setTag(commodityBean);
			// Keeps the typed count on the Product itself so batchAddShopCar can find it.
			viewHolder.editNumber
					.addNumChangeListener(new OnNumberChangeListener() {
						public void numChange(Object obj, int num) {
							commoditylist.get(position).setProductNum(num);
						}
					});
			// Fires addShopCar at once, outside the batch flow, using the product passed in by the
			// listener.
			viewHolder.editNumber
					.addSingleChangeListener(new OnNumberChangeListener() {
						public void numChange(Object obj, int num) {
							addShopCar((Product) obj, num + "");
						}
					});

			viewHolder.rl_relativelayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent_order_details = new Intent(
									getActivity(), WebviewActivity.class);
							// Uses the fragment's list for the product id; it is the same list
							// object the adapter holds, so the position points to the same
							// product.
							intent_order_details.putExtra(
									"url",
									"https://www.appserver.example/SFJ_M/product/findProductById?key="
											+ "1&type=2&id="
											+ fastOrderCommoditylist.get(
													position).getId());
							intent_order_details.putExtra("title", "订单详情");
							startActivity(intent_order_details);

						}
					});
			return convertView;
		}

		class ViewHolder {
			ImageView iv_commodity_pic;
			TextView tv_title;
			TextView tv_type;
			TextView tv_price;
			TextView tv_original_price;
			EditNumbers editNumber;
			RelativeLayout rl_relativelayout;
		}
	}
}
