/*
 * Tab bar inflated from babyspace_tab_bar whose child views are tabs indexed by position, with tab
 * 0 selected at start. Moving focus onto another tab deselects the old tab, selects the new one
 * and reports its index to the listener.
 */
package com.velrerel.wanba.ott.babyspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.velrerel.kit.widget.WLinearLayout;
import com.velrerel.wanba.ott.R;

public class BabyTabBar extends WLinearLayout {
  public static final int BABY_TAB_BABY_QUAN = 0;
  public static final int BABY_TAB_MY_BABY = 1;

  public interface OnBabyTabSelectedListener {
    void onTabSelected(int index);
  }

  private OnBabyTabSelectedListener mSelectedListener = null;
  /**
   * Index of the selected child; init sets it to BABY_TAB_BABY_QUAN (0) before the children are
   * marked.
   */
  private int mCurrentTab = -1;

  public BabyTabBar(Context context) {
    super(context);
    init(context);
  }

  public BabyTabBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BabyTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    mCurrentTab = BABY_TAB_BABY_QUAN;

    LayoutInflater.from(context).inflate(R.layout.babyspace_tab_bar, this, true);

    int N = getChildCount();
    for (int i = 0; i < N; i++) {
      // Copied into a final local so that each focus listener captures its own index.
      final int position = i;

      if (i == mCurrentTab) {
        getChildAt(i).setSelected(true);
      }

      getChildAt(i).setOnFocusChangeListener(new OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          // Focus changes are ignored until a listener is set, and refocusing the current tab does
          // nothing. For example, with tab 0 selected and focus moving to child 1, child 0 is
          // deselected, mCurrentTab becomes 1 and onTabSelected(1) is called.
          if (hasFocus && mCurrentTab != position && mSelectedListener != null) {
            getChildAt(mCurrentTab).setSelected(false);

            mCurrentTab = position;

            v.setSelected(true);

            mSelectedListener.onTabSelected(position);
          }
        }
      });
    }
  }

  public void setOnTabSelectedListener(OnBabyTabSelectedListener listener) {
    mSelectedListener = listener;
  }
}
