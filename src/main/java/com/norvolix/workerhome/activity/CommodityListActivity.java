/*
 * Lists building-material products in one screen, by category, sub-category, brand or search text,
 * and lets the user put chosen quantities into the shopping cart. The intent extras "type" and
 * "serachCondition" pick the starting mode: 0 to 5 select one of six fixed top categories, and 6
 * opens the search layout. Every filter change resets the paging fields and calls getGoodsList,
 * which posts the current categoryId, productName, brandId and page and appends the parsed rows to
 * goodsList. The list adapter's total label depends on userType and the server-sent isShowPrice
 * flag, and batchAddShopCar sends every row with a non-zero quantity.
 */
package com.norvolix.workerhome.activity;

import android.app.Dialog;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.norvolix.workerhome.fragment.HomeFragment;
import com.norvolix.workerhome.intef.OnNumberChangeListener;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.view.EditNumbers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the search, back-from-search, search-submit and
 * add-to-cart buttons, which onClick tells apart by view id.
 */
public class CommodityListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_classify;
    private LinearLayout ll_transparent;
    private RadioGroup radioGroup;
    private MyGridViewAdapter gridViewAdapter;
    private ListView listView;
    private TextView total_price;
    /**
     * Set by conditionSelect just before the first radio button is checked automatically, so
     * setRadioGroupCurrentItem skips the product fetch for that programmatic selection and clears
     * the flag afterwards.
     */
    boolean isFirst;
    private PullToRefreshListView pullToRefreshListView;
    private MyPullToRefreshListAdapter myPullToRefreshListAdapter;
    private ImageButton serachImageButton;
    private Button lookUpShoppingCart;
    private Button btn_search;
    private EditText serachCondition;
    private LinearLayout ll_transparent2;
    private RelativeLayout layout_isshow_left;
    private RelativeLayout layout_isshow_right;
    private ListView listView_pinpai;
    private RelativeLayout layout_category;
    private RelativeLayout layout_search;
    private LinearLayout layout_category_sub;
    private LinearLayout layout_pinpai;
    private TextView tvListGood_select;
    private LinearLayout layout_select_category_show;
    private TextView select_category_icon;
    private TextView layout_drop_fenlei;
    private TextView layout_drop_pinpai;
    private ImageButton back2;
    /**
     * True while the top-category drop-down is open; the title click handler and category clicks
     * toggle it along with the arrow background.
     */
    private boolean flagCategoryShow = false;
    /**
     * Display labels for the six top categories; their index matches categoryIds, rl_ids and
     * tv_ids, and the "type" extra indexes into them for values 0 to 5.
     */
    private String[] categoryStrs = {"水工材料", "电工材料", "木工材料", "油漆材料", "五金材料", "瓦工材料"};
    /**
     * These two flags are true while the sub-category panel (left) or the brand panel (right) is
     * hidden, so a click on the matching header opens it and sets the flag to false.
     */
    private boolean flag_layout_isshow_left = true;
    private boolean flag_layout_isshow_right = true;
    private View headerView;
    private List<Category> categorys;
    List<Pinpai> listPinpai = new ArrayList<Pinpai>();
    private String categoryId;
    /**
     * 商品信息的类型码
     **/
    private int type = 0;
    /**
     * Server ids of the six top categories, parallel to categoryStrs; a category click copies one
     * of these into categoryId and requests its child categories with it.
     */
    private String[] categoryIds = {"187eef3c4525485493396aa3340da7c8",
            "1a73630806934f91a29b839df8320771",
            "f7dc8b599f264e5db1bdf4dd5a240040",
            "4a75488957c94994b7e7c531eb7373d2",
            "8c87be61e9474218919b45d79b12840d",
            "4ffbd38c864c42149bca0a9c4b2fb1b5"};
    /**
     * Search text sent as productName; set from the intent or the search box, and reset to an
     * empty string when returning to a category.
     */
    private String productName;

    /*************
     * 布局控件 ************
     */
    private int[] rl_ids = {R.id.rl_water2, R.id.rl_electricity2, R.id.rl_wood2, R.id.rl_oil2, R.id.rl_hardware2,R.id.rl_mud2};
    private int[] tv_ids = {R.id.water_tv, R.id.electricity_tv, R.id.wood_tv, R.id.oil_tv, R.id.hardware_tv,R.id.mud_tv};
    private ArrayList<RelativeLayout> relativeLayouts = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    /**
     * Paging state: currentPage is 1-based, totalPage is derived from the last response's total
     * count, and showCount is the page size sent with every request.
     */
    private int currentPage = 1;
    private int totalPage;
    private int showCount = 20;
    /**
     * An empty string means no brand filter; set from the brand list and reset whenever a category
     * panel is opened or the "all brands" header is tapped.
     */
    private String brandId = "";
    private List<Product> goodsList = new ArrayList<Product>();
    private PinpaiAdapter pinpaiAdapter;
    /**
     * Search text passed in through the intent; when it is non-empty initView starts a search by
     * product name.
     */
    private String indexCondition = "";
    /**
     * Read from shared preferences with "3" as the default; type "3" users see original prices
     * only when the server allows it, while other users see promotion prices with the original
     * struck through.
     */
    private String userType;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Copied from the showPrice field of each product-list response; for userType "3" a value of 1
     * shows prices and allows batch adding, while 0 shows the join-member prompt.
     */
    private int isShowPrice = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_commodity_list);
        initView();
    }

    /**
     * 初始化
     **/
    private void initView() {
        // Without the "type" extra, the first category (index 0) is selected.
        type = getIntent().getIntExtra("type", 0);
        indexCondition = getIntent().getStringExtra("serachCondition");
        // The "userType" entry in the "workHome" preferences decides the price display and the
        // cart path.
        SharedPreferences sp = getSharedPreferences("workHome", MODE_PRIVATE);
        userType = sp.getString("userType", "3");
        // The lists are cleared so the loop below can add one entry per id and index them in step
        // with the id arrays.
        relativeLayouts.clear();
        textViews.clear();

        layout_category = (RelativeLayout) findViewById(R.id.layout_category);
        layout_category_sub = (LinearLayout) findViewById(R.id.layout_category_sub);
        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        back2 = (ImageButton) findViewById(R.id.back2);
        back2.setOnClickListener(this);

        layout_pinpai = (LinearLayout) findViewById(R.id.layout_pinpai);
        listView_pinpai = (ListView) findViewById(R.id.listView_pinpai);
        // Inflated without a parent and placed as the first row of the brand list, so real brands
        // start at list position 1.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_listview_pinpai_head, null, false);
        // Tapping the header clears the brand filter, closes the brand panel and reloads page one
        // for the current category or search.
        headerView.setOnClickListener(new View.OnClickListener() {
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
        // Added before any adapter is set on this list, which older platform versions require for
        // header views.
        listView_pinpai.addHeaderView(headerView);

        layout_isshow_left = (RelativeLayout) findViewById(R.id.layout_isshow_left);
        layout_isshow_right = (RelativeLayout) findViewById(R.id.layout_isshow_right);
        tvListGood_select = (TextView) findViewById(R.id.listGood_select);
        select_category_icon = (TextView) findViewById(R.id.select_category_icon);
        layout_select_category_show = (LinearLayout) findViewById(R.id.select_category_show);
        layout_drop_fenlei = (TextView) findViewById(R.id.imgFenlei);
        layout_drop_pinpai = (TextView) findViewById(R.id.imgPinpai);


        // Binds each of the six top-category tiles and labels; the tag on each tile holds its
        // index, and the shared click handler reads it back to pick the category.
        for (int index = 0; index < rl_ids.length; index++) {
            relativeLayouts.add((RelativeLayout) findViewById(rl_ids[index]));
            textViews.add((TextView) findViewById(tv_ids[index]));
            // 标记当前的View对象的彩标
            relativeLayouts.get(index).setTag(index);
            // A tile click resets every label to the unselected style, then loads page one of
            // products for that category and its child categories for the sub-category panel.
            relativeLayouts.get(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the loop index set just above, for example 2 for the third tile,
                    // which selects categoryIds[2] and categoryStrs[2].
                    int position = (int) v.getTag();
                    for (int i = 0; i < rl_ids.length; i++) {
                        textViews.get(i).setTextColor(Color.rgb(49, 49, 49));
                        textViews.get(i).setBackground(getResources().getDrawable(R.drawable.corner_10_white));
                    }
                    tvListGood_select.setText(categoryStrs[position]);
                    //重新获取当前界面数据
                    categoryId = categoryIds[position];
                    currentPage = 1;
                    // 获取当前项的位置并且筛选数据
                    getGoodsList();

                    textViews.get(position).setTextColor(Color.rgb(207, 0, 13));
                    textViews.get(position).setBackground(getResources().getDrawable(R.drawable.corner_10_red));
                    layout_select_category_show.setVisibility(View.GONE);
                    select_category_icon.setBackground(getResources().getDrawable(R.drawable.drop_down_normal));
                    flagCategoryShow = false;
                    // Fetches the children of the chosen top category; when they arrive,
                    // conditionSelect rebuilds the radio buttons of the sub-category panel.
                    getCondition(categoryIds[position]);
                    //切换筛选
                    goodsList.clear();
                    // The product rows and the total are refreshed right away so the old
                    // category's rows disappear.
                    myPullToRefreshListAdapter.notifyDataSetChanged();
                }
            });
        }
        // Created before setCurrentItem runs below, because the category click handler calls
        // notifyDataSetChanged on this adapter.
        ImageButton button = (ImageButton) findViewById(R.id.back);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        myPullToRefreshListAdapter = new MyPullToRefreshListAdapter();
        pullToRefreshListView.setAdapter(myPullToRefreshListAdapter);
        serachImageButton = (ImageButton) findViewById(R.id.serachImageButton);
        lookUpShoppingCart = (Button) findViewById(R.id.lookUpShoppingCart);
        btn_search = (Button) findViewById(R.id.btn_search);
        serachCondition = (EditText) findViewById(R.id.serachCondition);
        ll_classify = (LinearLayout) findViewById(R.id.classify);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        ll_transparent = (LinearLayout) findViewById(R.id.ll_transparent);
        ll_transparent2 = (LinearLayout) findViewById(R.id.ll_transparent2);
        listView = (ListView) findViewById(R.id.listView);
        total_price = (TextView) findViewById(R.id.total_price);
        // These listeners must be registered before the performClick on the search button further
        // down, or that click would do nothing.
        serachImageButton.setOnClickListener(this);
        lookUpShoppingCart.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Types 0 to 5 simulate a tap on the matching tile, which loads products and
        // sub-categories. Type 6 with a search term only shows the search layout here; the fetch
        // happens in the search-text block at the end of this method.
        if (type != 6) {
            setCurrentItem(type);
        } else if (!TextUtils.isEmpty(indexCondition)) {
            serachCondition.setText(indexCondition);
            serachImageButton.performClick();
        }


        //上拉加载和下拉刷新
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Pull-down starts over at page one; pull-up moves to the next page and only requests it
        // while it does not pass totalPage.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Rows are cleared before the request so the response for page one replaces the
                // list rather than adding to it.
                currentPage = 1;
                goodsList.clear();
                myPullToRefreshListAdapter.notifyDataSetChanged();
                getGoodsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // With totalPage 3 and currentPage 3, a pull-up makes it 4, which is past the last
                // page, so a "no more data" toast is shown instead of a request, and currentPage
                // stays at 4.
                currentPage++;
                if (currentPage <= totalPage) {
                    getGoodsList();
                } else {
                    showToast("无更多数据");
                    // The refresh indicator is closed after a 500 ms delay.
                    pullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 500);
                }
            }

        });
        // Toggles the top-category drop-down; opening it closes the sub-category and brand panels
        // and resets their arrows and flags.
        tvListGood_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandId = "";
                if (flagCategoryShow) {
                    layout_select_category_show.setVisibility(View.GONE);
                    select_category_icon.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
                    flagCategoryShow = false;
                } else {
                    layout_select_category_show.setVisibility(View.VISIBLE);
                    select_category_icon.setBackground(getResources().getDrawable(R.drawable.drop_down_drop));
                    layout_drop_fenlei.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
                    layout_drop_pinpai.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
                    flagCategoryShow = true;
                    ll_classify.setVisibility(View.GONE);
                    flag_layout_isshow_left = true;
                    layout_pinpai.setVisibility(View.GONE);
                    flag_layout_isshow_right = true;
                }

            }
        });

        // Toggles the sub-category panel; it always closes the brand panel first, so only one
        // panel is ever open.
        layout_isshow_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandId = "";
                layout_pinpai.setVisibility(View.GONE);
                flag_layout_isshow_right = true;
                if (flag_layout_isshow_left) {
                    ll_classify.setVisibility(View.VISIBLE);
                    flag_layout_isshow_left = false;
                    layout_drop_fenlei.setBackground(getResources().getDrawable(R.drawable.fenlei_up));
                    layout_drop_pinpai.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
                    select_category_icon.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
                } else {
                    ll_classify.setVisibility(View.GONE);
                    flag_layout_isshow_left = true;
                    layout_drop_fenlei.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
                }
            }
        });
        // Toggles the brand panel and closes the sub-category panel; each opening clears
        // listPinpai and reloads the brands for the current categoryId.
        layout_isshow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_classify.setVisibility(View.GONE);
                flag_layout_isshow_left = true;
                if (flag_layout_isshow_right) {
                    layout_pinpai.setVisibility(View.VISIBLE);
                    flag_layout_isshow_right = false;
                    layout_drop_pinpai.setBackground(getResources().getDrawable(R.drawable.fenlei_up));
                    layout_drop_fenlei.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
                    listPinpai.clear();
                    getPinpaiList();
                } else {
                    layout_pinpai.setVisibility(View.GONE);
                    flag_layout_isshow_right = true;
                    layout_drop_pinpai.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
                }
            }
        });

        // Choosing a brand closes the panel and reloads page one filtered by that brand and the
        // current category.
        listView_pinpai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                layout_pinpai.setVisibility(View.GONE);
                flag_layout_isshow_right = true;
                layout_drop_pinpai.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));

                // Position 0 is the header view, so list position 1 maps to listPinpai index 0.
                brandId = listPinpai.get(position - 1).getId();
                currentPage = 1;
                goodsList.clear();
                getGoodsList();
                myPullToRefreshListAdapter.notifyDataSetChanged();
            }
        });

        // Tapping the transparent area outside the brand panel closes it without changing the
        // filter.
        ll_transparent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_pinpai.setVisibility(View.GONE);
                flag_layout_isshow_right = true;
            }
        });

        /*************  搜索框传递过来的数据  ************/
        if (!TextUtils.isEmpty(indexCondition) && indexCondition.length() != 0) {
            // The search term replaces any category filter: categoryId is set to null so only
            // productName narrows the request. This also runs when type is 0 to 5, after
            // setCurrentItem has already issued a category request.
            productName = indexCondition;
            categoryId = null;
            goodsList.clear();
            myPullToRefreshListAdapter.notifyDataSetChanged();
            ll_classify.setVisibility(View.GONE);
            getGoodsList();
        }
    }

    /**
     * Starts the MobclickAgent page span named after the category label, or a fixed search page
     * name when type is 6; onPause ends the span with the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟
        if (type != 6) {
            MobclickAgent.onPageStart(categoryStrs[type]); //统计页面
        } else {
            MobclickAgent.onPageStart("搜索页面"); //统计页面
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        if (type != 6) {
            MobclickAgent.onPageEnd(categoryStrs[type]); //统计页面
        } else {
            MobclickAgent.onPageEnd("搜索页面"); //统计页面
        }
        MobclickAgent.onPause(this);
    }

    /**
     * 设置当前项
     *
     * @param current
     */
    private void setCurrentItem(int current) {
        // Simulates a tap on the tile, so all selection logic stays in the tile's click handler.
        relativeLayouts.get(current).performClick();
    }

    /**
     * Rebuilds the sub-category panel from categorys: one radio button per entry with its list
     * index as its id, then the listeners, then the first button is checked.
     */
    private void conditionSelect() {
        isFirst = true;
        radioGroup.removeAllViews();
        for (int i = 0; i < categorys.size(); i++) {
            addChild(i, radioGroup);
        }

        // Tapping the transparent area closes the sub-category panel.
        ll_transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_classify.setVisibility(View.GONE);
                flag_layout_isshow_left = true;
            }
        });

        // The checked id is also the index into categorys, because addChild sets each button's id
        // to its position.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRadioGroupCurrentItem(checkedId);
            }
        });
        // A click in the sub-category list takes the child at that position under the checked
        // top-level entry and loads page one for it; the search box is emptied because a category
        // filter replaces search text.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serachCondition.setText("");
                layout_drop_fenlei.setBackground(getResources().getDrawable(R.drawable.fenlei_drop));
                categoryId = categorys.get(radioGroup.getCheckedRadioButtonId()).getChildren().get(position).getId();
                currentPage = 1;
                ll_classify.setVisibility(View.GONE);
                flag_layout_isshow_left = true;
                goodsList.clear();
                myPullToRefreshListAdapter.notifyDataSetChanged();
                getGoodsList();
            }
        });
        // Checking button 0 fires onCheckedChanged while isFirst is true, so the first entry is
        // selected and shown without fetching products.
        if (!categorys.isEmpty()) {
            ((RadioButton) radioGroup.findViewById(0)).setChecked(true);
        }
    }

    /**
     * Highlights the checked button, refreshes the sub-category list for it, and fetches products
     * when that entry has no children, since the entry itself is then the filter.
     */
    private void setRadioGroupCurrentItem(int checkedId) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            ((RadioButton) radioGroup.getChildAt(i)).setTextColor(Color.rgb(49, 49, 49));
        }
        // getChildAt works with the checked id because ids equal positions: the button with id 2
        // is the third child.
        RadioButton button = (RadioButton) radioGroup.getChildAt(checkedId);
        button.setTextColor(getResources().getColor(R.color.fast_register));
        button.performClick();


        // The list adapter is created once and then only notified; it reads the checked button id
        // each time, so a refresh is enough to show the new entry's children.
        if (gridViewAdapter == null) {
            gridViewAdapter = new MyGridViewAdapter();
            listView.setAdapter(gridViewAdapter);
        } else {
            gridViewAdapter.notifyDataSetChanged();
        }
        if (categorys.get(checkedId).getChildren() == null || categorys.get(checkedId).getChildren().size() == 0) {
            serachCondition.setText("");
            categoryId = categorys.get(checkedId).getId();
            currentPage = 1;
            // During the automatic first selection only categoryId and currentPage are set; later
            // user selections also close the panel and reload the products.
            if (isFirst == false) {
                ll_classify.setVisibility(View.GONE);
                flag_layout_isshow_left = true;
                goodsList.clear();
                myPullToRefreshListAdapter.notifyDataSetChanged();
                getGoodsList();
            }
        }
        isFirst = false;
    }

    /**
     * Inflates one radio button for categorys entry id, uses id as both its view id and index, and
     * gives it equal weight so the buttons share the group's height.
     */
    private void addChild(int id, RadioGroup radioGroup) {
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 0, 1);
        RadioButton button = (RadioButton) RadioButton.inflate(this, R.layout.item_left_child, null);
        button.setText(categorys.get(id).getCategoryName());
        button.setId(id);
        button.setBackgroundResource(R.drawable.selector_card_bg);
        radioGroup.addView(button, layoutParams);
        radioGroup.invalidate();
    }

    /**
     * The sub-category panel is closed and its flag reset whenever the screen stops, so it starts
     * closed when the user returns.
     */
    @Override
    public void onStop() {
        ll_classify.setVisibility(View.GONE);
        flag_layout_isshow_left = true;

        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to the search layout and closes the category drop-down; no request is made
            // until the search submit button is used.
            case R.id.serachImageButton:
                layout_search.setVisibility(View.VISIBLE);
                layout_category.setVisibility(View.GONE);
                layout_category_sub.setVisibility(View.GONE);

                layout_select_category_show.setVisibility(View.GONE);
                select_category_icon.setBackground(getResources().getDrawable(R.drawable.drop_down_normal));
                flagCategoryShow = false;
                break;
            // Leaves search: for type 6 the content area is replaced with a HomeFragment,
            // otherwise the screen goes back to the starting category and reloads page one without
            // search text or brand.
            case R.id.back2:
                layout_search.setVisibility(View.GONE);
                layout_category.setVisibility(View.VISIBLE);
                layout_category_sub.setVisibility(View.VISIBLE);

                goodsList.clear();
                brandId = "";
                if (type == 6) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, new HomeFragment()).commit();
                } else {
                    categoryId = categoryIds[type];
                    productName = "";
                    currentPage = 1;
                    getGoodsList();
                }
                serachCondition.setText("");
                break;
            // Clears the category label highlight, then searches by the trimmed-empty check; the
            // text sent is the untrimmed box content, and categoryId becomes null so only the name
            // filters.
            case R.id.btn_search:
                for (int i = 0; i < rl_ids.length; i++) {
                    textViews.get(i).setTextColor(Color.rgb(49, 49, 49));
                }

                // A blank or spaces-only entry is rejected with a toast and the box is emptied.
                if (serachCondition.getEditableText() == null || "".equals(serachCondition.getText().toString().trim())) {
                    showToast("搜索条件不可为空");
                    serachCondition.setText("");
                } else {
                    productName = serachCondition.getEditableText().toString();
                    categoryId = null;
                    currentPage = 1;
                    goodsList.clear();
                    myPullToRefreshListAdapter.notifyDataSetChanged();
                    ll_classify.setVisibility(View.GONE);
                    getGoodsList();
                }
                break;
            // Type "3" users with isShowPrice 0 get the join-member dialog; type "3" users with
            // isShowPrice 1 and all other user types go straight to the batch add.
            case R.id.lookUpShoppingCart:
                if (userType.equals("3")) {
                    if (isShowPrice == 0) {
                        showDialog();
                    } else if (isShowPrice == 1) {
                        batchAddShopCar();
                    }
                } else {
                    batchAddShopCar();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 弹出提示加入会员的对话框
     */
    private void showDialog() {
        // The dialog can only be closed with its close button or by choosing to join, which opens
        // JoinMemberActivity.
        final Dialog dialog = new Dialog(CommodityListActivity.this, R.style.myDialog);
        View view = LayoutInflater.from(CommodityListActivity.this).inflate(R.layout.dialog_joinmember, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button joinMemberButton = (Button) view.findViewById(R.id.joinMember);
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.closeDialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        joinMemberButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(CommodityListActivity.this, JoinMemberActivity.class));
            }
        });
    }

    /**
     * Gives every category label the unselected style and then marks the first label as selected.
     */
    public void initResetFenlei() {
		for (int i = 0; i < rl_ids.length; i++) {
			textViews.get(i).setTextColor(Color.rgb(49, 49, 49));
			textViews.get(i).setBackground(getResources().getDrawable(R.drawable.corner_10_white));
		}
        textViews.get(0).setTextColor(Color.rgb(207, 0, 13));
        textViews.get(0).setBackground(getResources().getDrawable(R.drawable.corner_10_red));
    }

    /**
     * Posts the current filters and page to the product list endpoint, sets totalPage from the
     * reported total, appends the returned rows to goodsList and stores the price visibility flag.
     * Callers clear goodsList first when they want page one to replace the rows.
     */
    public void getGoodsList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("categoryId", categoryId);
        // String concatenation turns a null productName into the text "null"; the empty check
        // below looks at the field itself.
        params.addBodyParameter("productName", productName + "");
        params.addBodyParameter("currentPage", currentPage + "");
        params.addBodyParameter("showCount", showCount + "");
        params.addBodyParameter("brandId", brandId + "");

        // With no category and no search text there is nothing to ask for, so only the
        // pull-to-refresh indicator is closed.
        if (TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(productName)) {
            pullToRefreshListView.onRefreshComplete();
        } else {
            // The blocking progress dialog is skipped while a pull gesture is running, since the
            // list already shows its own indicator.
            if (!pullToRefreshListView.isRefreshing()) {
                showProgressDialog();
            }
            HttpRequestService.httpUtils(CommodityListActivity.this, "https://www.mall-service.example/SFJ_M/product/findProductList",
                    params, new OnRequestDataListener() {
                        @Override
                        public void onSuccess(String result) {
                            pullToRefreshListView.onRefreshComplete();
                            closeProgressDialog();
                            if (!TextUtils.isEmpty(result)) {
                                GoodsListBean object = JSON.parseObject(result, GoodsListBean.class);
                                // Ceiling division: 45 results with showCount 20 give 45 % 20 = 5,
                                // so 45 / 20 + 1 = 3 pages; exactly 40 results give 2.
                                totalPage = object.getTotalResult() % showCount == 0 ? object.getTotalResult() / showCount :
                                        object.getTotalResult() / showCount + 1;
                                goodsList.addAll(object.getResultData());
                                // Saved before the adapter refresh, because the price text and the
                                // total read isShowPrice.
                                isShowPrice = object.getShowPrice();
                                Log.e("isShowPrice", "isShowPrice=" + isShowPrice);
                                myPullToRefreshListAdapter.notifyDataSetChanged();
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

    /*******************
     * 品牌相关的接口 *******************
     **/
    public void getPinpaiList() {
        // Requests the brands of the current categoryId and shows them in the brand list; with no
        // category it only ends the refresh indicator.
        RequestParams params = new RequestParams();
        params.addBodyParameter("categoryId", categoryId);
        if (TextUtils.isEmpty(categoryId)) {
            pullToRefreshListView.onRefreshComplete();
        } else {
            HttpRequestService.httpUtils(CommodityListActivity.this, "https://www.mall-service.example/SFJ_M/category/queryCateBrand",
                    params, new OnRequestDataListener() {
                        @Override
                        public void onSuccess(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                GoodsPinpaiListBean object = JSON.parseObject(result, GoodsPinpaiListBean.class);
                                if (object.getBrandList() != null) {
                                    // Rows are appended; the brand panel's open handler clears
                                    // listPinpai before each call so the list does not grow across
                                    // openings.
                                    listPinpai.addAll(object.getBrandList());
                                    // A new adapter is set on every response over the shared
                                    // listPinpai, which the item click handler also reads by
                                    // position.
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

    /**************
     * 品牌适配器 ************
     **/
    public class PinpaiAdapter extends BaseAdapter {
        /**
         * Holds the list passed in, not a copy, so it shows whatever listPinpai contains.
         */
        private List<Pinpai> list = new ArrayList<Pinpai>();

        public PinpaiAdapter(List<Pinpai> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is given: the TextView is kept as the row's tag, so only
         * the brand name is set on each call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView bt;
            if (convertView == null) {
                convertView = View.inflate(CommodityListActivity.this, R.layout.item_gridview_pinpai, null);
                bt = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(bt);
            } else {
                bt = (TextView) convertView.getTag();
            }
            bt.setText(list.get(position).getBrand_name());
            return convertView;
        }

    }

    /**
     * Adds one product with the given quantity text to the cart of the logged-in user, using the
     * product's store id as "mid", and reports success only when the reply's "result" equals 1.
     */
    public void addShopCar(Product goods, String num) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mid", goods.getStoreId());
        params.addBodyParameter("productId", goods.getId());
        params.addBodyParameter("uid", getLoginUserId());
        params.addBodyParameter("num", num);
        HttpRequestService.httpUtils(this, "https://www.mall-service.example/SFJ_M/cart/addShopCart", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int resultCode = object.getInt("result");
                        if (resultCode == 1) {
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

    /**
     * 获取分类数据
     *
     * @param categoryId 父ID
     */
    public void getCondition(String categoryId) {
        // Loads the children of a top category; on success categorys is replaced and the
        // sub-category radio buttons are rebuilt. The progress dialog is closed on both paths.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("categoryId", categoryId);
        HttpRequestService.httpUtils(this, "https://www.mall-service.example/SFJ_M/category/getCategoryChildList", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                ConditionsBean conditionsBean = JSON.parseObject(result, ConditionsBean.class);
                if (conditionsBean != null) {
                    categorys = conditionsBean.getResultData();
                    if (this != null)
                        conditionSelect();
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
            }
        });

    }

    /** 加入购物车的列表 **/
    class MyPullToRefreshListAdapter extends BaseAdapter{

        /**
         * Shows goodsList; each row's quantity editor writes into its Product, and every refresh
         * recomputes the total label.
         */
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The Product object is captured by the listeners below, so quantity changes go to the
            // item currently bound to this row.
            final Product product = goodsList.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(CommodityListActivity.this, R.layout.item_commodity_list, null);
                viewHolder.editNumber = (EditNumbers) convertView.findViewById(R.id.editNumber);
                viewHolder.fake_price = (TextView) convertView.findViewById(R.id.fake_price);
                // The strike-through flag is set only when the row is first inflated; recycled
                // rows keep it.
                viewHolder.fake_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                viewHolder.goods_image = (ImageButton) convertView.findViewById(R.id.goods_image);
                viewHolder.goods_property = (TextView) convertView.findViewById(R.id.goods_property);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
                viewHolder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.goodsName.setText(product.getProductName());
            loadImageNoRound("https://www.mall-service.example" + product.getProductPic(), viewHolder.goods_image);
            viewHolder.goods_property.setText(product.getBrandName() + " " + product.getSpecification() + " " + product.getAttrInfo() + " " + product.getUnit());
            // Type "3" users see the original price when isShowPrice is 1 and a join-member
            // message otherwise; other user types see the promotion price plus the struck-through
            // original.
            if (userType.equals("3")) {
                if (isShowPrice == 1) {
                    viewHolder.price.setText("￥" + product.getOriginalPrice());
                    viewHolder.fake_price.setVisibility(View.GONE);
                } else {
                    viewHolder.price.setText("加入会员，查看价格");
                    viewHolder.fake_price.setVisibility(View.GONE);
                }
            } else {
                viewHolder.price.setText("￥" + product.getPromoteSale());
                viewHolder.fake_price.setText("￥" + product.getOriginalPrice());
                viewHolder.fake_price.setVisibility(View.VISIBLE);
            }
            // Quantities above stock are cut to stock before being stored, then the total is
            // recomputed; for example, typing 12 with 10 in stock stores 10.
            final int maxStock = product.getStock();
            viewHolder.editNumber.addNumChangeListener(new OnNumberChangeListener() {

                @Override
                public void numChange(Object tag, int num) {
                    if (num > maxStock) {
                        product.setProductNum(maxStock);
                    } else {
                        product.setProductNum(num);
                    }
                    calculateTotalPrice();
                }
            }, maxStock);
            // The editor shows the product's stored quantity, so a recycled row shows the new
            // item's count and not the old one.
            viewHolder.editNumber.setText(product.getProductNum()+"");
            viewHolder.goods_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("url", "url=" + "https://www.mall-service.example/SFJ_M/product/findProductById?key=1&type=2&id=" + goodsList.get(position).getId() + "&" + "uId=" + getLoginUserId());
                    Intent intent = new Intent(CommodityListActivity.this, WebviewActivity.class);

                    intent.putExtra("url", "https://www.mall-service.example/SFJ_M/product/findProductById?key=1&type=2&id=" + goodsList.get(position).getId() + "&" + "uId=" + getLoginUserId());
                    intent.putExtra("title", "商品详情");
                    intent.putExtra("desc", "商品详情-" + goodsList.get(position).getProductName());
                    startActivity(intent);
                }
            });
            // Both the image and the text area open the product detail page in WebviewActivity,
            // with the product id and logged-in user id in the query string.
            viewHolder.ll_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommodityListActivity.this, WebviewActivity.class);

                    intent.putExtra("url", "https://www.mall-service.example/SFJ_M/product/findProductById?key=1&type=2&id=" + goodsList.get(position).getId() + "&" + "uId=" + getLoginUserId());
                    intent.putExtra("title", "商品详情");
                    intent.putExtra("desc", "商品详情-" + goodsList.get(position).getProductName());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            EditNumbers editNumber;
            TextView price;
            TextView fake_price;
            TextView goodsName;
            TextView goods_property;
            ImageButton goods_image;
            LinearLayout ll_click;
        }

        /**
         * Overridden so that any list refresh, including clears and appended pages, also updates
         * the total price label.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            calculateTotalPrice();
        }

        /**
         * Sums price times quantity across all loaded rows. For a user type other than "3", the
         * promotion price is used, and 12.5 times 3 plus 8 times 1 gives "￥45.50". Type "3" users
         * get the original price, or only the join-member text when isShowPrice is not 1.
         */
        private void calculateTotalPrice() {
            float totalPrices = 0;
            if (!userType.equals("3")) {
                for (Product goods : goodsList) {
                    totalPrices += goods.getPromoteSale().floatValue() * goods.getProductNum();
                }
                total_price.setText("￥" + decimalFormat.format(totalPrices));
            } else {
                if (isShowPrice == 1) {
                    for (Product goods : goodsList) {
                        totalPrices += goods.getOriginalPrice().floatValue() * goods.getProductNum();
                    }
                    total_price.setText("￥" + decimalFormat.format(totalPrices));
                } else {
                    total_price.setText("加入会员，查看价格");
                }
            }
        }
    }

    /**
     * Lists the children of the top-level entry whose radio button is checked; the checked id is
     * used directly as the index into categorys.
     */
    class MyGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
            // Returns 0 before categories load, when none exist, or when the checked entry has no
            // child list, so the list shows nothing.
            if (categorys == null || categorys.isEmpty() || categorys.get(checkedRadioButtonId).getChildren() == null) {
                return 0;
            } else {
                return categorys.get(checkedRadioButtonId).getChildren().size();
            }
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
                convertView = View.inflate(CommodityListActivity.this, R.layout.item_gridview, null);
                bt = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(bt);
            } else {
                bt = (TextView) convertView.getTag();
            }
            bt.setText(categorys.get(radioGroup.getCheckedRadioButtonId()).getChildren().get(position).getCategoryName());
            return convertView;
        }

    }

    /**
     * Collects every loaded product with a non-zero quantity and posts them as one JSON "paramStr"
     * for the logged-in user. Nothing is sent if any chosen quantity exceeds stock or if nothing
     * is chosen.
     */
    public void batchAddShopCar() {
        ArrayList<Product> batchAddShopCarProducts = new ArrayList<Product>();
        RequestParams params = new RequestParams();
        BatchAddShopCarBean batchAddShopCarBean = new BatchAddShopCarBean();
        String stockLow = "";
        for (Product goods : goodsList) {
            if (goods.getProductNum() != 0) {
                // The store id is copied into mid so each serialized product carries the value the
                // cart endpoint reads.
                goods.setMid(goods.getStoreId());
                batchAddShopCarProducts.add(goods);
                // Each short item adds "name(attributes)、" to stockLow, so two short items give
                // "A(x)、B(y)、".
                if (goods.getStock() < goods.getProductNum()) {
                    stockLow = stockLow + goods.getProductName() + "(" + goods.getAttrInfo() + ")" + "、";
                }
            }
        }
        if (!TextUtils.isEmpty(stockLow)) {
            // The last character, the trailing separator, is dropped before the stock warning is
            // shown.
            showToast(stockLow.subSequence(0, stockLow.length() - 1) + "库存不足");
        } else {
            batchAddShopCarBean.setuId(getLoginUserId());
            batchAddShopCarBean.setBatchAddShopCarProducts(batchAddShopCarProducts);
            if (batchAddShopCarProducts.size() <= 0) {
                showToast("请选择商品");
            } else {
                // fastjson serializes the user id and the selected products into one JSON string
                // sent as a single body field.
                params.addBodyParameter("paramStr", JSON.toJSONString(batchAddShopCarBean));
                showProgressDialog();
                HttpRequestService.httpUtils(this, "https://www.mall-service.example/SFJ_M/cart/addBatchShopCart", params, new OnRequestDataListener() {
                    @Override
                    public void onSuccess(String result) {
                        closeProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int nResult = jsonObject.getInt("result");
                            // Any positive "result" counts as success here, while addShopCar
                            // accepts only 1.
                            if (nResult > 0) {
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
