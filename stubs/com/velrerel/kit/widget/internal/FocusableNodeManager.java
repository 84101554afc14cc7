package com.velrerel.kit.widget.internal;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: keeps one
 * node's place in the tree and tells its lifecycle of Android's focus.
 */
public interface FocusableNodeManager {
  void attach(FocusableNode node);

  void detach();

  void attacheToWindow();

  void detacheFromWindow();

  FocusableNode getParentNode();

  FocusableNode getRootNode();

  boolean isFocused();

  /** Moves Android's focus from this node the given View.FOCUS_* way; the node it reaches. */
  FocusableNode focusNext(int direction);

  /** Forgets any remembered focus inside the node. */
  void clearCurrentState();
}
