/*
 * Builds the home screen. The six category tiles open the product list with their index as the
 * type, the search button opens search with the typed text, and the announcement line opens its
 * detail once it has loaded. onCreateView inflates and wires the views, then requests the
 * announcement. The response fills laba_title and the xiaolaba field that the click handling
 * reads.
 */
package com.norvolix.workerhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.activity.CommodityListActivity;
import com.norvolix.workerhome.activity.SearchActivity;
import com.norvolix.workerhome.activity.XiaoLaBaActivity;
import com.norvolix.workerhome.base.BaseFragment;
import com.norvolix.workerhome.bean.XiaolabaBean;
import com.norvolix.workerhome.constants.UrlConstants;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

/**
 * 首页：工种分类、搜索、小喇叭
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /** 下标即商品列表的type（categoryIds、categoryStrs的下标） */
    private int[] rl_ids = {R.id.rl_water, R.id.rl_electricity, R.id.rl_wood, R.id.rl_oil, R.id.rl_hardward, R.id.rl_mud};
    private View view;
    private EditText serachCondition;
    private TextView laba_title;
    /**
     * Null until a successful announcement response arrives; it stays null if the request fails or
     * returns no entries.
     */
    private XiaolabaBean.XiaolabaData xiaolaba;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index, null);
        initView();
        // Must come after initView, because the response callback writes to laba_title.
        getXiaolaba();
        return view;
    }

    private void initView() {
        for (int i = 0; i < rl_ids.length; i++) {
            View tile = view.findViewById(rl_ids[i]);
            // The tag from 0 to 5 is the tile's index in rl_ids, and onClick's default branch
            // sends it as the type extra.
            tile.setTag(i);
            tile.setOnClickListener(this);
        }
        serachCondition = (EditText) view.findViewById(R.id.serachCondition);
        view.findViewById(R.id.ib_search).setOnClickListener(this);
        laba_title = (TextView) view.findViewById(R.id.laba_title);
        laba_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // toast instead of searching.
                String condition = serachCondition.getText().toString().trim();
                if (TextUtils.isEmpty(condition)) {
                    showToast("搜索条件不可为空");
                } else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // Type 6 is one past the tile types 0 to 5, so it does not overlap any
                    // category.
                    intent.putExtra("type", 6);
                    intent.putExtra("serachCondition", condition);
                    startActivity(intent);
                }
                break;
            case R.id.laba_title:
                // Clicks made before the announcement has loaded do nothing.
                if (xiaolaba != null) {
                    Intent intent = new Intent(getActivity(), XiaoLaBaActivity.class);
                    intent.putExtra("trumpetContent", xiaolaba.getTrumpetContent());
                    intent.putExtra("trumpetUrl", xiaolaba.getTrumpetUrl());
                    startActivity(intent);
                }
                break;
            default:
                // Reached by the six tiles, the only other views given this listener. Each carries
                // an Integer tag, so the cast succeeds.
                Intent intent = new Intent(getActivity(), CommodityListActivity.class);
                intent.putExtra("type", (Integer) v.getTag());
                startActivity(intent);
                break;
        }
    }

    /**
     * 小喇叭：显示最新的一条
     */
    private void getXiaolaba() {
        HttpRequestService.httpUtils(getActivity(), UrlConstants.url_xiaolaba, new RequestParams(), new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                XiaolabaBean bean = JSON.parseObject(result, XiaolabaBean.class);
                // The response is accepted only when it parsed, retCode is 0 and data has at least
                // one entry; otherwise the title keeps its layout text.
                if (bean != null && bean.getRetCode() == 0 && bean.getData() != null && !bean.getData().isEmpty()) {
                    xiaolaba = bean.getData().get(0);
                    laba_title.setText(xiaolaba.getTrumpetMsg());
                }
            }

            // A failed request leaves xiaolaba null and the title unchanged.
            @Override
            public void onFail() {
            }
        });
    }
}
