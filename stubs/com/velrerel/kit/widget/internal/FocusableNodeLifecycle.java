package com.velrerel.kit.widget.internal;

import android.os.Parcelable;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: what a node
 * is told as its view is attached and as Android's focus enters and leaves it. All do nothing
 * unless overridden.
 */
public interface FocusableNodeLifecycle {
  default void onAttached() {
  }

  default void onDetached() {
  }

  default void onStart() {
  }

  default void onStop() {
  }

  /** Focus has come into the node or one of its children. */
  default void onResume() {
  }

  /** Focus has left the node and its children. */
  default void onPause() {
  }

  default void onFocus() {
  }

  default void onBlur() {
  }

  default Parcelable onSaveState() {
    return null;
  }

  default void onRestoreState(Parcelable state) {
  }
}
