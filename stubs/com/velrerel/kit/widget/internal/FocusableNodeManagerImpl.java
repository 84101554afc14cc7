package com.velrerel.kit.widget.internal;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had. While the
 * node's view is in a window, each change of Android's focus is checked: when the view (or a
 * child) gains focus the lifecycle gets onFocus then onResume, when it loses it onBlur then
 * onPause.
 */
public class FocusableNodeManagerImpl implements FocusableNodeManager,
    ViewTreeObserver.OnGlobalFocusChangeListener {
  private FocusableNode mNode;
  private boolean mFocused;
  private ViewTreeObserver mObserver;

  @Override public void attach(FocusableNode node) {
    mNode = node;
  }

  @Override public void detach() {
    mNode = null;
  }

  @Override public void attacheToWindow() {
    if (mNode == null || mObserver != null) {
      return;
    }
    mObserver = mNode.getView().getViewTreeObserver();
    mObserver.addOnGlobalFocusChangeListener(this);
    mNode.getLifecycle().onAttached();
    mNode.getLifecycle().onStart();
  }

  @Override public void detacheFromWindow() {
    if (mObserver == null) {
      return;
    }
    if (mObserver.isAlive()) {
      mObserver.removeOnGlobalFocusChangeListener(this);
    }
    mObserver = null;
    if (mNode != null) {
      mNode.getLifecycle().onStop();
      mNode.getLifecycle().onDetached();
    }
  }

  @Override public void onGlobalFocusChanged(View oldFocus, View newFocus) {
    if (mNode == null) {
      return;
    }
    boolean focused = mNode.getView().hasFocus();
    if (focused == mFocused) {
      return;
    }
    mFocused = focused;
    FocusableNodeLifecycle lifecycle = mNode.getLifecycle();
    if (focused) {
      lifecycle.onFocus();
      lifecycle.onResume();
    } else {
      lifecycle.onBlur();
      lifecycle.onPause();
    }
    mNode.getView().invalidate();
  }

  @Override public FocusableNode getParentNode() {
    return mNode == null ? null : nodeOf(mNode.getView().getParent());
  }

  @Override public FocusableNode getRootNode() {
    FocusableNode root = mNode;
    for (FocusableNode p = getParentNode(); p != null; p = p.parentNode()) {
      root = p;
    }
    return root;
  }

  @Override public boolean isFocused() {
    return mNode != null && mNode.getView().hasFocus();
  }

  @Override public FocusableNode focusNext(int direction) {
    if (mNode == null) {
      return null;
    }
    View view = mNode.getView();
    View from = view.findFocus() != null ? view.findFocus() : view;
    View next = from.focusSearch(direction);
    if (next == null || !next.requestFocus(direction)) {
      return null;
    }
    return next instanceof FocusableNode ? (FocusableNode) next : nodeOf(next.getParent());
  }

  @Override public void clearCurrentState() {
  }

  private static FocusableNode nodeOf(ViewParent parent) {
    for (ViewParent p = parent; p != null; p = p.getParent()) {
      if (p instanceof FocusableNode) {
        return (FocusableNode) p;
      }
    }
    return null;
  }
}
