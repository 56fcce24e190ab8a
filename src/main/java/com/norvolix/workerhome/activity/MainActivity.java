/*
 * Hosts six bottom tabs in a RadioGroup and swaps the content area to a new fragment whenever the
 * checked tab changes. Tab ids are rewritten to their positions, so one integer serves as radio
 * id, tab index and fragment choice, and current filters out repeated reports so that each change
 * builds only one fragment.
 */
package com.norvolix.workerhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseActivity;
import com.norvolix.workerhome.fragment.CaculatorFragment;
import com.norvolix.workerhome.fragment.FastOrderFragment;
import com.norvolix.workerhome.fragment.HomeFragment;
import com.norvolix.workerhome.fragment.MyFragment;
import com.norvolix.workerhome.fragment.OrderFragment;
import com.norvolix.workerhome.fragment.ShoppingCartFragment;

/**
 * 主界面：首页、快速下单、计算器、购物车、订单、我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public RadioGroup rag_bottom;
    /**
     * Starts at -1 so that the first check(0) in onCreate is not mistaken for a repeat.
     */
    private int current = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rag_bottom = (RadioGroup) findViewById(R.id.rag_bottom);
        // 每个标签的id就是它的序号，check(3)和setCurrentItem(3)都显示购物车
        for (int i = 0; i < rag_bottom.getChildCount(); i++) {
            rag_bottom.getChildAt(i).setId(i);
        }
        rag_bottom.setOnCheckedChangeListener(this);
        rag_bottom.check(0);
    }

    public void setCurrentItem(int index) {
        rag_bottom.check(index);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // check()也会报告取消选中的标签，并把新标签报告两次；每个标签只显示一次
        if (checkedId == current) {
            return;
        }
        current = checkedId;
        // replace discards the previous fragment, and createFragment always builds a new instance,
        // so returning to a tab starts it afresh.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, createFragment(checkedId)).commit();
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new FastOrderFragment();
            case 2:
                return new CaculatorFragment();
            case 3:
                return new ShoppingCartFragment();
            case 4:
                return new OrderFragment();
            // Any index of 5 or more, including any child beyond the sixth, shows MyFragment.
            default:
                return new MyFragment();
        }
    }
}
