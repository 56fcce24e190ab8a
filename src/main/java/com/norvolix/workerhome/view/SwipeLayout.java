/*
 * A FrameLayout whose last child, the surface drawn on top, slides left by the width of the first
 * child to reveal it, and slides back to close. open and close move the surface with or without
 * animation and, when asked to, notify every registered SwipeListener. OnLayout listeners are
 * called after each layout pass, once the children have their sizes.
 */
package com.norvolix.workerhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滑开的条目：最上层的子视图左移，露出下层（第一个子视图）的按钮
 */
public class SwipeLayout extends FrameLayout {
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private final List<OnLayout> onLayoutListeners = new ArrayList<OnLayout>();

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout v);
    }

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayout listener) {
        onLayoutListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super runs first so the children are measured and placed before the listeners read them.
        super.onLayout(changed, left, top, right, bottom);
        for (OnLayout listener : onLayoutListeners) {
            listener.onLayout(this);
        }
    }

    /** 滑开：smooth 时动画移动，notify 时告诉监听者 **/
    public void open(boolean smooth, boolean notify) {
        // onStartOpen fires before the surface moves. onOpen fires right after the move begins, so
        // with smooth it arrives before the animation ends.
        if (notify) {
            for (SwipeListener listener : swipeListeners) {
                listener.onStartOpen(this);
            }
        }
        // With fewer than two children there is nothing under the surface, so it goes to 0; a 160
        // px button layer moves the surface to -160.
        moveSurface(getChildCount() > 1 ? -getChildAt(0).getWidth() : 0, smooth);
        if (notify) {
            for (SwipeListener listener : swipeListeners) {
                listener.onOpen(this);
            }
        }
    }

    public void close(boolean smooth, boolean notify) {
        moveSurface(0, smooth);
        if (notify) {
            for (SwipeListener listener : swipeListeners) {
                listener.onClose(this);
            }
        }
    }

    public void close() {
        close(true, true);
    }

    private void moveSurface(int x, boolean smooth) {
        if (getChildCount() == 0) {
            return;
        }
        View surface = getChildAt(getChildCount() - 1);
        if (smooth) {
            surface.animate().translationX(x);
        } else {
            surface.setTranslationX(x);
        }
    }
}
