/*
 * A menu screen that routes the user to either generating new invitation codes or viewing past
 * ones. Both targets are started on top of this activity, so going back from them returns here.
 * Analytics page events are reported on resume and pause, and the back button finishes the
 * activity.
 */
package com.norvolix.workerhome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

public class Invitation_Code_Activity extends BaseActivity implements View.OnClickListener {

    private ImageButton goBack;
    private RelativeLayout rl_create_invitation_code;
    private RelativeLayout rl_invitation_history;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        initView();
    }

    private void initView() {
        goBack = (ImageButton) findViewById(R.id.goBack);
        goBack.setOnClickListener(this);

        rl_create_invitation_code = (RelativeLayout) findViewById(R.id.rl_create_invitation_code);
        rl_create_invitation_code.setOnClickListener(this);
        rl_invitation_history = (RelativeLayout) findViewById(R.id.rl_invitation_history);
        rl_invitation_history.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd so the analytics session pairs
        // up.
        MobclickAgent.onPageStart("邀请码");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邀请码");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            // Opens the screen that requests new codes; this activity stays on the back stack.
            case R.id.rl_create_invitation_code://生成邀请码
                Intent intent_insert = new Intent(Invitation_Code_Activity.this, Insert_Invitation_Code_Activity.class);
                startActivity(intent_insert);
                break;
            // Opens the paged list of previously generated codes.
            case R.id.rl_invitation_history://邀请码记录
                Intent intent_history = new Intent(Invitation_Code_Activity.this, Invitation_Code_History_Activity.class);
                startActivity(intent_history);
                break;
        }
    }
}
