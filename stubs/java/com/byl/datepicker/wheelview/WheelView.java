// Stand-in for the wheel view library (com.byl.datepicker.wheelview, not served): a column of
// rows of equal height showing the adapter's items around the current one, which sits in the
// middle row on a highlight; the others are dimmed. Dragging by a row's height, or
// setCurrentItem, moves the current item and tells each changing listener.
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.byl.datepicker.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the current item one whole row per row height dragged, with no fling and no animated
 * scrolling, unlike the library's wheel, which scrolls smoothly and keeps going after a fling.
 */
public class WheelView extends LinearLayout {
    private static final int CURRENT_ROW_COLOR = 0x331E88E5;

    private final int rowHeight;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private boolean cyclic;
    private float lastY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showRows();
        }

        @Override
        public void onInvalidated() {
            showRows();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rowHeight = (int) (36 * getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(observer);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showRows();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showRows();
    }

    /** Whether the items go round: after the last comes the first again. */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        showRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (wrapped round when cyclic, else kept in range) and tells the listeners. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // When not cyclic, an index out of range is clamped to the first or last item here; the
        // library's wheel leaves the current item unchanged instead.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        showRows();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void showRows() {
        removeAllViews();
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        int first = currentItem - (visibleItems - 1) / 2;
        for (int row = first; row < first + visibleItems; row++) {
            int index = cyclic && count > 0 ? ((row % count) + count) % count : row;
            View view = null;
            if (viewAdapter != null) {
                view = index >= 0 && index < count ? viewAdapter.getItem(index, null, this) : viewAdapter.getEmptyItem(null, this);
            }
            if (view == null) {
                view = new View(getContext());
            }
            if (row == currentItem && count > 0) {
                view.setBackgroundColor(CURRENT_ROW_COLOR);
            } else {
                view.setAlpha(0.4f);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // dragging up brings the next items into the middle
                int rows = (int) ((lastY - event.getY()) / rowHeight);
                if (rows != 0) {
                    lastY -= rows * rowHeight;
                    setCurrentItem(currentItem + rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }
}
