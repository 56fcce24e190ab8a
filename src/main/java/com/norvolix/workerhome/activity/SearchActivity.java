/*
 * Runs a product browse and search screen: the user picks one of six top categories, a
 * sub-category, a brand or a keyword, and the matching goods are fetched page by page into a
 * pull-to-refresh list. The filter fields categoryId, productName and brandId, with currentPage
 * and goodsList, are shared by every click handler, and most handlers set currentPage to 1 and
 * clear goodsList before calling getGoodsList. Picking a top category also calls getCondition,
 * which rebuilds the left radio group and the sub-category list through conditionSelect and
 * setRadioGroupCurrentItem. Each product row keeps its chosen quantity on the Product itself, the
 * list total is recomputed on every refresh, and batchAddShopCar sends all rows with a nonzero
 * quantity in one request. Prices depend on the stored userType and on the isShowPrice flag
 * returned with each goods page.
 */
package com.norvolix.workerhome.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.BatchAddShopCarBean;
import com.norvolix.workerhome.bean.Category;
import com.norvolix.workerhome.bean.ConditionsBean;
import com.norvolix.workerhome.bean.GoodsListBean;
import com.norvolix.workerhome.bean.GoodsPinpaiListBean;
import com.norvolix.workerhome.bean.Pinpai;
import com.norvolix.workerhome.bean.Product;
import com.norvolix.workerhome.intef.OnNumberChangeListener;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.view.EditNumbers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements OnClickListener {

	private ListView listView;
	private LinearLayout ll_classify;// 分类布局，隐藏和显示
	private LinearLayout ll_transparent;
	private RadioGroup radioGroup;
	private List<Category> categorys;
	private Button btn_search;
	private EditText serachCondition;
	private ImageButton serachImageButton;
	private TextView tvListGood_select;// 商品查询条件
	private LinearLayout layout_category_sub;
	/**
	 * True while the top-category chooser (layout_select_category_show) is open; tvListGood_select
	 * toggles it, and picking a tab or pressing the search icon sets it back to false.
	 */
	private boolean flagCategoryShow = false;
	private RelativeLayout layout_category;// 分类布局
	private TextView select_category_icon;// 分类箭头
	private LinearLayout layout_select_category_show;// 二级分类布局
	private RelativeLayout layout_isshow_left;// 是否显示第一分类列表的布局
	private RelativeLayout layout_isshow_right;// 是否显示品牌列表的布局
	private TextView layout_drop_fenlei;// 分类，上拉下拉图标
	private TextView layout_drop_pinpai;// 品牌，上拉下拉图标
	private MyPullToRefreshListAdapter myPullToRefreshListAdapter;// 商品列表的适配器
	/**
	 * Parallel by index to categoryIds, rl_ids and tv_ids, so index 2 is the same tab in all four
	 * arrays; the intent's "type" value 0 to 5 indexes this array for the starting tab and the
	 * analytics page name.
	 */
	private String[] categoryStrs = { "水工材料", "电工材料", "木工材料", "油漆材料", "五金材料", "瓦工材料" };// 分类
	/**
	 * true means the sub-category panel is hidden, so the next click on layout_isshow_left opens
	 * it.
	 */
	private boolean flag_layout_isshow_left = true;//第一分类的显示
	/**
	 * true means the brand panel is hidden, so the next click on layout_isshow_right opens it and
	 * loads brands.
	 */
	private boolean flag_layout_isshow_right = true;//品牌分类的显示
	private PullToRefreshListView pullToRefreshListView;// 下拉上拉listview
	private LinearLayout layout_pinpai;
	private ListView listView_pinpai;
	private TextView total_price;// 合计金额
	List<Pinpai> listPinpai = new ArrayList<Pinpai>();
	/**
	 * 6 marks entry from the keyword search; any other value is used as an index into the category
	 * arrays.
	 */
	private int type = 0;// 点击首页几个分类跳转过来，进行区分

	private View headerView;// 品牌列表的头部
	private String userType ;
	
	/**
	 * Sent as categoryId when the tab at the same index is tapped.
	 */
	private String[] categoryIds = { "187eef3c4525485493396aa3340da7c8",
	"1a73630806934f91a29b839df8320771",
	"f7dc8b599f264e5db1bdf4dd5a240040",
	"4a75488957c94994b7e7c531eb7373d2",
	"8c87be61e9474218919b45d79b12840d",
	"4ffbd38c864c42149bca0a9c4b2fb1b5" };
	
	
	private int[] rl_ids = { R.id.rl_water2, R.id.rl_electricity2, R.id.rl_wood2,
			R.id.rl_oil2, R.id.rl_hardware2, R.id.rl_mud2 };
	private int[] tv_ids = { R.id.water_tv, R.id.electricity_tv, R.id.wood_tv,
			R.id.oil_tv, R.id.hardware_tv, R.id.mud_tv };
	private ArrayList<RelativeLayout> relativeLayouts = new ArrayList<RelativeLayout>();
	private ArrayList<TextView> textViews = new ArrayList<TextView>();

	/**
	 * 1-based page sent as currentPage; the pull handlers and onFail in getGoodsList move it.
	 */
	private int currentPage = 1;// 开始页
	private int showCount = 20;// 显示数量
	/**
	 * Set from each goods response as the total result count divided by showCount, rounded up.
	 */
	private int totalPage;// 总共页数
	private MyGridViewAdapter gridViewAdapter;
	private PinpaiAdapter pinpaiAdapter;
	private String categoryId;// 分类
	/**
	 * An empty value means no brand filter; the brand header row and the sub-category toggles
	 * reset it to this.
	 */
	private String brandId = "";// 品牌Id
	/**
	 * Stays null until a keyword search; getGoodsList appends "" to it, so a null goes out as the
	 * text null.
	 */
	private String productName;// 商品名称
	/**
	 * Backing list of MyPullToRefreshListAdapter; pages are appended to it, and each Product also
	 * holds the quantity chosen in its row.
	 */
	private List<Product> goodsList = new ArrayList<Product>();
	private ImageButton back2;
	private Button lookUpShoppingCart;// 加入购物车
	private String indexCondition = "";
	/**
	 * Two decimals always, so a total of 28.5 prints as 28.50.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * Taken from each goods response; for userType "3", 1 shows real prices and allows adding to
	 * the cart, 0 shows the join-member text and dialog.
	 */
	private int isShowPrice = 0;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_commodity_list);
		initView();
	}

	private void initView() {
		// A missing extra gives 0, so the first category tab is selected.
		type = getIntent().getIntExtra("type", 0);// 商品集合位置
		indexCondition = getIntent().getStringExtra("serachCondition");
		
		SharedPreferences sp = getSharedPreferences("workHome", Context.MODE_PRIVATE);
		// When nothing is stored the user counts as type "3", which gets the restricted price
		// view.
		userType = sp.getString("userType", "3");

		// Cleared so that list indices 0 to 5 line up with rl_ids and tv_ids in the loop below.
		relativeLayouts.clear();
		textViews.clear();
		layout_category = (RelativeLayout) findViewById(R.id.layout_category);
		layout_category_sub = (LinearLayout) findViewById(R.id.layout_category_sub);
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		back2 = (ImageButton) findViewById(R.id.back2);
		back2.setOnClickListener(this);
		layout_pinpai = (LinearLayout) findViewById(R.id.layout_pinpai);//品牌整个布局
		listView_pinpai = (ListView) findViewById(R.id.listView_pinpai);
		//setHeaderView
		headerView=LayoutInflater.from(this).inflate(R.layout.item_listview_pinpai_head, null, false);
		// The header row acts as an all-brands choice: it drops the brand filter and reloads page
		// 1 of the current category or keyword.
		headerView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_pinpai.setVisibility(View.GONE);
				flag_layout_isshow_right = true;
				layout_drop_pinpai.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
				goodsList.clear();
				brandId = "";
				currentPage = 1;
				getGoodsList();
				myPullToRefreshListAdapter.notifyDataSetChanged();
			}
		});
		// The header takes adapter position 0, which is why the brand item handler reads
		// listPinpai at position-1.
		listView_pinpai.addHeaderView(headerView);
		layout_isshow_left = (RelativeLayout) findViewById(R.id.layout_isshow_left);
		layout_isshow_right = (RelativeLayout) findViewById(R.id.layout_isshow_right);
		tvListGood_select = (TextView) findViewById(R.id.listGood_select);
		select_category_icon = (TextView) findViewById(R.id.select_category_icon);
		layout_select_category_show = (LinearLayout) findViewById(R.id.select_category_show);
		layout_drop_fenlei = (TextView) findViewById(R.id.imgFenlei);
		layout_drop_pinpai = (TextView) findViewById(R.id.imgPinpai);
		for (int i = 0; i < rl_ids.length; i++) {
			relativeLayouts.add((RelativeLayout) findViewById(rl_ids[i]));
			textViews.add((TextView) findViewById(tv_ids[i]));
			// The tag holds the tab index, so the shared listener shape can find its category
			// without a separate field per tab.
			relativeLayouts.get(i).setTag(i);
			relativeLayouts.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets all six tabs to grey on white, highlights the tapped one in red,
					// loads page 1 of that category, then fetches its sub-categories for the left
					// panel.
					int position = (Integer) v.getTag();
					for (int i = 0; i < rl_ids.length; i++) {
						textViews.get(i).setTextColor(
								Color.rgb(49, 49, 49));
						textViews.get(i).setBackground(
								getResources().getDrawable(
										R.drawable.corner_10_white));
					}
					tvListGood_select.setText(categoryStrs[position]);
					categoryId = categoryIds[position];
					currentPage = 1;
					getGoodsList();
					textViews.get(position).setTextColor(
							Color.rgb(207, 0, 13));
					textViews.get(position).setBackground(
							getResources().getDrawable(
									R.drawable.corner_10_red));
					layout_select_category_show
							.setVisibility(View.GONE);
					select_category_icon
							.setBackground(getResources().getDrawable(
									R.drawable.drop_down_normal));
					flagCategoryShow = false;

					// The reply replaces categorys and rebuilds the radio group through
					// conditionSelect.
					getCondition(categoryIds[position]);
					goodsList.clear();
					myPullToRefreshListAdapter.notifyDataSetChanged();
				}
			});

		}
		ImageButton button = (ImageButton) findViewById(R.id.back);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		myPullToRefreshListAdapter = new MyPullToRefreshListAdapter();
		pullToRefreshListView.setAdapter(myPullToRefreshListAdapter);
		serachImageButton = (ImageButton) findViewById(R.id.serachImageButton);
		lookUpShoppingCart = (Button) findViewById(R.id.lookUpShoppingCart);
		btn_search = (Button) findViewById(R.id.btn_search);
		serachCondition = (EditText) findViewById(R.id.serachCondition);
		ll_classify = (LinearLayout) findViewById(R.id.classify);// 分类布局，隐藏和显示
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		ll_transparent = (LinearLayout) findViewById(R.id.ll_transparent);
		ll_transparent2 = (LinearLayout) findViewById(R.id.ll_transparent2);
		listView = (ListView) findViewById(R.id.listView);
		total_price = (TextView) findViewById(R.id.total_price);

		serachImageButton.setOnClickListener(this);
		lookUpShoppingCart.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// For type 6 the search icon is clicked in code, which swaps in the search bar; otherwise
		// the matching tab is clicked in code so its full selection path runs.
		if (type != 6) {
			setCurrentItem(type);
		} else {
			if (!TextUtils.isEmpty(indexCondition)) {
				serachCondition.setText(indexCondition);
				serachImageButton.performClick();
			}
		}

		// BOTH lets a pull down reload page 1 and a pull up load the next page.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						goodsList.clear();
						myPullToRefreshListAdapter.notifyDataSetChanged();
						getGoodsList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is raised before the check: with totalPage 3 and currentPage 3
						// it becomes 4, no request is made, and it stays above totalPage until a
						// pull down or a new filter sets it back to 1.
						currentPage++;
						if (currentPage <= totalPage) {
							getGoodsList();
						} else {
							showToast("无更多数据");
							// No request runs here, so the pull indicator is finished after 500 ms
							// by hand.
							pullToRefreshListView
									.postDelayed(new Runnable() {

										@Override
										public void run() {
											pullToRefreshListView
													.onRefreshComplete();
										}
									}, 500);
						}
					}
				});

		// Toggles the top-category chooser; opening it also closes the sub-category and brand
		// panels and resets both arrows and their flags. The brand filter is cleared on every tap.
		tvListGood_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				brandId = "";
				if (flagCategoryShow) {
					layout_select_category_show.setVisibility(View.GONE);
					select_category_icon.setBackground(getResources().getDrawable(
									R.drawable.fenlei_drop));
					flagCategoryShow = false;
				} else {
					layout_select_category_show.setVisibility(View.VISIBLE);
					select_category_icon.setBackground(getResources().getDrawable(
							R.drawable.drop_down_drop));
					layout_drop_fenlei.setBackground(getResources().getDrawable(
							R.drawable.fenlei_drop));
					layout_drop_pinpai.setBackground(getResources().getDrawable(
							R.drawable.fenlei_drop));
					flagCategoryShow = true;
					
					ll_classify.setVisibility(View.GONE);//分类布局
					flag_layout_isshow_left = true;//左边的点
					
					layout_pinpai.setVisibility(View.GONE);//品牌布局
					flag_layout_isshow_right = true;//右边的点
				}

			}
		});

		// Toggles the sub-category panel; the brand panel is always closed and the brand filter
		// cleared first, so both panels are never open together.
		layout_isshow_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				brandId = "";
				layout_pinpai.setVisibility(View.GONE);//品牌布局
				flag_layout_isshow_right = true;//右边的点

				if (flag_layout_isshow_left) {
					ll_classify.setVisibility(View.VISIBLE);
					flag_layout_isshow_left = false;
					layout_drop_fenlei.setBackground(getResources().getDrawable(
							R.drawable.fenlei_up));
					layout_drop_pinpai.setBackground(getResources().getDrawable(
							R.drawable.fenlei_drop));
					select_category_icon.setBackground(getResources().getDrawable(
							R.drawable.fenlei_drop));
				} else {
					ll_classify.setVisibility(View.GONE);
					flag_layout_isshow_left = true;
					layout_drop_fenlei.setBackground(getResources().getDrawable(
							R.drawable.fenlei_drop));
				}
			}
		});
		// Toggles the brand panel; opening it empties listPinpai and fetches brands for the
		// current categoryId, so repeated opens don't stack duplicate entries.
		layout_isshow_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ll_classify.setVisibility(View.GONE);
				flag_layout_isshow_left = true;
				
				if (flag_layout_isshow_right) {
					layout_pinpai.setVisibility(View.VISIBLE);
					flag_layout_isshow_right = false;
					layout_drop_pinpai.setBackground(getResources().getDrawable(
							R.drawable.fenlei_up));
					layout_drop_fenlei.setBackground(getResources().getDrawable(
							R.drawable.fenlei_drop));
					listPinpai.clear();
					getPinpaiList();//品牌
				} else {
					layout_pinpai.setVisibility(View.GONE);
					flag_layout_isshow_right = true;
					layout_drop_pinpai.setBackground(getResources().getDrawable(
							R.drawable.fenlei_drop));
				}
			}
		});
		listView_pinpai.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				layout_pinpai.setVisibility(View.GONE);
				flag_layout_isshow_right = true;
				layout_drop_pinpai.setBackground(getResources().getDrawable(
						R.drawable.fenlei_drop));
				// position counts the header row, so 1 is the first brand in listPinpai.
				brandId = listPinpai.get(position-1).getId();
				currentPage = 1;
				goodsList.clear();
				getGoodsList();
				myPullToRefreshListAdapter.notifyDataSetChanged();
			}
		});
		// A tap on the transparent area outside the brand list closes that panel.
		ll_transparent2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_pinpai.setVisibility(View.GONE);
				flag_layout_isshow_right = true;
			}
		});
		
		//首页搜索条件跳转
		if (!TextUtils.isEmpty(indexCondition)
				&& indexCondition.length() != 0) {
			// A keyword passed from the home screen runs a name search at once, with no category
			// filter.
			productName = indexCondition;
			categoryId = null;
			goodsList.clear();
			myPullToRefreshListAdapter.notifyDataSetChanged();
			ll_classify.setVisibility(View.GONE);
			getGoodsList();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (type != 6) {
			// The analytics page name follows the tab index from the intent, or a fixed
			// search-page name for type 6.
			MobclickAgent.onPageStart(categoryStrs[type]); // 统计页面
		}else {
			MobclickAgent.onPageStart("搜索页面"); // 统计页面
		}
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		if (type != 6) {
			MobclickAgent.onPageEnd(categoryStrs[type]);
		}else {
			MobclickAgent.onPageEnd("搜索页面"); // 统计页面
		}
		MobclickAgent.onPause(this);
	}
	
	// 选中对应的分类
	private void setCurrentItem(int i) {
		// Taps the tab in code, so the same listener sets the category, loads goods and fetches
		// sub-categories.
		relativeLayouts.get(i).performClick();
	}

	/**
	 * true only while conditionSelect checks the first radio button, so that check doesn't fire a
	 * second goods request.
	 */
	boolean isFirst;

	// 分类选择
	private void conditionSelect() {
		// Buttons get ids 0 to size-1 in addChild, and those ids are used as indexes into
		// categorys by the handlers below and by MyGridViewAdapter.
		isFirst = true;
		radioGroup.removeAllViews();
		int size = categorys.size();
		for (int i = 0; i < size; i++) {
			addChild(i, radioGroup);
		}
		ll_transparent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_classify.setVisibility(View.GONE);
				flag_layout_isshow_left = true;
			}
		});

		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setRadioGroupCurrentItem(checkedId);
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				serachCondition.setText("");
				layout_drop_fenlei.setBackground(getResources().getDrawable(
						R.drawable.fenlei_drop));
				// The checked button's id is the parent's index in categorys, and position picks
				// its child, whose id becomes the filter.
				categoryId = categorys.get(radioGroup.getCheckedRadioButtonId())
						.getChildren().get(position).getId();
				currentPage = 1;
				ll_classify.setVisibility(View.GONE);
				flag_layout_isshow_left = true;
				goodsList.clear();
				myPullToRefreshListAdapter.notifyDataSetChanged();
				getGoodsList();
			}
		});
		// 没有子分类时没有按钮0，不选中
		if (!categorys.isEmpty()) {
			((RadioButton) radioGroup.findViewById(0)).setChecked(true);
		}
	}

	// 选中左侧分类
	private void setRadioGroupCurrentItem(int i) {
		// 恢复原来的字体颜色
		for (int index = 0; index < radioGroup.getChildCount(); index++) {
			((RadioButton) radioGroup.getChildAt(index)).setTextColor(Color.rgb(
					49, 49, 49));
		}
		// 画出选中的效果
		RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
		radioButton
				.setTextColor(getResources().getColor(R.color.fast_register));
		radioButton.performClick();

		// The adapter is made once and kept; later calls only refresh it, since it reads the
		// checked id on every bind.
		if (gridViewAdapter == null) {
			gridViewAdapter = new MyGridViewAdapter();
			listView.setAdapter(gridViewAdapter);
		} else {
			gridViewAdapter.notifyDataSetChanged();
		}
		if (categorys.get(i).getChildren() == null
				|| categorys.get(i).getChildren().size() == 0) {
			// 没有子节点的条目
			serachCondition.setText("");
			categoryId = categorys.get(i).getId();
			currentPage = 1;
			// On the automatic first check only categoryId and currentPage change, since the tab
			// click has already requested goods.
			if (!isFirst) {// 第一次进入不进行数据的请求
				ll_classify.setVisibility(View.GONE);
				flag_layout_isshow_left = true;
				goodsList.clear();
				myPullToRefreshListAdapter.notifyDataSetChanged();
				getGoodsList();
			}
		}
		isFirst = false;
	}

	// 动态添加左边的Rb
	private void addChild(int i, RadioGroup radioGroup) {
		// Height 0 with weight 1 makes every button take an equal share of the group's height.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
		RadioButton radioButton = (RadioButton) RadioButton.inflate(SearchActivity.this,
				R.layout.item_left_child, null);
		radioButton.setText(categorys.get(i).getCategoryName());
		// The id equals the index in categorys, which the checked-id lookups rely on.
		radioButton.setId(i);
		radioButton.setBackgroundResource(R.drawable.selector_card_bg);
		radioGroup.addView(radioButton, params);
		radioGroup.invalidate();//重绘

	}

	@Override
	public void onStop() {
		// The sub-category panel is hidden and its flag reset when the screen stops, so it is
		// closed on return.
		ll_classify.setVisibility(View.GONE);
		flag_layout_isshow_left = true;
		super.onStop();
	}
	private RelativeLayout layout_search;//搜索布局
	private LinearLayout ll_transparent2;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Shows the search bar and hides the category bars and chooser.
		case R.id.serachImageButton:
			layout_search.setVisibility(View.VISIBLE);
			layout_category.setVisibility(View.GONE);
			layout_category_sub.setVisibility(View.GONE);
			layout_select_category_show.setVisibility(View.GONE);
			select_category_icon.setBackground(getResources().getDrawable(
					R.drawable.drop_down_normal));
			flagCategoryShow = false;
			break;
		case R.id.back2:
			finish();
			break;
		case R.id.btn_search:

			// Only the text colour of the tabs is reset; their backgrounds are left as they are.
			for (int i = 0; i < rl_ids.length; i++) {
				textViews.get(i).setTextColor(
						Color.rgb(49, 49, 49));
			}

			// Blank or all-space input is rejected: "  " trims to "" and shows the empty-condition
			// toast.
			if (serachCondition.getEditableText() == null
					|| "".equals(serachCondition.getText().toString().trim())) {
				showToast("搜索条件不可为空");
				serachCondition.setText("");
			} else {
				// The untrimmed text is sent, and categoryId is set to null so the request filters
				// by name only.
				productName = serachCondition.getEditableText().toString();
				categoryId = null;
				currentPage = 1;
				goodsList.clear();
				myPullToRefreshListAdapter.notifyDataSetChanged();
				ll_classify.setVisibility(View.GONE);
				getGoodsList();
			}
			break;
		case R.id.lookUpShoppingCart:

			// Users of type "3" get the join-member dialog when prices are hidden and the batch
			// add when isShowPrice is 1; any other value does nothing. Other user types always go
			// to the batch add.
			if (userType.equals("3")) {
				if (isShowPrice == 0) {
					showDialog();
				}else if (isShowPrice == 1) {
					batchAddShopCar();
				}
			}else {
				batchAddShopCar();
			}
			break;
		}
	}

	private void showDialog() {
		// The dialog can't be closed by touching outside it; only the close button or the join
		// button dismisses it, and the join button also opens JoinMemberActivity.
		final Dialog dialog = new Dialog(SearchActivity.this,R.style.myDialog);
		View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.dialog_joinmember, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Button joinMember = (Button) view.findViewById(R.id.joinMember);
		ImageButton closeDialog = (ImageButton) view.findViewById(R.id.closeDialog);
		
		closeDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		joinMember.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(SearchActivity.this, JoinMemberActivity.class));
			}
		});
		
	}

	/**
	 * Restores the tab styles with the first tab highlighted; it doesn't change categoryId or load
	 * goods.
	 */
	public void initResetFenlei() {

		for (int i = 0; i < rl_ids.length; i++) {
			textViews.get(i).setTextColor(
					Color.rgb(49, 49, 49));
			textViews.get(i).setBackground(
					getResources().getDrawable(
							R.drawable.corner_10_white));
		}
		textViews.get(0).setTextColor(Color.rgb(207, 0, 13));
		textViews.get(0).setBackground(
				getResources().getDrawable(
						R.drawable.corner_10_red));
	}

	// 加载商品列表
	public void getGoodsList() {
		// The request carries all filters at once: category, name, page, page size and brand.
		RequestParams params = new RequestParams();
		params.addBodyParameter("categoryId", categoryId);
		params.addBodyParameter("productName", productName + "");
		params.addBodyParameter("currentPage", currentPage + "");
		params.addBodyParameter("showCount", showCount + "");
		params.addBodyParameter("brandId", brandId + "");//品牌id

		// With neither a category nor a keyword nothing is requested, and only the pull indicator
		// is stopped.
		if (TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(productName)) {
			pullToRefreshListView.onRefreshComplete();
		} else {
			// The progress dialog appears only when no pull gesture is already showing its own
			// indicator.
			if (!pullToRefreshListView.isRefreshing()) {
				showProgressDialog();
			}
			HttpRequestService.httpUtils(SearchActivity.this, "https://www.shop.example/mall/product/findProductList",
					params, new OnRequestDataListener() {

						@Override
						public void onSuccess(String result) {
							pullToRefreshListView.onRefreshComplete();
							closeProgressDialog();
							if (!TextUtils.isEmpty(result)) {
								GoodsListBean object = JSON.parseObject(result,
										GoodsListBean.class);
								// Rounds the page count up: 45 results at 20 per page give 45 / 20
								// = 2 with remainder 5, so 3 pages; 40 results give exactly 2.
								totalPage = object.getTotalResult() % showCount == 0 ? object
										.getTotalResult() / showCount : object
										.getTotalResult() / showCount + 1;
								// Each page is appended, so a new filter must clear goodsList
								// first or the old rows stay.
								goodsList.addAll(object.getResultData());
								// Updated before the refresh so that every row and the total use
								// the flag of the latest page.
								isShowPrice = object.getShowPrice();
								Log.e("isShowPrice", "isShowPrice="+isShowPrice);
								myPullToRefreshListAdapter
										.notifyDataSetChanged();
							}

						}

						@Override
						public void onFail() {
							pullToRefreshListView.onRefreshComplete();
							closeProgressDialog();
							// 上拉加载失败时退回，下次上拉重新请求这一页
							if (currentPage > 1) {
								currentPage--;
							}
						}
					});
		}

	}
	/**
	 * Loads brands for the current categoryId; with no category it only stops the pull indicator
	 * and the brand list stays as it was.
	 */
	public void getPinpaiList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("categoryId", categoryId);

		if (TextUtils.isEmpty(categoryId) ) {
			pullToRefreshListView.onRefreshComplete();
		} else {
			HttpRequestService.httpUtils(SearchActivity.this, "https://www.shop.example/mall/category/queryCateBrand",
					params, new OnRequestDataListener() {

						@Override
						public void onSuccess(String result) {
							if (!TextUtils.isEmpty(result)) {
								Log.e("PinpaiList", "PinpaiList="+result);
								GoodsPinpaiListBean object = JSON.parseObject(result,
										GoodsPinpaiListBean.class);
								if (object.getBrandList() != null) {
									// Appends to the shared listPinpai, which the opening click
									// has emptied, and sets a new adapter over the same list each
									// time.
									listPinpai.addAll(object.getBrandList());
									listView_pinpai.setAdapter(new PinpaiAdapter(listPinpai));
								}
							}

						}

						@Override
						public void onFail() {
						}
					});
		}

	}

	// 将商品加入购物车
	public void addShopCar(Product product, String num) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", product.getStoreId());
		params.addBodyParameter("productId", product.getId());
		params.addBodyParameter("uid", getLoginUserId());
		params.addBodyParameter("num", num);
		HttpRequestService.httpUtils(SearchActivity.this, "https://www.shop.example/mall/cart/addShopCart",
				params, new OnRequestDataListener() {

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

	// 查询分类下的二级分类
	public void getCondition(String categoryId) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("categoryId", categoryId);
		HttpRequestService.httpUtils(SearchActivity.this,
				"https://www.shop.example/mall/category/getCategoryChildList", params, new OnRequestDataListener() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						ConditionsBean conditionsBean = JSON.parseObject(
								result, ConditionsBean.class);
						if (conditionsBean != null) {
							categorys = conditionsBean.getResultData();
							if (this != null) {
								conditionSelect();
							}
						}
					}

					@Override
					public void onFail() {
						closeProgressDialog();
					}
				});
	}

	/**
	 * Lists the children of the parent category whose radio button is checked, looking up that
	 * parent by the checked id on every call.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int indexPosition = radioGroup.getCheckedRadioButtonId();
			// 0 when categorys is null or empty or the checked parent has no child list.
			return categorys != null && !categorys.isEmpty()
					&& categorys.get(indexPosition).getChildren() != null ? categorys
					.get(indexPosition).getChildren().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView bt;
			if (convertView == null) {
				convertView = View.inflate(SearchActivity.this, R.layout.item_gridview,
						null);
				bt = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(bt);
			} else {
				bt = (TextView) convertView.getTag();
			}
			bt.setText(categorys.get(radioGroup.getCheckedRadioButtonId())
					.getChildren().get(position).getCategoryName());
			return convertView;
		}
	}

	/**
	 * Rows come from goodsList; the overridden notifyDataSetChanged also recomputes the total, so
	 * every refresh keeps total_price current.
	 */
	class MyPullToRefreshListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Captured as final for the quantity listener, which writes the chosen number back
			// into this Product.
			final Product product = goodsList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchActivity.this,
						R.layout.item_commodity_list, null);
				holder.editNumber = (EditNumbers) convertView
						.findViewById(R.id.editNumber);
				holder.fake_price = (TextView) convertView
						.findViewById(R.id.fake_price);
				holder.fake_price
						.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间划线
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.goods_image = (ImageButton) convertView
						.findViewById(R.id.goods_image);
				holder.goods_property = (TextView) convertView
						.findViewById(R.id.goods_property);
				holder.goodsName = (TextView) convertView
						.findViewById(R.id.goodsName);
				holder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.goodsName.setText(product.getProductName());
			loadImageNoRound("https://www.shop.example" + product.getProductPic(),
					holder.goods_image);
			holder.goods_property.setText(product.getBrandName() + " "
					+ product.getSpecification() + " " + product.getAttrInfo()
					+ " " + product.getUnit());
			// Users of type "3" see the original price only when isShowPrice is 1, otherwise a
			// join-member text; other users see the promotional price with the original price
			// struck through.
			if (userType.equals("3")) {
				if (isShowPrice == 1) {
					holder.price.setText("￥" + product.getOriginalPrice());
					holder.fake_price.setVisibility(View.GONE);
				}else {
					holder.price.setText("加入会员，查看价格");
					holder.fake_price.setVisibility(View.GONE);
				}
			}else {
				holder.price.setText("￥" + product.getPromoteSale());
				holder.fake_price.setText("￥" + product.getOriginalPrice());
				holder.fake_price.setVisibility(View.VISIBLE);
			}
			
			// The quantity is capped at stock: with stock 5, entering 8 stores 5 in the Product,
			// and the total is then recomputed.
			final int maxStock = product.getStock();
			
			holder.editNumber.addNumChangeListener(new OnNumberChangeListener() {

				@Override
				public void numChange(Object key, int number) {
					if (number > maxStock) {
						product.setProductNum(maxStock);
					} else {
						product.setProductNum(number);
					}// 设置本地数据
					calculateTotalPrice();
				}
			} , maxStock);
			
			// Restores the quantity stored on the Product, so a recycled row shows this product's
			// count and not the previous one's.
			holder.editNumber.setText(product.getProductNum()+"");

			// Tapping the image opens the product detail page in WebviewActivity, with the product
			// id and the logged-in user id in the query.
			holder.goods_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("url","url="+"https://www.shop.example/mall/product/findProductById"+ "?key=1&type=2"+"&id="+ goodsList.get(position).getId()+"&uId="+getLoginUserId());
					Intent intent =new Intent(SearchActivity.this, WebviewActivity.class);
					intent.putExtra("url", "https://www.shop.example/mall/product/findProductById"+ "?key=1&type=2"+"&id="+ goodsList.get(position).getId()+"&uId="+getLoginUserId());
					intent.putExtra("title", "商品详情");
					intent.putExtra("desc", "商品详情-"+goodsList.get(position).getProductName());
					startActivity(intent);
				}
			});
			// The text area opens the same detail page as the image.
			holder.ll_click.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(SearchActivity.this, WebviewActivity.class);
					intent.putExtra("url", "https://www.shop.example/mall/product/findProductById"+ "?key=1&type=2"+"&id="+ goodsList.get(position).getId()+"&uId="+getLoginUserId());
					intent.putExtra("title", "商品详情");
					intent.putExtra("desc", "商品详情-"+goodsList.get(position).getProductName());
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			calculateTotalPrice();
		}

		/**
		 * Sums price times quantity over all loaded goods: 12.5 × 2 plus 3.0 × 1 gives ￥28.00.
		 * Other user types use the promotional price; type "3" uses the original price only when
		 * isShowPrice is 1.
		 */
		private void calculateTotalPrice() {
			float total = 0.00f;
			if (!userType.equals("3")) {
				for (Product product : goodsList) {
					total += product.getPromoteSale().floatValue() * product.getProductNum();
				}
				total_price.setText("￥"
						+ decimalFormat.format(total));
			}else {
				if (isShowPrice == 1) {
					for (Product product : goodsList) {
						total += product.getOriginalPrice().floatValue() * product.getProductNum();
					}
					total_price.setText("￥"
							+ decimalFormat.format(total));
				}else {
					total_price.setText("加入会员，查看价格");
				}
				
			}
			
		}

		/**
		 * Row views cached in the row's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			EditNumbers editNumber;
			TextView fake_price;
			TextView price, goods_property, goodsName;
			ImageButton goods_image;
			LinearLayout ll_click;
		}

	}
	// 品牌列表适配器
	public class PinpaiAdapter extends BaseAdapter {
		private List<Pinpai> list = new ArrayList<Pinpai>();

		public PinpaiAdapter(List<Pinpai> list) {
			// Keeps the caller's list itself, so changes to listPinpai show up on the next
			// refresh.
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			TextView tv;
			if (view == null) {
				view = View.inflate(SearchActivity.this,
						R.layout.item_gridview_pinpai, null);// 小方格
				tv = (TextView) view.findViewById(R.id.tv);// 文本

				view.setTag(tv);
			} else {
				tv = (TextView) view.getTag();
			}

			tv.setText(list.get(position).getBrand_name());

			return view;
		}
	}
	
	// 批量加入购物车
	public void batchAddShopCar() {
		ArrayList<Product> batchAddShopCarProducts = new ArrayList<Product>();
		String errorMsg = "";//库存不足返回
		RequestParams params = new RequestParams();
		BatchAddShopCarBean batchAddShopCarBean = new BatchAddShopCarBean();
		for (Product product : goodsList) {
			if (product.getProductNum() != 0) {
				product.setMid(product.getStoreId());
				batchAddShopCarProducts.add(product);
				//验证库存是否足够
				if (product.getStock()<product.getProductNum()) {
					errorMsg += product.getProductName()+"("+product.getAttrInfo()+")"+"、";
				}
			}
		}
		if (!TextUtils.isEmpty(errorMsg)) {
			// Drops the trailing separator: "A(x)、B(y)、" becomes "A(x)、B(y)" before the
			// out-of-stock text.
			showToast(errorMsg.subSequence(0, errorMsg.length()-1)+"库存不足");
			return;
		}else {
			batchAddShopCarBean.setuId(getLoginUserId());
			batchAddShopCarBean
					.setBatchAddShopCarProducts(batchAddShopCarProducts);
			// With every quantity at 0 no request is made and the user is asked to pick goods.
			if (batchAddShopCarProducts.size() <= 0) {
				showToast("请选择商品");
			} else {
				// The whole bean, user id and product list, goes as one JSON string in paramStr.
				params.addBodyParameter("paramStr",
						JSON.toJSONString(batchAddShopCarBean));

				showProgressDialog();
				HttpRequestService.httpUtils(SearchActivity.this,
						"https://www.shop.example/mall/cart/addBatchShopCart", params,
						new OnRequestDataListener() {
	
							@Override
							public void onSuccess(String result) {
								closeProgressDialog();
								try {
									JSONObject json = new JSONObject(result);
									// Any positive result counts as success.
									if (json.getInt("result") > 0) {
										showToast("加入购物车成功");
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
				
		}
	}
	
	
}
