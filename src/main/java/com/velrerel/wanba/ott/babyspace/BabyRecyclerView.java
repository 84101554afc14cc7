/*
 * RecyclerView that takes part in the FocusableNode tree. Each instance owns a
 * FocusableNodeManagerImpl created by every constructor. The view attaches itself to that manager
 * when it is added to a window and detaches when it is removed. Parent, root and next-focus
 * lookups go to the manager, while every lifecycle callback here is a no-op and key events are
 * never consumed.
 */
package com.velrerel.wanba.ott.babyspace;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.velrerel.kit.widget.internal.FocusableNode;
import com.velrerel.kit.widget.internal.FocusableNodeLifecycle;
import com.velrerel.kit.widget.internal.FocusableNodeManager;
import com.velrerel.kit.widget.internal.FocusableNodeManagerImpl;

public class BabyRecyclerView extends RecyclerView implements FocusableNode, FocusableNodeLifecycle {
  /**
   * Set by init from all three constructors, so the overridden methods below never see it as null.
   */
  private FocusableNodeManager mManager = null;

  public BabyRecyclerView(Context context) {
    super(context);
    init(context);
  }

  public BabyRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BabyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    setFocusable(true);
    setFocusableInTouchMode(true);

    mManager = new FocusableNodeManagerImpl();
  }

  /**
   * Detaching runs in the reverse order of attaching: first the window notification, then
   * unlinking the node.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mManager.detacheFromWindow();
    mManager.detach();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The node is handed to the manager before the window-attach notification, mirroring the
    // detach order above.
    mManager.attach(this);
    mManager.attacheToWindow();
  }

  @Override public FocusableNodeManager getManager() {
    return mManager;
  }

  @Override public View getView() {
    return this;
  }

  @Override public FocusableNode parentNode() {
    return mManager.getParentNode();
  }

  @Override public FocusableNode rootNode() {
    return mManager.getRootNode();
  }

  @Override public FocusableNodeLifecycle getLifecycle() {
    return this;
  }

  /**
   * Returning false leaves every key event to other handlers.
   */
  @Override public boolean onFocusableNodeKeyEvent(KeyEvent event) {
    return false;
  }

  @Override public void onAttached() {
    // noop
  }

  @Override public void onDetached() {
    // noop
  }

  @Override public void onStart() {
    // noop
  }

  @Override public void onStop() {
    // noop
  }

  @Override public void onResume() {
    // noop
  }

  @Override public void onPause() {
    // noop
  }

  @Override public void onFocus() {
    // noop
  }

  @Override public void onBlur() {
    // noop
  }

  /**
   * Saves no state, and onRestoreState ignores whatever it receives.
   */
  @Override public Parcelable onSaveState() {
    return null;
  }

  @Override public void onRestoreState(Parcelable state) {
    // noop
  }

  /**
   * The direction goes to the manager unchanged, and the manager picks the next node.
   */
  @Override public FocusableNode focusNext(int direction) {
    return getManager().focusNext(direction);
  }
}
