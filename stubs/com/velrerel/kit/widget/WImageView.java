package com.velrerel.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrerel.kit.widget.internal.FocusableNode;
import com.velrerel.kit.widget.internal.FocusableNodeLifecycle;
import com.velrerel.kit.widget.internal.FocusableNodeManager;
import com.velrerel.kit.widget.internal.FocusableNodeManagerImpl;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: a ImageView that
 * is a node of the focus tree; its onFocus/onBlur and onResume/onPause follow Android's focus.
 */
public class WImageView extends ImageView implements FocusableNode, FocusableNodeLifecycle {
  private final FocusableNodeManager mManager = new FocusableNodeManagerImpl();

  public WImageView(Context context) {
    super(context);
  }

  public WImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public FocusableNodeManager getManager() {
    return mManager;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    getManager().attach(this);
    getManager().attacheToWindow();
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getManager().detacheFromWindow();
    getManager().detach();
  }
}
