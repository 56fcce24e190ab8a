/*
 * Shows a paged, pull-to-refresh list of service packages for one work category, with a title per
 * category. setData picks a category (1–5), clears the list and loads page 1; initData posts the
 * page request, appends the parsed FastOrderBean rows and recomputes totalPage from totalResult.
 * Pull-down reloads page 1 of the last successfully loaded category, pull-up requests the next
 * page until totalPage is passed, and tapping a row replaces layout_content with a
 * FastOrderChildFragment for that package. The adapter and every callback share one list, which is
 * changed in place and never reassigned.
 */
package com.norvolix.workerhome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.adapter.FastOrderAdapter;
import com.norvolix.workerhome.base.BaseFragment;
import com.norvolix.workerhome.bean.FastOrderBean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按工种分类显示套餐列表
 */

public class RightFragment extends BaseFragment {
    private PullToRefreshListView pullToRefreshListView;
    private FastOrderAdapter fastOrderAdapter;
    /**
     * Backing list handed to FastOrderAdapter; cleared and appended in place, so the adapter
     * always sees the same object.
     */
    private List<FastOrderBean> fastOrderList = new ArrayList<FastOrderBean>();
    private String packageId;
    /**
     * Next page to request, counting from 1; pull-up increments it before comparing with
     * totalPage.
     */
    private int currentPage = 1;
    /**
     * Page count derived from the last successful reply's totalResult at 10 rows per page.
     */
    private int totalPage = 1;
    /**
     * Category of the last successful load; it changes only in onSuccess, so pull-down reuses it.
     */
    private int type = 1;
    private TextView tv_title;
    /**
     * Title shown in tv_title; the default matches category 1, which onActivityCreated loads.
     */
    private String title = "水工套餐";
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.right_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come before setData, because setData writes tv_title and initData uses the
        // adapter and the list view.
        initView();
        setData(1);
    }

    public void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // BOTH enables the pull-down (reload) and pull-up (next page) callbacks below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        fastOrderAdapter = new FastOrderAdapter(getActivity(), fastOrderList);
        pullToRefreshListView.setAdapter(fastOrderAdapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Reset to page 1 and empty the rows before requesting, so the reply replaces the
                // old rows instead of being appended to them.
                currentPage = 1;
                if (fastOrderList != null) {
                    fastOrderList.clear();
                }
                fastOrderAdapter.notifyDataSetChanged();
                initData(type, currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Increment first. With totalPage 3 and currentPage 3 it becomes 4, no request is
                // sent and only the spinner is stopped; currentPage then stays past totalPage
                // until a pull-down or setData resets it.
                currentPage++;
                if (currentPage <= totalPage) {
                    initData(type, currentPage);
                } else {
                    // Completion is posted 500 ms later rather than called inside the refresh
                    // callback, so the indicator is dismissed after this callback has returned.
                    pullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 500);

                }
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of fastOrderList indexes, so position 1 reads
                // index 0.
                packageId = fastOrderList.get(position - 1).getId();
                String c_title = fastOrderList.get(position - 1).getPackageName();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Replaces this fragment in layout_content without adding a back-stack entry,
                // passing the package id and name.
                fragmentManager.beginTransaction().replace(R.id.layout_content,
                        new FastOrderChildFragment(packageId, c_title)).commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs again on each resume: a new adapter wraps the same fastOrderList and the
        // listeners are reattached, so rows already loaded stay visible.
        initView();
    }

    /**
     * index is sent as categoryType and becomes type on success; page is sent as currentPage, with
     * a fixed page size of 10 and packageType "1".
     */
    private void initData(final int index, int page) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("packageType", "1");
        params.addBodyParameter("currentPage", page + "");
        params.addBodyParameter("showCount", "10");
        params.addBodyParameter("categoryType", index + "");

        HttpRequestService.httpUtils(getActivity(), "https://www.service.example" + "/SFJ_M/productPackage/queryProductPackageList", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                // The category is recorded only after a successful reply, so a failed category
                // switch leaves pull-down on the previous category.
                type = index;
                closeProgressDialog();
                pullToRefreshListView.onRefreshComplete();

                try {
                    JSONObject jsons = new JSONObject(result);
                    String retCode = jsons.getString("retCode");
                    if ("0".equals(retCode)) {
                        int totalResult = Integer.parseInt(jsons.getString("totalResult"));
                        // Ceiling division: totalResult 25 gives 25/10+1 = 3 pages, 20 gives
                        // exactly 2, and 0 gives 0, so any pull-up stops at once.
                        if (totalResult % 10 == 0) {
                            totalPage = totalResult / 10;
                        } else {
                            totalPage = totalResult / 10 + 1;
                        }
                        // Appends this page; clearing is left to pull-down and setData, so paging
                        // accumulates rows.
                        fastOrderList.addAll(JSON.parseArray(jsons.getString("resultData"), FastOrderBean.class));
                        fastOrderAdapter.notifyDataSetChanged();
                    } else {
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
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        });
    }

    /**
     * Cases 1–5 set the title and clear the rows; any other index keeps the current title and rows
     * but still requests page 1 for that category.
     */
    public void setData(int index) {
        switch (index) {
            case 1:
                title = "水工套餐";
                if (!fastOrderList.isEmpty()) {
                    fastOrderList.clear();
                }
                break;
            case 2:
                title = "电工套餐";
                if (!fastOrderList.isEmpty()) {
                    fastOrderList.clear();
                }
                break;
            case 3:
                title = "瓦工套餐";
                if (!fastOrderList.isEmpty()) {
                    fastOrderList.clear();
                }
                break;
            case 4:
                title = "木工套餐";
                if (!fastOrderList.isEmpty()) {
                    fastOrderList.clear();
                }
                break;
            case 5:
                title = "油漆工套餐";
                if (!fastOrderList.isEmpty()) {
                    fastOrderList.clear();
                }
                break;
        }
        // tv_title must already be bound, so setData works only after initView has run.
        tv_title.setText(title);
        // Reset so later pull-ups continue from page 1 of the new category.
        currentPage = 1;
        initData(index, 1);
    }
}
