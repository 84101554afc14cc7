package com.velrerel.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velrerel.kit.widget.internal.FocusableNode;
import com.velrerel.kit.widget.internal.FocusableNodeLifecycle;
import com.velrerel.kit.widget.internal.FocusableNodeManager;
import com.velrerel.kit.widget.internal.FocusableNodeManagerImpl;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: a View that
 * is a node of the focus tree; its onFocus/onBlur and onResume/onPause follow Android's focus.
 */
public class WView extends View implements FocusableNode, FocusableNodeLifecycle {
  private final FocusableNodeManager mManager = new FocusableNodeManagerImpl();

  public WView(Context context) {
    super(context);
  }

  public WView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WView(Context context, AttributeSet attrs, int defStyleAttr) {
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
