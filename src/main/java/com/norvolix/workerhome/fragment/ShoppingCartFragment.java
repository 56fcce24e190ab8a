/*
 * Shows the user's shopping cart as an expandable list, with one group per merchant and one child
 * row per cart item, and drives selection, editing, deleting, collecting, coupon claiming and
 * checkout from it. Pages of cart data are fetched from the server and appended to shopCartsList,
 * and shopCarStates holds the checkbox states in parallel with it. The adapter reads both lists
 * directly, and its notifyDataSetChanged override re-expands every group, recomputes the total and
 * syncs the select-all box. The server calls are asynchronous, so local data changes only inside
 * their success callbacks.
 */
package com.norvolix.workerhome.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.activity.FirmOrderActivity;
import com.norvolix.workerhome.activity.JoinMemberActivity;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.base.BaseFragment;
import com.norvolix.workerhome.base.BasePosition;
import com.norvolix.workerhome.bean.CompileCompleteBean;
import com.norvolix.workerhome.bean.Coupon;
import com.norvolix.workerhome.bean.DeleteBean;
import com.norvolix.workerhome.bean.FirmOrderBean;
import com.norvolix.workerhome.bean.FirmOrderBusnessBean;
import com.norvolix.workerhome.bean.ReturnResultBean;
import com.norvolix.workerhome.bean.ShopCarState;
import com.norvolix.workerhome.bean.ShopCart;
import com.norvolix.workerhome.bean.ShopCartDetail;
import com.norvolix.workerhome.intef.OnNumberChangeListener;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.view.EditNumbers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：购物车
 */
public class ShoppingCartFragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener {
    private FragmentActivity fragmentActivity;

    /** 是否是编辑状态 **/
    private CheckBox is_edit;

    /** 多选所有的商品 **/
    private CheckBox check_all;
    /** 父容器 **/
    private PullToRefreshExpandableListView pullToRefreshExpandableListView;
    /**
     * The inner list of the pull-to-refresh wrapper; the adapter is attached here and every group
     * is expanded on it.
     */
    private ExpandableListView expandableListView;
    private ShoppingCartAdapter shoppingCartAdapter;
    /** 编辑下的父容器 **/
    private LinearLayout ll_edit;

    /** 收藏 **/
    private Button collect;
    /** 删除 **/
    private Button delete;

    /** 去结算 **/
    private Button clear;
    /** 价钱 **/
    private TextView total_price;
    private TextView total_price_edit;
    /** 去结算的容器 **/
    private LinearLayout ll_clearing;
    /**
     * Kept across view re-creation so the layout is inflated only once, and initView looks its
     * widgets up in it.
     */
    private View view;
    /** 当前页 **/
    private int iDisplayStart = 0;
    /** 每页多少条数据 **/
    private int iDisplayLength = 50;
    /** 总页数 **/
    private int totalPage = 1;
    /** 购物车集合 **/
    private volatile List<ShopCart> shopCartsList = new ArrayList<ShopCart>();
    /**
     * Parallel to shopCartsList: entry i holds the group checkbox for merchant i, and its child
     * list holds one Boolean per item of that merchant's detail list. Price, checkout, selection
     * and delete all index both lists with the same i and i1, so they must grow and shrink
     * together.
     */
    private List<ShopCarState> shopCarStates = new ArrayList<ShopCarState>();

    /**
     * Merchant name of the last coupon button tapped; bombBox shows it as the dialog title.
     */
    private String shopTitle = "";
    /**
     * Sum of promoteSale × num over checked, on-shelf items, recomputed by upDateTotalPrice and
     * passed to the order page as "price".
     */
    private double totalPrice;
    /**
     * Cart ids of the checked items, sent to the delete call and then matched by deleteData when
     * removing rows locally.
     */
    private List<String> selectIds;
    /**
     * Product ids of the same checked items, sent to the collect call; each index lines up with
     * selectIds.
     */
    private List<String> collectIds;
    /**
     * Always shows two decimals, so 3 becomes "3.00" and 12.5 becomes "12.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /** 优惠券集合 **/
    private List<Coupon> couponsList;
    /**
     * The server's "companyOrderType" from the last list response; it is null until the first page
     * arrives, so checkout is not blocked before that.
     */
    private String on_off;

    /**
     * Returns the cached root view when the fragment's view is re-created instead of inflating
     * again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shopping_cart, null);
        }
        return view;
    }

    /**
     * Widgets are looked up and listeners attached here, after the view exists, and the price
     * labels start at "￥0.00" before any data loads.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentActivity = getActivity();
        initView();
        setListener();
        setTotalPrice();
    }

    /**
     * Reloads the cart from page 0 every time the fragment resumes, so returning from the order
     * page or a product page shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        initList();
        MobclickAgent.onPageStart("购物车");
    }

    /**
     * Empties both parallel lists first, so the visible list goes blank at once and fills again
     * when the asynchronous response arrives.
     */
    public void initList() {
        // 数据源
        clearData();
        iDisplayStart = 0;
        // 初始化数据
        getListData();
        // 刷新适配器
        shoppingCartAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购物车");// 统计页面
    }

    /** 获取数据列表 **/
    private void getListData() {
        // Posts the page index, page size and user id; iDisplayStart is a page number compared
        // with totalPage, not a row offset.
        RequestParams params = new RequestParams();
        params.addBodyParameter("iDisplayStart", iDisplayStart + "");
        params.addBodyParameter("iDisplayLength", iDisplayLength + "");
        params.addBodyParameter("uid", getUserId());

        // A pull gesture already shows its own indicator, so the blocking progress dialog appears
        // only for loads that did not start from a pull.
        if (!pullToRefreshExpandableListView.isRefreshing()) {
            showProgressDialog();
        }
        // The refresh indicator and the dialog are both closed in onSuccess and onFail, so the
        // list never stays stuck in the refreshing state.
        HttpRequestService.httpUtils(fragmentActivity, "https://www.shop.example/SFJ_M/cart/queryShopCartList", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                // 结束刷新
                pullToRefreshExpandableListView.onRefreshComplete();

                closeProgressDialog();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    // A missing key or malformed body throws JSONException, which is only logged,
                    // leaving the list as it was.
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("result");
                    totalPage = jsonObject.getInt("totalPage");
                    on_off = jsonObject.getString("companyOrderType");
                    // The "result" field is itself a JSON array string and is parsed a second time
                    // into ShopCart beans.
                    List<ShopCart> local_shopCartsList = com.alibaba.fastjson.JSONObject.parseArray(data,
                            ShopCart.class);
                    // An empty page still notifies the adapter, so the groups are re-expanded and
                    // the total is recomputed.
                    if (local_shopCartsList == null || local_shopCartsList.size() < 1) {
                        shoppingCartAdapter.notifyDataSetChanged();
                        return;
                    }
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    // One merchant can span two pages. For example, if page 0 ends with merchant A
                    // holding 2 items and page 1 starts with A holding 1 more, that item is
                    // appended to the existing A group instead of creating a second A header.
                    ShopCart currentShopCart = local_shopCartsList.remove(0);// 从集合中移除当前条目,然后将此条目从新存到集合中
                    ShopCart lastShopCart = null;
                    // position is -1 when the list is empty (the first page), so the first group
                    // is then always added as new.
                    int position = shopCartsList.size() - 1;
                    if (0 <= position) {
                        lastShopCart = shopCartsList.get(position);
                    }
                    if (currentShopCart != null && position > -1 && currentShopCart.getMid().equals(lastShopCart.getMid())) {
                        lastShopCart.getDetailList().addAll(currentShopCart.getDetailList());
                    } else {
                        shopCartsList.add(currentShopCart);// 将分割后的第一条商品数据存到集合
                    }
                    // The rest of the page is appended as separate groups, because only the first
                    // group can continue the previous page's last merchant.
                    shopCartsList.addAll(local_shopCartsList);// 将剩余的商品存到集合里
                    // 初始化有多少个大组
                    for (int i = 0; i < shopCartsList.size(); i++) {
                        // Extends shopCarStates so it stays as long as shopCartsList; existing
                        // entries keep their checked states across pages.
                        if (i >= shopCarStates.size()) {
                            shopCarStates.add(i, new ShopCarState());
                        }
                        // Starts at the current number of child states, so only newly appended
                        // items get a false entry. In the merged-A example, the child states of
                        // group A grow from 2 to 3.
                        for (int i1 = shopCarStates.get(i).getChildsStates().size(); i1 < shopCartsList.get(i)
                                .getDetailList().size(); i1++) {
                            shopCarStates.get(i).getChildsStates().add(i1, false);
                        }
                    }
                    // Runs the override, which expands the new groups and refreshes the price and
                    // the select-all box.
                    shoppingCartAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                pullToRefreshExpandableListView.onRefreshComplete();// 结束刷新
                closeProgressDialog();
            }
        });

    }

    /**
     * Must run before setListener, because the listeners are attached to the widgets found here.
     */
    private void initView() {
        is_edit = (CheckBox) view.findViewById(R.id.is_edit);
        check_all = (CheckBox) view.findViewById(R.id.check_all);
        pullToRefreshExpandableListView = (PullToRefreshExpandableListView) view
                .findViewById(R.id.expandListView);
        ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
        collect = (Button) view.findViewById(R.id.collect);
        delete = (Button) view.findViewById(R.id.delete);
        clear = (Button) view.findViewById(R.id.clear);
        total_price = (TextView) view.findViewById(R.id.total_price);
        total_price_edit = (TextView) view.findViewById(R.id.total_price_edit);
        ll_clearing = (LinearLayout) view.findViewById(R.id.ll_clearing);

        // BOTH enables pull-down to reload from page 0 and pull-up to load the next page.
        pullToRefreshExpandableListView.setMode(Mode.BOTH);
        expandableListView = pullToRefreshExpandableListView.getRefreshableView();
        shoppingCartAdapter = new ShoppingCartAdapter();
        expandableListView.setAdapter(shoppingCartAdapter);

        // For member type "3" the checkout button is greyed out; its click then opens the
        // join-member dialog instead of ordering.
        if ("3".equals(getMemberType())) {
            clear.setBackgroundColor(Color.GRAY);
        }

    }

    /**
     * Registers clicks for delete, checkout and collect on this fragment, and edit-mode changes
     * through onCheckedChanged.
     */
    private void setListener() {
        delete.setOnClickListener(this);
        clear.setOnClickListener(this);
        collect.setOnClickListener(this);
        is_edit.setOnCheckedChangeListener(this);
        // Select-all uses a click listener, not a checked-change listener, so judgeCheckAll's
        // programmatic setChecked calls do not loop back here and overwrite every item. The box
        // has already toggled when onClick runs, so isChecked is the new value.
        check_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置组的状态
                for (int i = 0; i < shopCarStates.size(); i++) {
                    shopCarStates.get(i).setGroupState(check_all.isChecked());
                    // 设置子的状态
                    for (int i1 = 0; i1 < shopCarStates.get(i).getChildsStates().size(); i1++) {
                        shopCarStates.get(i).getChildsStates().set(i1, check_all.isChecked());
                    }
                }
                shoppingCartAdapter.notifyDataSetChanged();
            }
        });
        pullToRefreshExpandableListView.setMode(Mode.BOTH);

        // Pull down resets and reloads; pull up asks for the next page only while pages remain.
        pullToRefreshExpandableListView.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                clearData();
                iDisplayStart = 0;
                getListData();
                shoppingCartAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The page index rises before the check. With totalPage 1, the first pull up makes
                // it 1, which is not below 1, so no request is sent; each further pull raises it
                // again.
                iDisplayStart++;
                if (iDisplayStart < totalPage) {
                    getListData();
                } else {
                    showToast("无更多数据");
                    // No request runs in this branch, so the refresh indicator is closed manually;
                    // the short delay lets the pull animation start before it is dismissed.
                    pullToRefreshExpandableListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshExpandableListView.onRefreshComplete();// 结束刷新
                        }
                    }, 500);
                }
            }
        });
        // Consuming group clicks keeps merchants from collapsing, since notifyDataSetChanged
        // expects every group to stay expanded.
        expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;// 返回true，组的点击监听不生效
            }
        });
    }

    /**
     * The null guard is on shopCartsList, but both parallel lists are cleared together to keep
     * them aligned.
     */
    private void clearData() {
        if (shopCartsList != null) {
            shopCartsList.clear();
            shopCarStates.clear();
        }
    }

    /**
     * The three buttons share this handler and are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 去结算
            case R.id.clear:
                // Member type "3" gets the join-member prompt. Member type "1" with
                // companyOrderType "2" gets a toast that ordering is not open. Everyone else goes
                // to checkout.
                if ("3".equals(getMemberType())) {
                    showDialog();
                } else if ("1".equals(getMemberType()) && "2".equals(on_off)) {
                    showToast("装修公司暂未开放下单功能哦!");
                } else {
                    clear();
                }
                break;
            // 删除
            case R.id.delete:
                // Refills selectIds and collectIds from the current checkboxes; nothing is sent
                // when no item is checked.
                chooseSelectedId();
                if (selectIds != null && selectIds.size() > 0) {
                    delete(selectIds);
                }
                break;
            // 收藏
            case R.id.collect:
                // Uses the product ids gathered in the same pass as the cart ids.
                chooseSelectedId();
                if (collectIds != null && collectIds.size() > 0) {
                    collection();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Custom-styled dialog that offers the membership page; it can only be closed with its buttons
     * because outside touches are ignored.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(fragmentActivity, R.style.myDialog);
        View dialogView = LayoutInflater.from(fragmentActivity).inflate(R.layout.dialog_joinmember,null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Button joinMemberButton = (Button)dialogView.findViewById(R.id.joinMember);
        ImageButton closeButton = (ImageButton)dialogView.findViewById(R.id.closeDialog);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        joinMemberButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(fragmentActivity, JoinMemberActivity.class));
            }
        });
    }

    /**
     * Builds the order payload from the checked items. Each merchant with at least one checked
     * on-shelf item becomes one FirmOrderBusnessBean, and merchants with none are dropped. Nothing
     * happens if no such item exists.
     */
    private void clear() {
        // 去下订单
        FirmOrderBean fob = new FirmOrderBean();
        fob.setResult(new ArrayList<FirmOrderBusnessBean>());
        String stockGoods = "";
        // 取数据,组装成另一个数据格式。取出编辑状态下的数据的状态，取出比对状态下为true的数据
        int num = 0;
        // Walks the states rather than the data, relying on the index alignment between
        // shopCarStates and shopCartsList.
        for (int i = 0; i < shopCarStates.size(); i++) {
            FirmOrderBusnessBean fobb = new FirmOrderBusnessBean();
            for (int i1 = 0; i1 < shopCarStates.get(i).getChildsStates().size(); i1++) {
                // Group fields are copied each time a checked child is seen; the values are the
                // same for every child of the group.
                if (shopCarStates.get(i).getChildsStates().get(i1)) {
                    fobb.setMarchantName(shopCartsList.get(i).getMarchantName());
                    fobb.setMid(shopCartsList.get(i).getMid());
                    fobb.setShopType(shopCartsList.get(i).getShopType());
                    fobb.setUid(shopCartsList.get(i).getUid());
                    fobb.setId(shopCartsList.get(i).getId());
                    fobb.setCreateTime(shopCartsList.get(i).getCreateTime());
                    // Off-shelf items are skipped here and in the price, even though their state
                    // is forced to true when their row is drawn.
                    if (shopCartsList.get(i).getDetailList().get(i1).getProductStatus() == 1) {// 商品未下架
                        // 判断库存是否充足
                        if (shopCartsList.get(i).getDetailList().get(i1).getStock() < shopCartsList.get(i).getDetailList().get(i1).getNum()) {
                            // Collects every item whose quantity exceeds stock, as "name(color)、"
                            // entries, so one toast can name them all.
                            stockGoods = stockGoods
                                    + shopCartsList.get(i).getDetailList().get(i1).getProductName() + "("
                                    + shopCartsList.get(i).getDetailList().get(i1).getColor() + ")" + "、";

                        }
                        // The item is still added when stock is short, but the later stock check
                        // stops navigation in that case.
                        fobb.getDetailList().add(shopCartsList.get(i).getDetailList().get(i1));
                        num++;
                    }
                }
            }
            // The merchant is included only if a checked on-shelf child set its mid and added at
            // least one detail.
            if (!TextUtils.isEmpty(fobb.getMid()) && fobb.getDetailList() != null && !fobb.getDetailList().isEmpty()) {
                fob.getResult().add(fobb);
            }
        }

        // Items with short stock block the whole order. The last "、" separator is cut off before
        // the toast, e.g. "A(red)、B(blue)、" becomes "A(red)、B(blue)".
        if (fob.getResult().size() > 0) {
            if (!TextUtils.isEmpty(stockGoods)) {
                // 判断库存是否充足，不充足toast提示
                showToast(stockGoods.subSequence(0, stockGoods.length() - 1) + "库存不足");
            } else {
                // num counts checked item lines, not their summed quantities; price is the total
                // last computed by upDateTotalPrice.
                Intent intent = new Intent(fragmentActivity, FirmOrderActivity.class);
                intent.putExtra("price", totalPrice);
                intent.putExtra("num", num);
                intent.putExtra("data", fob);
                // Started from the host activity, so the result is delivered to the activity's
                // onActivityResult with request code 8.
                getActivity().startActivityForResult(intent, 8);
            }
        }
    }

    /**
     * Only passes the result on and logs it; the cart is reloaded by onResume instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                Log.e("fragment----", "fragment-----");
    }

    /**
     * Sends the checked product ids and the user id as one JSON string in "idstr", reusing the
     * DeleteBean shape.
     */
    private void collection() {
        DeleteBean deleteBean = new DeleteBean();
        deleteBean.setDeleteIds(collectIds);
        deleteBean.setuId(getUserId());
        showProgressDialog();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("idstr", com.alibaba.fastjson.JSON.toJSONString(deleteBean));
        HttpRequestService.httpUtils(fragmentActivity, "https://www.shop.example/SFJ_M/collect/batchIntoCollect", rp, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                showToast(result);
                closeProgressDialog();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // retCode 0 means success; any other code shows the server's retDesc text.
                    int collectResult = jsonObject.getInt("retCode");
                    if (collectResult == 0) {
                        showToast("收藏成功");
                    } else {
                        showToast(jsonObject.getString("retDesc"));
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

    /**
     * Also stores the given list in selectIds, so deleteData removes exactly these cart ids; the
     * trash-can button passes a one-element list this way.
     */
    private void delete(List<String> selectId) {
        DeleteBean deleteBean = new DeleteBean();
        // Replacing selectIds here means a single-item delete does not use the checkbox selection.
        selectIds = selectId;
        deleteBean.setDeleteIds(selectIds);
        deleteBean.setuId(getUserId());
        showProgressDialog();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("idstr", com.alibaba.fastjson.JSON.toJSONString(deleteBean));
        HttpRequestService.httpUtils(fragmentActivity, "https://www.shop.example/SFJ_M/cart/deleteShopCart", rp, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                showToast(result);
                closeProgressDialog();
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                // The local rows are removed only when the server reports result 1, so a failed
                // delete leaves the list unchanged.
                ReturnResultBean reb = com.alibaba.fastjson.JSON.parseObject(result, ReturnResultBean.class);
                if (reb.getResult() == 1) {
                    showToast("删除成功");
                    deleteData();
                } else {
                    showToast("删除失败");
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
            }
        });
    }

    /** 选取选中商品的id **/
    private void chooseSelectedId() {
        // Reuses the two lists and clears them first, so each call reflects only the current
        // checkboxes.
        if (selectIds == null) {
            selectIds = new ArrayList<String>();
        } else {
            selectIds.clear();
        }
        if (collectIds == null) {
            collectIds = new ArrayList<String>();
        } else {
            collectIds.clear();
        }
        // Off-shelf items are counted when their forced state is true, so they are deleted or
        // collected along with the selection.
        for (int i = 0; i < shopCarStates.size(); i++) {
            for (int i1 = 0; i1 < shopCarStates.get(i).getChildsStates().size(); i1++) {
                if (shopCarStates.get(i).getChildsStates().get(i1)) {
                    selectIds.add(shopCartsList.get(i).getDetailList().get(i1).getCartId());
                    collectIds.add(shopCartsList.get(i).getDetailList().get(i1).getProductId());
                }
            }
        }
    }

    /** 删除 **/
    private void deleteData() {
        // Removes matching items and their states in place, then drops groups left empty. Indexes
        // advance only when nothing was removed, because removal shifts the next element into the
        // same index.
        for (int j = 0; shopCartsList.size() > j;) {
            List<ShopCartDetail> shopCartDetailList = shopCartsList.get(j).getDetailList();
            List<Boolean> shopCartChildState = shopCarStates.get(j).getChildsStates();
            // Example: details [a, b, c] with b selected. a is kept and k becomes 1, b is removed
            // and c moves to index 1, c is kept and k becomes 2, and the loop stops at size 2.
            for (int k = 0; shopCartDetailList.size() > k;) {
                if (selectIds == null || !selectIds.contains(shopCartDetailList.get(k).getCartId())) {
                    k++;
                } else {
                    // Detail and child state are removed at the same index to keep the two lists
                    // parallel.
                    shopCartDetailList.remove(shopCartDetailList.get(k));
                    shopCartChildState.remove(k);
                }
            }
            // A merchant with no items left loses both its data entry and its state entry; j stays
            // put so the next group is examined at the same index.
            if (shopCartDetailList.size() < 1) {
                shopCartsList.remove(shopCartsList.get(j));
                shopCarStates.remove(shopCarStates.get(j));
            } else {
                j++;
            }
        }
        shoppingCartAdapter.notifyDataSetChanged();

    }

    /**
     * Handles is_edit, the only checkbox registered with this listener.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
        // 编辑状态
            case R.id.is_edit:
                if (isChecked) {
                    is_edit.setText("完成");
                    ll_edit.setVisibility(View.VISIBLE);
                    ll_clearing.setVisibility(View.GONE);
                } else {
                    // Leaving edit mode uploads the whole cart so quantity changes made with
                    // EditNumbers reach the server; an empty cart sends nothing.
                    if (shopCartsList != null && shopCartsList.size() > 0) {
                        compileComplete();
                    }
                    is_edit.setText("编辑");
                    ll_clearing.setVisibility(View.VISIBLE);
                    ll_edit.setVisibility(View.GONE);
                }
                shoppingCartAdapter.notifyDataSetChanged();
                break;
            // 设置子购物车的状态
            case R.id.check_all:
                // Only reached if check_all were registered with this listener; setListener gives
                // check_all a click listener instead.
                for (int i = 0; i < shopCarStates.size(); i++) {
                    shopCarStates.get(i).setGroupState(isChecked);
                    for (int i1 = 0; i1 < shopCarStates.get(i).getChildsStates().size(); i1++) {
                        shopCarStates.get(i).getChildsStates().set(i1, isChecked);
                    }
                }
                shoppingCartAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Ticks select-all only when every group is checked, and clears it at the first unchecked
     * group. With no groups the box is left as it is.
     */
    public void judgeCheckAll() {
        // 判断是否全选
        for (int i = 0; i < shopCarStates.size(); i++) {
            if (!shopCarStates.get(i).getGroupState()) {
                check_all.setChecked(false);
                break;
            }
            if (i == shopCarStates.size() - 1) {
                check_all.setChecked(true);
            }
        }
    }

    /**
     * Clears the old coupons before the request so a failed or empty response does not leave a
     * previous merchant's coupons visible.
     */
    public void getTicket(String mid) {
        showProgressDialog();
        if (couponsList != null) {
            couponsList.clear();
        }
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("mid", mid);
        rp.addBodyParameter("userId", getUserId());
        HttpRequestService.httpUtils(fragmentActivity, "https://www.shop.example/SFJ_M/coupon/findCouponList", rp, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String s = jsonObject.getString("result");
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    // The coupon array comes as a JSON string under "result" and is parsed with
                    // fastjson into Coupon beans.
                    couponsList = JSON.parseArray(s, Coupon.class);
                    // The dialog opens only when at least one coupon came back; otherwise a toast
                    // says there are none.
                    if (couponsList != null && (couponsList != null && couponsList.size() > 0)) {
                        // 有优惠券可领
                        bombBox();
                    } else {
                        showToast("暂无优惠券");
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

    /** dialog弹出框 **/
    public void bombBox() {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        // The window content is replaced after show(), once the dialog has built its own layout,
        // so the custom layout is what ends up on screen.
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Full width, wrap height and bottom gravity make the dialog sit along the bottom edge.
        Window window = alertDialog.getWindow();
        // 设置窗口里的布局
        window.setContentView(R.layout.custom_dialog);
        // 设置窗口宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.mystyle); // 添加动画，可在style中自定义
        Button close = (Button) window.findViewById(R.id.close);

        TextView textShopTitle = (TextView) window.findViewById(R.id.shopTitle);
        // shopTitle was set when the coupon button was tapped, before this asynchronous response
        // arrived.
        textShopTitle.setText(shopTitle);

        ListView coupon_list = (ListView) window.findViewById(R.id.coupon_list);
        // Each new dialog gets a new adapter, which reads the shared couponsList field.
        coupon_list.setAdapter(new CouponListAdapter(coupon_list));
        // 关闭dialog
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

    /** 统一设置总价 **/
    private void setTotalPrice() {
        // Both labels show the same total, one in normal mode and one in edit mode, so they are
        // always set together.
        total_price.setText("￥" + decimalFormat.format(totalPrice));
        total_price_edit.setText("￥" + decimalFormat.format(totalPrice));
    }

    /**
     * 优惠卷ListView的适配器
     */
    public class CouponListAdapter extends BaseAdapter {
        /**
         * Kept so getCount can resize the list when there are many coupons.
         */
        private ListView listView;

        public CouponListAdapter(ListView listView) {
            this.listView = listView;
        }

        @Override
        public int getCount() {
            int i = 0;
            if (couponsList != null) {
                i = couponsList.size();
                // With more than five coupons the list height is fixed at 1000 pixels so the
                // dialog scrolls instead of growing; this side effect runs whenever the list asks
                // for the count.
                if (couponsList.size() > 5) {
                    ViewGroup.LayoutParams lp = listView.getLayoutParams();
                    lp.height = 1000;
                    listView.setLayoutParams(lp);
                }
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the coupon; getView reads couponsList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(fragmentActivity, R.layout.item_coupon, null);
                holder.condition = (TextView) convertView.findViewById(R.id.condition);
                holder.receiveButton = (Button) convertView.findViewById(R.id.receiveButton);
                holder.parValue = (TextView) convertView.findViewById(R.id.parValue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Type 0 shows an amount off, e.g. "￥20"; type 1 shows a discount. Any other type
            // leaves the recycled row's old text.
            if (couponsList.get(position).getType() == 0) {
                holder.parValue.setText("￥" + couponsList.get(position).getParValue());
                holder.condition.setText("订单满" + couponsList.get(position).getCodition() + "使用");
            } else if (couponsList.get(position).getType() == 1) {
                holder.condition.setText("订单满" + couponsList.get(position).getCodition() + "使用");
                // The value is divided by 10 for display, so a parValue of 85 shows as "8.5折".
                holder.parValue.setText(couponsList.get(position).getParValue() / 10d + "折");
            }

            // The coupon id travels on the button tag so the shared click handler knows which
            // coupon to claim.
            holder.receiveButton.setTag(couponsList.get(position).getId());
            holder.receiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View btn) {
                    if (btn.getTag() != null) {
                        receiveCoupon(btn.getTag().toString(), (Button) btn);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView condition;//优惠卷使用满足的金额
            TextView parValue;//优惠金额
            Button receiveButton;//领取按钮
        }
    }

    /** 领取优惠券 **/
    private void receiveCoupon(String id, final Button button) {
        // Sent as name-value pairs rather than RequestParams; the coupon id goes in as
        // "batchNumber".
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("userId", getUserId()));
        nvps.add(new BasicNameValuePair("batchNumber", id));
        showProgressDialog();
        HttpRequestService.httpUtils(fragmentActivity, "https://www.shop.example/SFJ_M/coupon/updateCouponNumber", nvps, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success the tapped button is disabled and greyed out so the same coupon
                    // cannot be claimed again from this dialog.
                    if (jsonObject.getInt("result") == 1) {
                        showToast("领取成功");
                        button.setEnabled(false);
                        button.setTextColor(Color.rgb(183, 183, 183));
                        button.setBackgroundResource(R.drawable.shape_get_coupon_unenable_bg);
                    } else {
                        showToast("领取失败");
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

    /** 编辑完成 **/
    private void compileComplete() {
        // Wraps the whole shopCartsList, including the quantities edited in this session, and
        // posts it as JSON in "paramStr".
        showProgressDialog();
        RequestParams rp = new RequestParams();
        // An empty response body is reported as a failure, the same as a non-1 result.
        CompileCompleteBean compileCompleteBean = new CompileCompleteBean(shopCartsList);
        rp.addBodyParameter("paramStr", com.alibaba.fastjson.JSON.toJSONString(compileCompleteBean));
        HttpRequestService.httpUtils(fragmentActivity, "https://www.shop.example/SFJ_M/cart/updateShopCart", rp, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                if (TextUtils.isEmpty(result)) {
                    showToast("编辑失败");
                    return;
                }

                ReturnResultBean reb = com.alibaba.fastjson.JSON.parseObject(result, ReturnResultBean.class);
                if (reb.getResult() == 1) {
                    showToast("编辑成功");
                } else {
                    showToast("编辑失败");
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Reads shopCartsList and shopCarStates directly instead of going through getGroup or
     * getChild, which return null.
     */
    public class ShoppingCartAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return shopCartsList != null ? shopCartsList.size() : 0;
        }

        @Override
        public int getChildrenCount(
        int groupPosition) {
            // Guards against the list shrinking or holding null groups or detail lists, returning
            // 0 children in those cases.
            return shopCartsList.size() > groupPosition && shopCartsList.get(groupPosition) != null
                    && shopCartsList.get(groupPosition).getDetailList() != null ? shopCartsList.get(groupPosition)
                    .getDetailList().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not stable across deletes or new pages.
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // The merchant is captured for the coupon button's click handler.
            final ShopCart shopCart = shopCartsList.get(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = View.inflate(fragmentActivity, R.layout.expandablelistview_group, null);
                holder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.check_all_child);
                holder.shopName = (TextView) convertView.findViewById(R.id.shopping_name);
                holder.self_support = (TextView) convertView.findViewById(R.id.self_support);
                holder.get_ticket = (Button) convertView.findViewById(R.id.get_ticket);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.shopName.setText(shopCart.getMarchantName());

            // 管理自营店标记
            if ("0".equals(shopCart.getShopType())) {
                holder.self_support.setVisibility(View.VISIBLE);
            } else {
                holder.self_support.setVisibility(View.GONE);
            }

            // Any checked change on a merchant box, including the setChecked below, re-evaluates
            // select-all.
            holder.groupCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    judgeCheckAll();
                }
            });

            // The click flips the stored group state and copies it onto every child, then notifies
            // so the child rows redraw. It flips the stored value rather than reading the box, so
            // the box and the stored state must agree when drawn.
            holder.groupCheckBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 改变父的状态
                    shopCarStates.get(groupPosition).setGroupState(!shopCarStates.get(groupPosition).getGroupState());
                    // 改变子的状态
                    for (int i = 0; i < shopCarStates.get(groupPosition).getChildsStates().size(); i++) {
                        shopCarStates.get(groupPosition).getChildsStates()
                                .set(i, shopCarStates.get(groupPosition).getGroupState());
                    }
                    judgeCheckAll();
                    shoppingCartAdapter.notifyDataSetChanged();
                }
            });
            // Listeners are attached before this call, so restoring the box on a recycled view
            // fires judgeCheckAll once more.
            holder.groupCheckBox.setChecked(shopCarStates.get(groupPosition).getGroupState());
            // The merchant id on the tag is what getTicket sends as "mid".
            holder.get_ticket.setTag(shopCart.getMid());
            holder.get_ticket.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View btn) {
                    if (btn.getTag() != null) {
                        getTicket(btn.getTag().toString());
                        // Set right after the request starts but before its response, so bombBox
                        // shows this merchant's name.
                        shopTitle = shopCart.getMarchantName();
                    }
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // The row's item is captured final for the trash-can, image and row click handlers
            // below.
            final ShopCartDetail shopCartDetail = shopCartsList.get(groupPosition).getDetailList().get(childPosition);
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = View.inflate(fragmentActivity, R.layout.expandablelistview_child, null);
                holder.childCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
                holder.goods_numbers = (TextView) convertView.findViewById(R.id.goods_numbers);
                holder.goods_property = (TextView) convertView.findViewById(R.id.goods_property);
                holder.editNumber = (EditNumbers) convertView.findViewById(R.id.editNumber);
                holder.goods_image = (ImageButton) convertView.findViewById(R.id.goods_image);
                holder.bottom_line = convertView.findViewById(R.id.bottom_line);
                holder.fake_price = (TextView) convertView.findViewById(R.id.fake_price);
                holder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);// 给整个里视图设置点击事件
                holder.garbage_can = (ImageButton) convertView.findViewById(R.id.garbage_can);
                holder.tvUndercarriage = (TextView) convertView.findViewById(R.id.tvUndercarriage);
                holder.shopper_unit = (TextView) convertView.findViewById(R.id.shopper_unit);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                // 为TextView添加删除线
                holder.fake_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // 属性的最后条目不显示分隔线
            if (isLastChild) {
                // INVISIBLE, not GONE, keeps the row height the same whether or not the divider
                // shows.
                holder.bottom_line.setVisibility(View.INVISIBLE);
            } else {
                holder.bottom_line.setVisibility(View.VISIBLE);
            }

            // 设置垃圾桶的点击事件
            holder.garbage_can.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete(new ArrayList<String>() {
                        {
                            add(shopCartDetail.getCartId());
                        }
                    });
                }
            });

            // Unchecking clears the merchant box. Checking sets it only if every child is now
            // true. For example, states [true, true, false] stop the loop at index 2 before it
            // reaches the last index, so the group stays unchecked.
            holder.childCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    shopCarStates.get(groupPosition).getChildsStates().set(childPosition, isChecked);// 改变选中状态
                    if (!isChecked) {// 如果本条目选中状态改变为false，则直接设置组的选中状态为false
                        shopCarStates.get(groupPosition).setGroupState(isChecked);
                    } else {
                        // 判断选中的子项数量跟此商户子项数量是否一致，如果选中的子项数量跟此商户子项数量一致则相同为选中状态
                        for (int i = 0; i < shopCarStates.get(groupPosition).getChildsStates().size()
                                && shopCarStates.get(groupPosition).getChildsStates().get(i); i++) {
                            // Reaching the last index inside the loop means all earlier children
                            // passed the loop condition as true.
                            if (i == shopCarStates.get(groupPosition).getChildsStates().size() - 1) {
                                shopCarStates.get(groupPosition).setGroupState(isChecked);
                            }
                        }
                    }
                    shoppingCartAdapter.notifyDataSetChanged();
                }
            });

            // 判断商品是否下架
            if (shopCartDetail.getProductStatus() != 1) {
                // Off-shelf items hide their checkbox and quantity controls and show only a trash
                // can for removing them one by one.
                holder.tvUndercarriage.setVisibility(View.VISIBLE);
                holder.garbage_can.setVisibility(View.VISIBLE);
                holder.editNumber.setVisibility(View.INVISIBLE);
                holder.goods_numbers.setVisibility(View.INVISIBLE);
                // 设置子条目CheckBox复选框不可见
                holder.childCheckBox.setVisibility(View.INVISIBLE);
                // Forcing true means an off-shelf item never stops its merchant from counting as
                // fully checked, and it is picked up by chooseSelectedId; price and checkout skip
                // it by productStatus.
                shopCarStates.get(groupPosition).getChildsStates().set(childPosition, true);
            } else {
                // 设置子条目CheckBox复选框可见
                holder.childCheckBox.setVisibility(View.VISIBLE);

                holder.tvUndercarriage.setVisibility(View.INVISIBLE);
                holder.garbage_can.setVisibility(View.INVISIBLE);
                // 设置子条目的状态
                holder.childCheckBox.setChecked(shopCarStates.get(groupPosition).getChildsStates().get(childPosition));
                // 判断编辑
                if (is_edit.isChecked()) {
                    // Edit mode swaps the read-only "x n" text for the quantity editor.
                    holder.editNumber.setVisibility(View.VISIBLE);
                    holder.goods_numbers.setVisibility(View.INVISIBLE);
                } else {
                    holder.editNumber.setVisibility(View.INVISIBLE);
                    holder.goods_numbers.setVisibility(View.VISIBLE);
                }
            }
            holder.shopper_unit.setText("单位:" + shopCartDetail.getAttr_sl_value());
            // The group and child position goes on the tag because the number callback receives
            // the tag, not the row.
            holder.editNumber.setTag(new BasePosition(groupPosition, childPosition));
            // The new quantity is written straight into the item so the total updates now and
            // compileComplete later uploads it.
            holder.editNumber.addNumChangeListener(new OnNumberChangeListener() {
                @Override
                public void numChange(Object tag, int num) {
                    BasePosition bp = (BasePosition) tag;
                    int groPosition = bp.getGroupPosition();
                    int chiPosition = bp.getChildPosition();
                    shopCartsList.get(groPosition).getDetailList().get(chiPosition).setNum(num);
                    upDateTotalPrice();
                }
            });
            holder.editNumber.setText(shopCartDetail.getNum() + "");
            holder.goods_numbers.setText("x" + shopCartDetail.getNum());
            holder.fake_price.setText("￥" + decimalFormat.format(shopCartDetail.getOriginalPrice()));
            holder.price.setText("￥" + decimalFormat.format(shopCartDetail.getPromoteSale()));
            holder.goodsName.setText(shopCartDetail.getProductName());
            holder.goods_property.setText(shopCartDetail.getSpecification() + " " + shopCartDetail.getColor() + " "
                    + shopCartDetail.getAttr_sl_value());
            // The image URL is the site host followed by the item's relative image path.
            loadImageNoRound("https://www.shop.example" + shopCartDetail.getProductImgUrl(), holder.goods_image);
            holder.goods_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(fragmentActivity, WebviewActivity.class);
                    intent.putExtra("url", "https://www.shop.example/SFJ_M/product/findProductById?key=1&type=2&id="
                            + shopCartDetail.getProductId() + "&uId=" + getUserId());
                    intent.putExtra("title", "商品详情");
                    intent.putExtra("desc", "商品详情-" + shopCartDetail.getProductName());
                    startActivity(intent);
                }
            });
            holder.ll_click.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(fragmentActivity, WebviewActivity.class);
                    intent.putExtra("url", "https://www.shop.example/SFJ_M/product/findProductById?key=1&type=2&id="
                            + shopCartDetail.getProductId() + "&uId=" + getUserId());
                    intent.putExtra("title", "商品详情");
                    intent.putExtra("desc", "商品详情-" + shopCartDetail.getProductName());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; all interaction goes through the individual buttons and
            // click areas.
            return false;
        }

        /**
         * Every data change ends here, so the groups are expanded again, the total is recomputed
         * and select-all is re-evaluated after each change.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // 展开大组
            int cnt = getGroupCount();
            for (int i = 0; i < cnt; i++) {
                // Keeps all merchants open at all times, which the consumed group clicks depend
                // on.
                expandableListView.expandGroup(i);
            }
            upDateTotalPrice();
            judgeCheckAll();
        }

        /**
         * 更新总价
         */
        private void upDateTotalPrice() {
            // Rebuilt from zero on each call. Example: one checked on-shelf item at 12.5 with num
            // 2 adds 25.0, shown as "￥25.00".
            totalPrice = 0.0;
            // 循环的当前商品项,而不是数据集合的固定项
            for (int i = 0; i < shopCarStates.size(); i++) {
                for (int j = 0; j < shopCarStates.get(i).getChildsStates().size(); j++) {
                    // Walks the state lists and reads the matching details by index, so both lists
                    // must stay aligned.
                    if (shopCarStates.get(i).getChildsStates().get(j)
                            && shopCartsList.get(i).getDetailList().get(j).getProductStatus() == 1) {
                        totalPrice += shopCartsList.get(i).getDetailList().get(j).getPromoteSale()
                                * shopCartsList.get(i).getDetailList().get(j).getNum();
                    }
                }
            }
            setTotalPrice();
        }

        /**
         * Cached widgets of a merchant header row, stored on the view tag for reuse.
         */
        class GroupHolder {
            CheckBox groupCheckBox;
            TextView shopName;
            TextView self_support;
            Button get_ticket;
        }

        /**
         * Cached widgets of an item row, stored on the view tag for reuse; the strike-through on
         * fake_price is set once when the row is first inflated.
         */
        class ChildHolder {
            CheckBox childCheckBox;
            TextView shopper_unit;// 商品单位
            // 商品下架提示
            TextView tvUndercarriage;
            // 商品名称
            TextView goodsName;
            // 商品数量
            TextView goods_numbers;
            // 属性
            TextView goods_property;
            TextView fake_price;
            TextView price;
            // 添加数量
            EditNumbers editNumber;
            // 商品图片
            ImageButton goods_image;
            // 垃圾桶
            ImageButton garbage_can;
            // 属性底部的分割线
            View bottom_line;
            LinearLayout ll_click;
        }
    }
}
