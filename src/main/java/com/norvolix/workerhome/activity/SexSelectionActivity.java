/*
 * Shows the gender selection layout with its title and a back button; onCreate holds no selection
 * logic.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;

/**
 * 性别选择
 */
public class SexSelectionActivity extends BaseActivity{

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_selection);
		setBaseTitle("性别");
		setBackEnable(true);
	}
}
