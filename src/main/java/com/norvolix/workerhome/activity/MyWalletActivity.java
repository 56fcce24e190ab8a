/*
 * Activity that only shows the wallet layout; it has no data loading or listeners of its own.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

public class MyWalletActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
    }
}
