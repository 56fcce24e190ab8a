/*
 * Implements SwipeLayout.SwipeListener with empty onStartOpen, onOpen and onClose bodies, so a
 * subclass overrides only the callbacks it needs.
 */
package com.norvolix.workerhome.intef;

import com.norvolix.workerhome.view.SwipeLayout;

/**
 * 滑动监听的空实现，只覆写需要的回调
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
