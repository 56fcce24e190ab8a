/*
 * Keeps the open or closed swipe state of expandable-list rows by position, so recycled row views
 * show the state of the row they now display. Each SwipeLayout gets, once, a SwipeMemory that
 * records opens and closes and an OnLayoutListener that snaps the view to the recorded state on
 * layout. Both are kept in a ValueBox tag and re-pointed when the view is reused. Single mode
 * records one open position and closes the other shown layouts as one opens, while Multiple mode
 * keeps a set. Every layout passed to initialize is remembered in mShownLayouts for
 * closeAllExcept.
 */
package com.norvolix.workerhome.intef;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.norvolix.workerhome.base.BasePosition;
import com.norvolix.workerhome.view.SwipeLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeExpandableItemMangerImpl implements SwipeItemMangerInterface {

    private Mode mode = Mode.Single;
    protected BaseExpandableListAdapter mAdapter;
    /**
     * Sentinel that equals no real row, meaning nothing is open in Single mode.
     */
    public final BasePosition INVALID_POSITION = new BasePosition(-1, -1);

    protected BasePosition mOpenPosition = INVALID_POSITION;
    /**
     * Read only in Multiple mode; mOpenPosition is read only in Single mode.
     */
    protected Set<BasePosition> mOpenPositions = new HashSet<BasePosition>();
    protected Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

    /**
     * The adapter must also implement SwipeAdapterInterface, because getSwipeLayoutId casts it to
     * that type for every row.
     */
    public SwipeExpandableItemMangerImpl(BaseExpandableListAdapter adapter) {
        if (adapter == null)
            throw new IllegalArgumentException("Adapter can not be null");
        if (!(adapter instanceof SwipeAdapterInterface))
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        this.mAdapter = adapter;
    }

    /**
     * Clears both records and the shown layouts, since each mode reads only its own record and
     * stale entries would otherwise survive the switch.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        mOpenPositions.clear();
        mShownLayouts.clear();
        mOpenPosition = INVALID_POSITION;
    }

    /**
     * Call once per row view as it is bound. Throws IllegalStateException when the adapter's
     * layout id is not found in target. A reused row view keeps its listeners, which are moved to
     * the new position.
     */
    public void initialize(View target, int groupPosition, int childPosition) {
        int resId = getSwipeLayoutId(groupPosition, childPosition);
        OnLayoutListener onLayoutListener = new OnLayoutListener(groupPosition, childPosition);
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
        if (swipeLayout == null)
            throw new IllegalStateException("can not find SwipeLayout in target view");

        // The tag is keyed by the layout id, so a view already set up still carries its listeners
        // and only their positions change. Adding them again would stack a second pair on the same
        // layout.
        if (swipeLayout.getTag(resId) != null) {
            ValueBox valueBox = (ValueBox) swipeLayout.getTag(resId);
            valueBox.swipeMemory.setPosition(groupPosition, childPosition);
            valueBox.onLayoutListener.setPosition(groupPosition, childPosition);
            mShownLayouts.add(swipeLayout);
            return;
        }
        SwipeMemory swipeMemory = new SwipeMemory(groupPosition, childPosition);
        swipeLayout.addSwipeListener(swipeMemory);
        swipeLayout.addOnLayoutListener(onLayoutListener);
        swipeLayout.setTag(resId, new ValueBox(groupPosition, childPosition, swipeMemory, onLayoutListener));
        mShownLayouts.add(swipeLayout);
    }

    private int getSwipeLayoutId(int groupPosition, int childPosition) {
        return ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(groupPosition, childPosition);
    }

    /**
     * Restores the view to the state recorded for its current position on every layout pass, so a
     * reused view does not keep the previous row's swipe.
     */
    class OnLayoutListener implements SwipeLayout.OnLayout {

        private BasePosition position;

        OnLayoutListener(int groupPosition, int childPosition) {
            position = new BasePosition(groupPosition, childPosition);
        }

        /**
         * Changing the object in place is enough here, because this position is only passed to
         * isOpen and is never stored as open.
         */
        public void setPosition(int groupPosition, int childPosition) {
            position.setChildPosition(childPosition);
            position.setGroupPosition(groupPosition);
        }

        @Override
        public void onLayout(SwipeLayout v) {
            if (isOpen(position)) {
                v.open(false, false);
            } else {
                v.close(false, false);
            }
        }

    }

    /**
     * Records its layout's opens and closes into the manager's state, under the position that
     * layout currently shows.
     */
    class SwipeMemory extends SimpleSwipeListener {

        private BasePosition position;

        SwipeMemory(int groupPosition, int childPosition) {
            position = new BasePosition(groupPosition, childPosition);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // In Single mode any close clears the one recorded position.
            if (mode == Mode.Multiple)
                mOpenPositions.remove(position);
            else
                mOpenPosition = INVALID_POSITION;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Closing the others as the drag starts makes other rows shut while this one slides
            // open, not after it has opened.
            if (mode == Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Mode.Multiple)
                mOpenPositions.add(position);
            else {
                // Closes the others again before recording, so the recorded position matches the
                // one layout left open.
                closeAllExcept(layout);
                mOpenPosition = position;
            }
        }

        /** A new object: the old one may be recorded as open and must keep its position. */
        public void setPosition(int groupPosition, int childPosition) {
            position = new BasePosition(groupPosition, childPosition);
        }
    }

    @Override
    public void openItem(int position) {
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : mShownLayouts) {
            if (s != layout)
                s.close();
        }
    }

    @Override
    public void closeItem(int position) {
    }

    @Override
    public List<Integer> getOpenItems() {
        return null;
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return null;
    }

    class ValueBox {
        SwipeMemory swipeMemory;
        OnLayoutListener onLayoutListener;

        ValueBox(int groupPosition, int childPosition, SwipeMemory swipeMemory, OnLayoutListener onLayoutListener) {
            this.swipeMemory = swipeMemory;
            this.onLayoutListener = onLayoutListener;
        }
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
    }

    @Override
    public boolean isOpen(BasePosition position) {
        // Both modes rely on BasePosition's equals (and hashCode for the HashSet of Multiple mode).
        return mode == Mode.Multiple ? mOpenPositions.contains(position) : mOpenPosition.equals(position);
    }

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return null;
    }

    public enum Mode {
        Single, Multiple
    }
}
