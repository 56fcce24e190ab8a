/*
 * Lets the logged-in user request a batch of invitation codes and shows the codes the server
 * returns. Each date row opens a bottom-docked date picker dialog, and the count field is checked
 * before a POST to the addInvitationCode endpoint. start_date and end_date are written only by the
 * picker callback in selectDate and read by onClick and submitData, so a request can go out only
 * after both pickers have been completed. Page start and end are reported to Umeng analytics in
 * onResume and onPause.
 */
package com.norvolix.workerhome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.DatePicker.MyDatePickView;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.adapter.Insert_Invitation_Code_Adapter;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.bean.Insert_Invitation_Code_Bean;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Insert_Invitation_Code_Activity extends BaseActivity implements View.OnClickListener {

    private ImageButton goBack;
    private RelativeLayout rl_start_date;
    private TextView tv_start_date;
    private RelativeLayout rl_end_date;
    private TextView tv_end_date;
    private EditText et_select_count;
    private TextView tv_create_invitation_code;
    private ListView lv_listview;

    /**
     * An empty string means "not chosen yet"; onClick refuses to submit until both dates are
     * non-empty.
     */
    private String start_date = "";
    private String end_date = "";
    /**
     * Backing list for the result adapter; each successful response is appended with addAll, so
     * codes from earlier requests made on this screen stay in the list.
     */
    private List<Insert_Invitation_Code_Bean> insertList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_invitation_code);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are given the same page name so the analytics start and end
        // events pair up.
        MobclickAgent.onPageStart("生成邀请码");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("生成邀请码");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        goBack = (ImageButton) findViewById(R.id.goBack);
        goBack.setOnClickListener(this);

        rl_start_date = (RelativeLayout) findViewById(R.id.rl_start_date);
        rl_start_date.setOnClickListener(this);
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        rl_end_date = (RelativeLayout) findViewById(R.id.rl_end_date);
        rl_end_date.setOnClickListener(this);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        // Both fields are still empty when onCreate calls this, so these branches only apply if a
        // value was set before initView runs.
        if (!TextUtils.isEmpty(start_date)) {
            tv_start_date.setText(start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            tv_end_date.setText(end_date);
        }

        et_select_count = (EditText) findViewById(R.id.et_select_count);
        tv_create_invitation_code = (TextView) findViewById(R.id.tv_create_invitation_code);
        tv_create_invitation_code.setOnClickListener(this);

        lv_listview = (ListView) findViewById(R.id.lv_listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.rl_start_date://生效日期
                selectDate(1);
                break;
            case R.id.rl_end_date://失效日期
                selectDate(2);
                break;
            case R.id.tv_create_invitation_code://生成邀请码
                // Dates are checked first; the count text is parsed only once both dates exist.
                if (TextUtils.isEmpty(start_date) || TextUtils.isEmpty(end_date)) {
                    showToast("请选择时间！");
                } else {
                    // The trimmed count must lie in 1..10 inclusive, so "0" or "11" shows the
                    // toast and "10" submits; the text is re-read and re-parsed for each
                    // comparison.
                    if (TextUtils.isEmpty(et_select_count.getText().toString().trim())
                            || Integer.parseInt(et_select_count.getText().toString().trim()) <= 0
                            || Integer.parseInt(et_select_count.getText().toString().trim()) > 10) {
                        showToast("请输入合法的数字！");
                    } else {
                        submitData();
                    }
                }
                break;
        }
    }

    private void submitData() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        // Sends the user id from BaseActivity, both dates exactly as MyDatePickView.getDate
        // returned them, and the trimmed count as a string.
        params.addBodyParameter("userId", getLoginUserId());
        params.addBodyParameter("takeEffectTime", start_date);
        params.addBodyParameter("invalidTime", end_date);
        params.addBodyParameter("invitationCodeNumber", et_select_count.getText().toString().trim());
        HttpRequestService.httpUtils(this, "https://www.service.example/SFJ_M/invitationcode/addInvitationCode", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                try {
                    // The response is expected to be a JSON object whose invitationCodeList field
                    // holds a JSON array, which fastjson maps to beans.
                    JSONObject jsons = new JSONObject(result);
                    insertList.addAll(JSON.parseArray(jsons.getString("invitationCodeList"), Insert_Invitation_Code_Bean.class));
                    // A new adapter is built over the same list on every success instead of
                    // notifying the existing one.
                    Insert_Invitation_Code_Adapter insert_adapter = new Insert_Invitation_Code_Adapter(Insert_Invitation_Code_Activity.this, insertList);
                    lv_listview.setAdapter(insert_adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("生成失败");
                }
            }

            @Override
            public void onFail() {
                // The progress dialog is closed on both paths before any toast is shown.
                closeProgressDialog();
                showToast("生成失败");
            }
        });
    }

    /**
     * Created lazily on the first selectDate call and reused afterwards, so the start and end rows
     * share one picker view.
     */
    MyDatePickView datePickView;
    /**
     * index 1 stores the start date and index 2 the end date; any other value only dismisses the
     * dialog.
     */
    public void selectDate(final int index) {
        if (datePickView == null) {
            datePickView = new MyDatePickView(this);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dateAlertDialog = builder.create();
        // The dialog is shown before its window content is replaced; the following calls make it
        // full width, wrap its height and dock it at the bottom with the mystyle animation.
        dateAlertDialog.show();
        Window window = dateAlertDialog.getWindow();
        // The picker is given the current time each time the dialog opens.
        window.setContentView(datePickView.getDatePick(Calendar.getInstance(), null));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        // The listener captures this call's dialog and index, so the picked date is stored in the
        // field matching the row that was tapped.
        datePickView.addOnComplete(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateAlertDialog.dismiss();
                if (1 == index) {
                    // The date goes into the field used by submitData and into the visible label.
                    start_date = datePickView.getDate();
                    tv_start_date.setText(datePickView.getDate());
                }
                if (2 == index) {
                    end_date = datePickView.getDate();
                    tv_end_date.setText(datePickView.getDate());
                }
            }
        });
    }
}
