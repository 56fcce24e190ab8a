/*
 * Shows the static error layout under the shared base activity and does nothing else.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

/**
 * 页面加载失败
 */
public class ErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error);
    }
}
