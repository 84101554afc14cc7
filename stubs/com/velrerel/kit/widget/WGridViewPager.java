package com.velrerel.kit.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrerel.kit.widget.internal.FocusableNode;
import com.velrerel.kit.widget.internal.FocusableNodeLifecycle;
import com.velrerel.kit.widget.internal.FocusableNodeManager;
import com.velrerel.kit.widget.internal.FocusableNodeManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: a support
 * ViewPager of grid pages, ROWS x COLUMNS items each, filled from a GridPagerAdapter. Its own
 * getAdapter() counts pages; the grid adapter counts items.
 */
public class WGridViewPager extends ViewPager implements FocusableNode, FocusableNodeLifecycle {
  public static final int ROWS = 2;
  public static final int COLUMNS = 5;

  private final FocusableNodeManager mManager = new FocusableNodeManagerImpl();

  public WGridViewPager(Context context) {
    super(context);
  }

  public WGridViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setGridAdapter(GridPagerAdapter<?> adapter) {
    setAdapter(new Pages<>(adapter));
  }

  @Override public FocusableNodeManager getManager() {
    return mManager;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mManager.attach(this);
    mManager.attacheToWindow();
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mManager.detacheFromWindow();
    mManager.detach();
  }

  public static class GridViewHolder {
    public final View itemView;
    /** The index of the bound item in the whole list. */
    public int position;

    public GridViewHolder(View itemView) {
      this.itemView = itemView;
    }
  }

  public abstract static class GridPagerAdapter<VH extends GridViewHolder> {
    private Runnable mObserver;

    public abstract int getCount();

    public int getItemViewType(int position) {
      return 0;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int pageIndex, int viewType);

    public abstract void onBindViewHolder(VH holder, int position, int viewType);

    public abstract ViewGroup createGridLayout(Context context, int rows, int columns);

    public abstract void attacheChild(ViewGroup page, VH holder);

    public abstract void detacheChild(ViewGroup page, VH holder);

    public void notifyDataSetChanged() {
      if (mObserver != null) {
        mObserver.run();
      }
    }
  }

  private class Pages<VH extends GridViewHolder> extends PagerAdapter implements Runnable {
    private final GridPagerAdapter<VH> mGrid;

    Pages(GridPagerAdapter<VH> grid) {
      mGrid = grid;
      grid.mObserver = this;
    }

    @Override public void run() {
      notifyDataSetChanged();
    }

    @Override public int getCount() {
      int perPage = ROWS * COLUMNS;
      return (mGrid.getCount() + perPage - 1) / perPage;
    }

    @Override public Object instantiateItem(ViewGroup container, int pageIndex) {
      ViewGroup page = mGrid.createGridLayout(getContext(), ROWS, COLUMNS);
      List<VH> holders = new ArrayList<VH>();
      int end = Math.min(mGrid.getCount(), (pageIndex + 1) * ROWS * COLUMNS);
      for (int i = pageIndex * ROWS * COLUMNS; i < end; i++) {
        int type = mGrid.getItemViewType(i);
        VH holder = mGrid.onCreateViewHolder(page, pageIndex, type);
        holder.position = i;
        mGrid.onBindViewHolder(holder, i, type);
        mGrid.attacheChild(page, holder);
        holders.add(holder);
      }
      page.setTag(holders);
      container.addView(page);
      return page;
    }

    @SuppressWarnings("unchecked")
    @Override public void destroyItem(ViewGroup container, int pageIndex, Object object) {
      ViewGroup page = (ViewGroup) object;
      for (VH holder : (List<VH>) page.getTag()) {
        mGrid.detacheChild(page, holder);
      }
      container.removeView(page);
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public int getItemPosition(Object object) {
      return POSITION_NONE;
    }
  }
}
