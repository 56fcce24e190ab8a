/*
 * Shows the user's invitation-code history as a paged list with pull-to-refresh at both ends.
 * Pulling down clears the list and reloads page 1, and pulling up requests the next page until
 * totalPage is reached. initData posts the page to the getInvitationCodeList endpoint and appends
 * the returned beans to historyList, which the single adapter displays. currentPage and totalPage
 * are shared between the refresh listener and the request callbacks, and totalPage is recomputed
 * from the server's record count on every success.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.adapter.Invitation_Code_History_Adapter;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.Invitation_Code_History_Bean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Invitation_Code_History_Activity extends BaseActivity implements View.OnClickListener {

    private ImageButton goBack;
    private PullToRefreshListView pullToRefreshListView;
    private Invitation_Code_History_Adapter history_adapter;

    /**
     * The 1-based number of the last page requested; totalPage stays 1 until the first response
     * arrives.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    private List<Invitation_Code_History_Bean> historyList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code_history);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("邀请码记录");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邀请码记录");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        goBack = (ImageButton) findViewById(R.id.goBack);
        goBack.setOnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        history_adapter = new Invitation_Code_History_Adapter(this,historyList);
        pullToRefreshListView.setAdapter(history_adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared and the adapter notified before the request, so stale rows
                // are not shown during the reload.
                currentPage = 1;
                if (historyList != null) {
                    historyList.clear();
                }
                history_adapter.notifyDataSetChanged();
                initData(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the check; past the last page it is rolled back,
                // and the refresh indicator is completed after 500 ms. For example, with totalPage
                // 3 and currentPage 3 it becomes 4, 4 > 3, and it goes back to 3.
                currentPage++;
                if (currentPage <= totalPage) {
                    initData(currentPage);
                } else {
                    currentPage--;
                    pullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
        // The initial load of page 1 when the screen is built.
        initData(1);
    }

    private void initData(final int page) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", getLoginUserId());
        // The page number itself is sent as iDisplayStart; iDisplayLength is fixed at 10, which
        // matches the divisor used for totalPage.
        params.addBodyParameter("iDisplayStart", page + "");
        params.addBodyParameter("iDisplayLength", "10");
        HttpRequestService.httpUtils(this, "https://www.service.example/SFJ_M/invitationcode/getInvitationCodeList", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                // onRefreshComplete runs on both success and failure so the pull indicator always
                // stops.
                pullToRefreshListView.onRefreshComplete();
                try {
                    // The response is a JSON array of strings; only its first element is parsed,
                    // as an object holding invitationCodeList and iTotalRecords.
                    List<String> list = JSON.parseArray(result, String.class);
                    JSONObject jsons = new JSONObject(list.get(0));
                    historyList.addAll(JSON.parseArray(jsons.getString("invitationCodeList"), Invitation_Code_History_Bean.class));

                    int totalCount = Integer.parseInt(jsons.getString("iTotalRecords"));
                    // A ceiling division by 10: 25 records gives 2 + 1 = 3 pages, 20 gives 2, and
                    // 0 gives 0.
                    if (totalCount % 10 == 0) {
                        totalPage = totalCount / 10;
                    } else {
                        totalPage = totalCount / 10 + 1;
                    }
                    history_adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
                pullToRefreshListView.onRefreshComplete();
                // Sets currentPage to the page before the failed one, so the next pull-up asks for
                // the failed page again.
                currentPage = page - 1;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
        }
    }
}
