package com.velrerel.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velrerel.kit.widget.internal.FocusableNode;
import com.velrerel.kit.widget.internal.FocusableNodeLifecycle;
import com.velrerel.kit.widget.internal.FocusableNodeManager;
import com.velrerel.kit.widget.internal.FocusableNodeManagerImpl;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: a TextView that
 * is a node of the focus tree; its onFocus/onBlur and onResume/onPause follow Android's focus.
 */
public class WIconButton extends TextView implements FocusableNode, FocusableNodeLifecycle {
  private final FocusableNodeManager mManager = new FocusableNodeManagerImpl();

  public WIconButton(Context context) {
    super(context);
  }

  public WIconButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** Shows the label and gives its view. */
  public TextView text(String label) {
    setText(label);
    return this;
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
