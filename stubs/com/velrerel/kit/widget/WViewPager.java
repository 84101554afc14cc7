package com.velrerel.kit.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: a support
 * ViewPager whose WPagerAdapter only makes page views. The adapter adds and removes them, keeps
 * removed ones by page type for reuse, and rebuilds every page on notifyDataSetChanged.
 */
public class WViewPager extends ViewPager {
  public WViewPager(Context context) {
    super(context);
  }

  public WViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public abstract static class WPagerAdapter extends PagerAdapter {
    private final SparseArray<List<View>> mRecycled = new SparseArray<List<View>>();

    public abstract View onInstantiateItem(ViewGroup container, int position, View recycledPage);

    public void onDesdroyItem(ViewGroup container, int position, View recycledPage) {
    }

    public int getPageType(int position) {
      return 0;
    }

    @Override public final Object instantiateItem(ViewGroup container, int position) {
      int type = getPageType(position);
      List<View> pool = mRecycled.get(type);
      View recycled = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
      View page = onInstantiateItem(container, position, recycled);
      page.setTag(PAGE_TYPE_TAG, type);
      container.addView(page);
      return page;
    }

    @Override public final void destroyItem(ViewGroup container, int position, Object object) {
      View page = (View) object;
      container.removeView(page);
      onDesdroyItem(container, position, page);
      int type = (Integer) page.getTag(PAGE_TYPE_TAG);
      if (mRecycled.get(type) == null) {
        mRecycled.put(type, new ArrayList<View>());
      }
      mRecycled.get(type).add(page);
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public int getItemPosition(Object object) {
      return POSITION_NONE;
    }
  }

  private static final int PAGE_TYPE_TAG = 0x7f7e0001;
}
