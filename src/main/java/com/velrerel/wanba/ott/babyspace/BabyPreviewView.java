/*
 * Contract for a preview page bound to a position, with lifecycle hooks, a delegate, show-more and
 * hide-more transitions, and a visible-area query.
 */
package com.velrerel.wanba.ott.babyspace;

import android.graphics.Rect;

public interface BabyPreviewView {
  void init();

  void bind(int position);

  int getPosition();

  void attach();

  void detach();

  void setDelegate(BabyPreviewViewDelegate delegate);

  void onShowMore();

  void onHideMore();

  void getPreviewVisibleRect(Rect outRect);
}
