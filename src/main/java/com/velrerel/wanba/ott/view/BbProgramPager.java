/*
 * Shows a horizontal, focus-scrolled row of views produced by an Adapter. The pager keeps one
 * FrameLayout cell per position in an inner LinearLayout, and a parallel list of the item views
 * currently placed in those cells. populate walks positions 0 to count-1. It passes the previous
 * item as convertView, swaps the cell's content only when the adapter returns a different view,
 * and then trims extra cells. The adapter holds a back-reference set by setAdapter, so its
 * notifyDataSetChanged re-runs populate until release clears that link.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of program posters that scrolls sideways as the focus moves along it. Each item sits in a
 * cell of its own; on notifyDataSetChanged the adapter binds the items again, reusing the views
 * it made before.
 */
public class BbProgramPager extends HorizontalScrollView {
    /**
     * The only direct child of the scroll view. A HorizontalScrollView accepts just one child, so
     * all cells live inside this row.
     */
    private final LinearLayout mRow;
    /**
     * Index i holds the item view placed in cell i. populate keeps the list the same length as
     * mRow's child count.
     */
    private final List<View> mItems = new ArrayList<View>();
    private Adapter mAdapter;

    public BbProgramPager(Context context) {
        this(context, null);
    }

    public BbProgramPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the screen, which is what makes the scroll
        // view scroll.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        adapter.mPager = this;
        populate();
    }

    private void populate() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            FrameLayout cell;
            // null for a new position, which tells the adapter to create a view rather than rebind
            // one.
            View convert = i < mItems.size() ? mItems.get(i) : null;
            if (i < mRow.getChildCount()) {
                cell = (FrameLayout) mRow.getChildAt(i);
            } else {
                cell = new FrameLayout(getContext());
                mRow.addView(cell, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            View item = mAdapter.getItemView(cell, i, convert);
            if (item != convert) {
                cell.removeAllViews();
                cell.addView(item);
                // A new position is always the next index (i equals mItems.size()), so appending
                // keeps the list aligned with the cells.
                if (convert == null) {
                    mItems.add(item);
                } else {
                    mItems.set(i, item);
                }
            }
        }
        // Drops the cells and items past the new count. For example, going from 5 items to 3
        // removes index 3 twice, first the old cell 3 and then the old cell 4 shifted into its
        // place.
        while (mRow.getChildCount() > count) {
            mRow.removeViewAt(count);
            mItems.remove(count);
        }
    }

    /** Lets go of the items and the adapter. */
    public void release() {
        // After release, a later notifyDataSetChanged on the old adapter does nothing, because its
        // mPager is null.
        mRow.removeAllViews();
        mItems.clear();
        if (mAdapter != null) {
            mAdapter.mPager = null;
        }
        mAdapter = null;
    }

    public abstract static class Adapter {
        private BbProgramPager mPager;

        public abstract View getItemView(ViewGroup parent, int position, View convertView);

        public abstract int getCount();

        public abstract String getToken(int position);

        /**
         * Rebinds every position against the adapter's current getCount, reusing the existing item
         * views. It has no effect before setAdapter or after release.
         */
        public void notifyDataSetChanged() {
            if (mPager != null) {
                mPager.populate();
            }
        }
    }
}
