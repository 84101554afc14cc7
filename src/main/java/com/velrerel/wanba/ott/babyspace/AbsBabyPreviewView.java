/*
 * Base for baby-space preview pages that stores the bound position and the delegate. On bind it
 * asks the delegate for a preview URL, and the subclass loads that URL in onLoadPreviewImage.
 * Every other hook is a no-op here.
 */
package com.velrerel.wanba.ott.babyspace;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

public abstract class AbsBabyPreviewView extends FrameLayout implements BabyPreviewView {
  /**
   * Stays -1 until bind runs, so getPosition returns -1 on an unbound page.
   */
  private int mPosition = -1;
  private BabyPreviewViewDelegate mDelegate = null;

  public AbsBabyPreviewView(Context context) {
    super(context);
  }

  @Override public void init() {
    // do nothing
  }

  @Override public void bind(int position) {
    mPosition = position;
    // Without a delegate, bind only records the position, so setDelegate must be called first for
    // an image to load.
    if (mDelegate != null) {
      String url = mDelegate.preLoadPreviewImage(position);
      onLoadPreviewImage(url);
    }
  }

  @Override public int getPosition() {
    return mPosition;
  }

  @Override public void attach() {
    // do nothing
  }

  @Override public void detach() {
    // do nothing
  }

  @Override public void setDelegate(BabyPreviewViewDelegate delegate) {
    mDelegate = delegate;
  }

  protected BabyPreviewViewDelegate getDelegate() {
    return mDelegate;
  }

  @Override public void onShowMore() {
    // do nothing
  }

  @Override public void onHideMore() {
    // do nothing
  }

  /**
   * Receives whatever the delegate returns, which is null with the default delegate.
   */
  public abstract void onLoadPreviewImage(String url);

  @Override public void getPreviewVisibleRect(Rect outRect) {
    // do nothing
  }
}
