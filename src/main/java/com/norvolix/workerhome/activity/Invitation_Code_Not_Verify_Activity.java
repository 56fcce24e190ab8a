/*
 * Shows the invitation-code "not verified" layout, where the only click handled is the back
 * button, which finishes the activity.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

public class Invitation_Code_Not_Verify_Activity extends BaseActivity implements View.OnClickListener {

    private ImageButton goBack;
    private TextView tv_verity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code_not_verify);
        initView();
    }

    private void initView() {
        goBack = (ImageButton) findViewById(R.id.goBack);
        goBack.setOnClickListener(this);

        tv_verity = (TextView) findViewById(R.id.tv_verity);
    }

    @Override
    public void onClick(View v) {
        // goBack is the only view registered with this listener, so this is the only case.
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
        }
    }
}
