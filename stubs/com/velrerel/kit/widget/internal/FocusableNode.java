package com.velrerel.kit.widget.internal;

import android.view.KeyEvent;
import android.view.View;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: a view that
 * takes part in the focus tree, through its FocusableNodeManager.
 */
public interface FocusableNode {
  FocusableNodeManager getManager();

  default View getView() {
    return (View) this;
  }

  default FocusableNode parentNode() {
    return getManager().getParentNode();
  }

  default FocusableNode rootNode() {
    return getManager().getRootNode();
  }

  default FocusableNodeLifecycle getLifecycle() {
    return (FocusableNodeLifecycle) this;
  }

  default boolean onFocusableNodeKeyEvent(KeyEvent event) {
    return false;
  }

  default FocusableNode focusNext(int direction) {
    return getManager().focusNext(direction);
  }
}
