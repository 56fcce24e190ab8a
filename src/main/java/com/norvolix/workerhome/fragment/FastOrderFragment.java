/*
 * Shows five trade tiles beside a RightFragment. Tapping a tile shows its triangle marker and
 * passes the tile's number to that fragment.
 */
package com.norvolix.workerhome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvolix.workerhome.R;
import com.norvolix.workerhome.base.BaseFragment;

/**
 * 快速下单：左边工种，右边该工种的套餐
 */
public class FastOrderFragment extends BaseFragment implements View.OnClickListener {
    /** 水工、电工、瓦工、木工、油漆工，对应RightFragment.setData(1..5) */
    private int[] ll_ids = {R.id.ll_water_worker, R.id.ll_wireman, R.id.ll_brick_layer, R.id.ll_woodworker, R.id.ll_decorator};
    /**
     * Parallel to ll_ids: entry i marks tile i, so both arrays need the same order and length.
     */
    private int[] triangle_ids = {R.id.iv_water_triangle, R.id.iv_wireman_triangle, R.id.iv_brick_layer_triangle,
            R.id.iv_woodworker_triangle, R.id.iv_decorator_triangle};
    private View view;
    private RightFragment rightFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fast_order, null);
        for (int i = 0; i < ll_ids.length; i++) {
            View trade = view.findViewById(ll_ids[i]);
            // Tags run from 1 to 5, the numbers setData takes; onClick subtracts 1 to pick the
            // triangle.
            trade.setTag(i + 1);
            trade.setOnClickListener(this);
        }
        // Created here, before any click can arrive, because onClick calls rightFragment.setData.
        rightFragment = new RightFragment();
        getFragmentManager().beginTransaction().replace(R.id.right_fragment, rightFragment).commit();
        return view;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        for (int i = 0; i < triangle_ids.length; i++) {
            // INVISIBLE keeps the hidden markers' space. Tapping the brick layer tile (tag 3)
            // shows only triangle_ids[2].
            view.findViewById(triangle_ids[i]).setVisibility(i == index - 1 ? View.VISIBLE : View.INVISIBLE);
        }
        rightFragment.setData(index);
    }
}
